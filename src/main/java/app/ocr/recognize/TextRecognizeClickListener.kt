/*
 * Handles every click on the text recognition screen through one listener class, each instance
 * fixed to an integer action code at construction. onClick branches on that code and reads or
 * changes the fragment's views and its aiOcrViewModel and userViewModel. Popups built here get
 * their own instances of this listener, with code 8 for the input source menu and 23 for the
 * language list, so their item clicks come back into the same dispatch. Several branches check
 * login and the quota pair first, and then post navigation actions through EventBus or launch
 * view-model work on Dispatchers.IO.
 */
package app.ocr.recognize

import android.graphics.Rect
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.logging.Logger as AppLogger
import ui.popup.AddSessionPopup
import ui.popup.LanguageListPopup
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import app.ui.list.LabelItem as LanguageVO
import app.ocr.model.TextRecognizeSessionVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.max
import util.DimensionUtils
import util.EventBus

/**
 * Holds the fragment and the action code; the code alone selects the branch in onClick. Any code
 * from 0 to 22 has its own branch, and every other value, such as the 23 given to language list
 * items, falls to the final else.
 */
class TextRecognizeClickListener(
    val fragment: TextRecognizeFragment,
    val action: Int,
) : View.OnClickListener {
    /**
     * The view is the clicked widget. Some branches read its id to pick a menu item or its tag to
     * get the row's data, so the same code can behave differently per view.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {//显示加载文字并标记上传状态
                val textRecognizeFragment = fragment
                textRecognizeFragment.tvLoading.text =
                    textRecognizeFragment.getString(R.string.text_recognize_uploading)
                textRecognizeFragment.aiOcrViewModel.uploadState.recognizing.set(true)
            }

            1 -> {
                val kfragment = fragment
                // Uses the view lifecycle scope, so the copy coroutine is cancelled when the
                // fragment's view is destroyed.
                kfragment.viewLifecycleOwner.lifecycleScope.launch {
                    handleCopyButtonClicked(
                        kfragment
                    )
                }
            }

            2 -> {//处理重试按钮点击
                val textRecognizeFragment = fragment
                val aiOcrSession =
                    textRecognizeFragment.aiOcrViewModel.currentSession.value
                aiOcrSession?.let {
                    val input: AiOcrSessionInputSource = it.inputSource ?: return
                    // An empty page list only logs a warning here and does not stop the retry, so
                    // the counts and index below can be zero or -1.
                    val textPageCount = textRecognizeFragment.adapter.currentList.size
                    if (textPageCount <= 0) {
                        val logger = AppLogger
                        logger.setTagOnAllTrees("TextRecognizeFragment")
                        logger.logWarning("handleRetryButtonClicked. textPageCount <= 0")
                    }
                    run {
                        // Clears the rich editor's focus before the page index is worked out from
                        // the list and layout manager.
                        textRecognizeFragment.editorListContainer.richEditor?.clearFocus()
                    }
                    // A selected page wins. If none is selected, the first fully visible row is
                    // used, then the first partly visible one. With an empty list all three give
                    // -1, which is posted as it is.
                    var pageIndex = textRecognizeFragment.adapter.currentList.indexOfFirst {
                        it.isSelected
                    }
                    if (pageIndex == -1) {
                        val layoutManager =
                            textRecognizeFragment.editorList.layoutManager as LinearLayoutManager
                        pageIndex =
                            layoutManager.findFirstCompletelyVisibleItemPosition()
                        if (pageIndex == -1) { //没有完整可见项时取第一个可见项
                            pageIndex = layoutManager.findFirstVisibleItemPosition()
                        }
                    }
                    val pageItems = textRecognizeFragment.aiOcrViewModel.quota.value
                    val currentTotal = pageItems.first
                    pageItems.second
                    // Blocks the retry when the second value of the quota pair minus the first is
                    // zero or less. For example, (10, 10) gives 0, so the quota-exceeded handler
                    // runs and nothing is posted.
                    if (pageItems.second - currentTotal <= 0) {
                        textRecognizeFragment.handleAiQuotaExceeded(true)
                        return
                    }
                    val indexLimit =
                        max(0, textRecognizeFragment.aiOcrViewModel.selectedPageIndex)
                    EventBus.post(
                        textRecognizeFragment.findNavController(),
                        ToReplacePageSelectorAction(
                            input, indexLimit, pageIndex, textPageCount
                        )
                    )
                }
            }

            3 -> {//处理编辑/保存
                val textRecognizeFragment = fragment
                if (textRecognizeFragment.btnEdit.isActivated) {
                    textRecognizeFragment.exitEditMode()
                } else {
                    textRecognizeFragment.setLangSelectorVisible(false)
                    textRecognizeFragment.btnEdit.isActivated = true
                    val editorListContainer = textRecognizeFragment.editorListContainer
                    editorListContainer.editorList.interceptTouchEvents = false
                    editorListContainer.penBarContainer.visibility = View.VISIBLE
                    editorListContainer.richEditor?.requestFocus()
                }
            }

            4 -> {//导出当前会话
                val textRecognizeFragment = fragment
                val aiOcrSession = textRecognizeFragment.aiOcrViewModel.currentSession.value
                if (aiOcrSession != null) {
                    val model = textRecognizeFragment.aiOcrViewModel
                    val id = aiOcrSession.id
                    val session = model.currentSession.value
                    // Exports only when the current session's id still equals the id read above;
                    // otherwise it logs an error and does nothing.
                    if (session?.id != id) {
                        val logger = AppLogger
                        logger.setTagOnAllTrees("AiOcrViewModel")
                        logger.logError("exportSession. Session not found: $id")
                    } else {
                        model.viewModelScope.launch(Dispatchers.IO) {
                            model.doExportSession(session)
                        }
                    }
                }
            }

            5 -> {//处理记录按钮点击
                val textRecognizeFragment = fragment
                // The activated state of the records button records whether the panel is open, so
                // the same click toggles it.
                if (textRecognizeFragment.btnRecords.isActivated) {
                    textRecognizeFragment.hideRecordsPanel()
                } else {
                    val layout = textRecognizeFragment.view as ConstraintLayout
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(layout)
                    // In a ConstraintSet a width of 0 means match constraints, so the records
                    // wrapper is sized by its constraints once the set is applied to the root
                    // layout.
                    constraintSet.getConstraint(textRecognizeFragment.recordsWrapper.getId()).layout.mWidth =
                        0
                    constraintSet.applyTo(layout)
                    TransitionManager.beginDelayedTransition(layout)
                    textRecognizeFragment.btnRecords.isActivated = true
                    // Shows the dismiss overlay, if the fragment has one, together with the open
                    // panel.
                    textRecognizeFragment.dismissOverlay?.visibility = View.VISIBLE
                }
            }

            6 -> {
                val kfragment = fragment
                // Users who are not logged in get the photo tip dialog instead of the page
                // selector.
                if (!kfragment.userViewModel.isLoggedIn) {
                    kfragment.showPhotoTipDialog()
                    return
                }
                val sessionVO = kfragment.aiOcrViewModel.currentSession.value
                if (sessionVO == null) {
                    return
                }
                val input = sessionVO.inputSource
                val pageItems = kfragment.aiOcrViewModel.quota.value
                val aiQuota = pageItems.first
                val aiLimit = pageItems.second
                // Uses the same quota rule as the retry branch, with a first value of 3 and a
                // limit of 5 leaving 2, so the selector opens.
                if (aiLimit - aiQuota <= 0) {
                    kfragment.handleAiQuotaExceeded(true)
                    return
                }
                // Posts the selected page index plus one, so a selected index of 0 is sent as 1.
                val pageIndex = kfragment.aiOcrViewModel.selectedPageIndex + 1
                EventBus.post(
                    kfragment.findNavController(),
                    ToPdfPageSelectorAction(input, pageIndex)
                )
            }

            7 -> {//显示或隐藏输入来源弹窗
                val textRecognizeFragment = fragment
                if (!textRecognizeFragment.userViewModel.isLoggedIn) {
                    textRecognizeFragment.showPhotoTipDialog()
                    return
                }
                // Leaves edit mode before the input source popup is shown.
                textRecognizeFragment.exitEditMode()
                textRecognizeFragment.touchHandled = true
                // Creates the popup once and keeps it on the fragment. Its items get a listener
                // with code 8, which handles the chosen source.
                if (textRecognizeFragment.popupMenu == null) {
                    textRecognizeFragment.popupMenu = AddSessionPopup(
                        textRecognizeFragment.requireContext(),
                        TextRecognizeClickListener(
                            textRecognizeFragment, 8
                        )
                    )
                }
                // A second click while the menu is showing closes it and clears the button's
                // activated state.
                if (textRecognizeFragment.popupMenu?.popupWindow?.isShowing ?: false) {
                    textRecognizeFragment.btnChangeInputSource.isActivated = false
                    textRecognizeFragment.popupMenu?.dismiss()
                } else {
                    textRecognizeFragment.dismissAllPopups()
                    // Resets showing to false on each open; branch 8 later reads it as the isOcr
                    // flag.
                    textRecognizeFragment.popupMenu?.showing = false
                    if (view == textRecognizeFragment.btnChangeInputSource) {
                        textRecognizeFragment.btnChangeInputSource.isActivated = true
                        textRecognizeFragment.popupMenu?.let { menu ->
                            synchronized(menu) {
                                //首次显示时初始化弹窗
                                if (menu.initialized.compareAndSet(false, true)) {
                                    menu.initPopup()
                                }
                                val rect = Rect()
                                view.getGlobalVisibleRect(rect)
                                // Places the popup in screen coordinates, 260 dp to the left of
                                // the button's left edge and 90 dp above its bottom edge. With 3
                                // pixels per dp and a left edge at 900 px, x comes to 900 − 780 =
                                // 120.
                                val xOff = rect.left - DimensionUtils.dpToPx(260)
                                val yOff = rect.bottom - DimensionUtils.dpToPx(90)
                                menu.popupWindow!!.showAtLocation(view, Gravity.NO_GRAVITY, xOff, yOff)
                            }
                        }
                    }
                }
            }

            8 -> {//处理输入来源菜单点击
                val textRecognizeFragment = fragment
                // Dismisses the menu first, then reads showing, so isOcr carries whatever value
                // showing holds after the dismiss.
                textRecognizeFragment.popupMenu?.dismiss()
                var isOcr = textRecognizeFragment.popupMenu?.showing ?: false
                // Import codes are 2 for PDF, 0 for photos and 1 for camera, the same as in
                // branches 10 to 12. Any other id does nothing beyond closing the menu.
                when (view.id) {
                    R.id.btn_pdf -> textRecognizeFragment.startImport(2, isOcr = isOcr)

                    R.id.btn_photos -> textRecognizeFragment.startImport(0, isOcr = isOcr)

                    R.id.btn_camera -> textRecognizeFragment.startImport(1, isOcr = isOcr)
                }
            }

            9 -> {
                // Calls loadSession with null rather than a session id.
                fragment.aiOcrViewModel.loadSession(null)
            }

            10 -> {//处理导入 PDF 按钮点击
                fragment.startImport(2)
            }

            11 -> {//处理照片导入 OCR 识别
                fragment.startImport(0)
            }

            12 -> {//处理拍照 OCR 识别
                fragment.startImport(1)
            }

            13 -> {
                val textRecognizeFragment = fragment
                textRecognizeFragment.showPhotoTipDialog()
            }

            14 -> {//处理语言选择按钮点击
                val textRecognizeFragment = fragment
                textRecognizeFragment.touchHandled = true
                // The language popup is built once. Its adapter's item clicks use code 23, which
                // reaches the final else branch.
                if (textRecognizeFragment.popupDialog == null) {
                    textRecognizeFragment.popupDialog =
                        LanguageListPopup(textRecognizeFragment.requireContext())
                    textRecognizeFragment.popupDialog!!.adapter.itemClickListener =
                        TextRecognizeClickListener(textRecognizeFragment, 23)
                }
                if (textRecognizeFragment.popupDialog != null && textRecognizeFragment.popupDialog!!.popupWindow.isShowing) {
                    textRecognizeFragment.popupDialog!!.popupWindow.dismiss()
                } else {
                    textRecognizeFragment.dismissAllPopups()
                    val languageList =
                        textRecognizeFragment.aiOcrViewModel.languageItems.value
                    // Submits the language list only when it has a value, so a null value leaves
                    // the earlier list in place.
                    if (languageList != null) {
                        textRecognizeFragment.popupDialog?.adapter?.submitList(languageList)
                    }
                    // Anchors the dropdown under the language selector.
                    textRecognizeFragment.popupDialog?.popupWindow?.showAsDropDown(
                        textRecognizeFragment.langSelector
                    )
                }
            }

            15 -> {//处理重新扫描
                val textRecognizeFragment = fragment
                if (!textRecognizeFragment.userViewModel.isLoggedIn) {
                    textRecognizeFragment.showPhotoTipDialog()
                    return
                }
                val pageItemsList = textRecognizeFragment.aiOcrViewModel.quota.value
                val aiQuota = pageItemsList.first
                val aiLimit = pageItemsList.second
                // Rescanning has the same login and quota checks as branch 6 before the rescan
                // runs on the IO dispatcher.
                if (aiLimit - aiQuota <= 0) {
                    textRecognizeFragment.handleAiQuotaExceeded(true)
                    return
                }
                val model = textRecognizeFragment.aiOcrViewModel
                model.viewModelScope.launch(Dispatchers.IO) {
                    model.rescan()
                }
            }

            16 -> {//处理记录项更多菜单点击
                val textRecognizeFragment = fragment
                // The tag is the session placed on each menu item by branch 17 when the menu was
                // shown. A view without that tag fails this cast.
                val aiOcrSessionVO = view.tag as TextRecognizeSessionVO
                when (view.id) {
                    R.id.menu_item_more_delete_win -> {
                        val model = textRecognizeFragment.aiOcrViewModel
                        val sessionId = aiOcrSessionVO.id
                        // Deletion runs only from the confirm callback, so nothing is deleted
                        // unless the fragment invokes it.
                        textRecognizeFragment.confirmDeleteSession(sessionId) {
                            model.deleteSession(sessionId)
                        }
                    }
                    R.id.menu_item_more_share -> {
                        val model = textRecognizeFragment.aiOcrViewModel
                        val sessionId = aiOcrSessionVO.id
                        model.viewModelScope.launch(Dispatchers.IO) {
                            model.shareSession(sessionId)
                        }
                    }
                    R.id.menu_item_more_rename_win -> {
                        EventBus.post(
                            textRecognizeFragment.findNavController(),
                            SessionRenameAction(aiOcrSessionVO.id, aiOcrSessionVO.title)
                        )
                    }
                }
                // Runs after every menu id, including ones not matched above, so the menu always
                // closes.
                textRecognizeFragment.sessionItemMoreMenu.dismiss()
            }

            17 -> {//处理记录点击
                val textRecognizeFragment = fragment
                val sessionVO = view.tag as TextRecognizeSessionVO
                // The more button on a record row opens the menu. A click anywhere else on the row
                // loads that session.
                if (view.id == R.id.btn_more) {
                    textRecognizeFragment.touchHandled = true
                    if (textRecognizeFragment.sessionItemMoreMenu.popupWindow?.isShowing ?: false) {
                        textRecognizeFragment.sessionItemMoreMenu.dismiss()
                    } else {
                        textRecognizeFragment.dismissAllPopups()
                        val moreMenu = textRecognizeFragment.sessionItemMoreMenu
                        synchronized(moreMenu) {
                            //首次显示时初始化弹窗
                            if (moreMenu.initialized.compareAndSet(false, true)) {
                                moreMenu.initPopup()
                            }
                            // Tags every menu item with this row's session so branch 16 knows
                            // which record to act on. The items are only read after initPopup has
                            // run once.
                            for (itemView in moreMenu.items!!) {
                                itemView.tag = sessionVO
                            }
                            val rect = Rect()
                            view.getGlobalVisibleRect(rect)
                            // Shows the menu at the button's top-right corner in screen
                            // coordinates.
                            moreMenu.popupWindow!!.showAtLocation(
                                view, Gravity.NO_GRAVITY, rect.right, rect.top
                            )
                        }
                    }
                } else {
                    // Commits the focused editor before the current session is replaced by the
                    // chosen one.
                    textRecognizeFragment.commitFocusedEditor()
                    textRecognizeFragment.aiOcrViewModel.loadSession(sessionVO.id)
                }
            }

            18 -> { //隐藏记录列表
                val textRecognizeFragment = fragment
                textRecognizeFragment.hideRecordsPanel()
            }

            19 -> {//处理额度菜单点击
                val textRecognizeFragment = fragment
                // The quota menu closes before the chosen purchase dialog opens.
                textRecognizeFragment.quotaUsagePopupMenu.dismiss()
                when (view.id) {
                    R.id.btn_buy_ocr_quotas_1 -> textRecognizeFragment.showPhotoTipDialog()
                    R.id.btn_buy_ocr_quotas_4 -> textRecognizeFragment.showAiQuotaPayDialog()
                }
            }

            20 -> {//显示或隐藏额度菜单
                val textRecognizeFragment = fragment
                textRecognizeFragment.touchHandled = true
                // Clicking while the quota menu is showing closes it; otherwise
                // quotaUsageCoroutine runs in the view lifecycle scope.
                if (textRecognizeFragment.quotaUsagePopupMenu.popupWindow?.isShowing ?: false) {
                    textRecognizeFragment.quotaUsagePopupMenu.dismiss()
                } else {
                    textRecognizeFragment.viewLifecycleOwner.lifecycleScope.launch {
                        quotaUsageCoroutine(
                            textRecognizeFragment
                        )
                    }
                }
            }

            21 -> { //购买 AI OCR 额度
                val textRecognizeFragment = fragment
                textRecognizeFragment.showAiQuotaPayDialog()
            }

            22 -> {
                val textRecognizeFragment = fragment
                // Closes the holder popup if it exists, then acts on the chosen item id.
                if (textRecognizeFragment.popupMenuHolder != null) {
                    textRecognizeFragment.popupMenuHolder!!.dismiss()
                }
                when (view.id) {
                    // The first item navigates to the modify-password destination.
                    R.id.popup_btn_text1 -> textRecognizeFragment.findNavController().navigate(R.id.firebaseUserModifyPasswordFragment)
                    // Logout runs on IO in the user view model's
                    // scope.
                    R.id.popup_btn_text2 -> {
                        val model = textRecognizeFragment.userViewModel
                        model.viewModelScope.launch(Dispatchers.IO) {
                            app.di.logout(model)
                        }
                    }
                }
            }

            else -> { //处理语言选择
                // Language list items must carry a LanguageVO tag. Its label resource is written
                // to the language value before the list popup closes.
                val item = view.tag as LanguageVO
                fragment.aiOcrViewModel.language.value = item.labelRes
                fragment.popupDialog?.popupWindow?.dismiss()
            }
        }
    }

}
