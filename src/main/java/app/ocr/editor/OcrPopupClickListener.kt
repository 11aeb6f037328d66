/*
 * Toggles one of four popups, each built on first use and stored on its host so that later clicks
 * reuse it. kind 0 to 2 cast host to AiOcrEditorListContainer and work with its style, alignment
 * or colour popup holder. Any other kind casts host to TextRecognizeFragment and works with its
 * popup menu holder. Each click either dismisses the popup if it is showing, or dismisses the
 * host's other popups and shows this one anchored below a view. A per-popup flag, switched with
 * compareAndSet under the popup's lock, lets the popup's one-time setup run only on its first
 * opening.
 */
package app.ocr.editor

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.domain.models.NoteinFirebaseUser
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import com.pelvimex.aiocr.ui.ocr.view.AiOcrEditorListContainer
import ui.popup.AlignmentMenuPopup
import ui.popup.FirebaseUserInfoPopup
import ui.popup.TextColorMenuPopup
import ui.popup.TextStylePopup
import app.ocr.recognize.TextRecognizeClickListener
import util.DimensionUtils

// kind 0, 1 and 2 toggle the editor's text style, alignment and text colour popups; any other kind toggles the user info popup.
class OcrPopupClickListener(
    val kind: Int,
    val host: Any?,
    val extra: Any?
) : View.OnClickListener {
    /**
     * host and extra are cast without checks, so kind must match the objects passed in; a
     * mismatched pair throws ClassCastException here.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val container = host as AiOcrEditorListContainer
                val styleBtn = extra as View?
                container.eventListener?.onEditorDismissed()
                // The popup is created once and kept on the container, with toolbar code 10 and
                // dismiss code 1. It is seeded with the current value of the view model's
                // loadingStateFlow.
                if (container.sizePopupHolder == null) {
                    val clickListener = EditorToolbarClickListener(container, 10)
                    val multiplePopup = TextStylePopup(container.context, clickListener)
                    container.sizePopupHolder = multiplePopup
                    multiplePopup.dismissListener = EditorPopupDismissListener(container, 1)
                    multiplePopup.applyStyles(container.viewModel.loadingStateFlow.value)
                }
                // A click while the popup is showing only closes it, so the same button toggles.
                // The dismiss takes the same lock as the show path below.
                if (container.sizePopupHolder?.popupWindow?.isShowing == true) {
                    container.sizePopupHolder?.let { synchronized(it) { it.popupWindow?.dismiss() } }
                } else {
                    container.dismissPopups()
                    container.sizePopupHolder?.let { popup ->
                        val penBarContainer = container.penBarContainer
                        synchronized(popup) {
                            // initViews runs only on the first opening; the flag then stays true,
                            // so later clicks skip it and reuse the built views.
                            if (popup.initialized.compareAndSet(false, true)) {
                                popup.initViews()
                            }
                            // Below 480dp of screen width the extra styles layout is shown,
                            // otherwise hidden. For example, a 411dp-wide screen gets VISIBLE and
                            // a 600dp one gets GONE; this is rechecked on every opening.
                            val isCompact = popup.context.resources.configuration.screenWidthDp < 480
                            popup.moreStylesLayout.visibility = if (isCompact) View.VISIBLE else View.GONE
                            val location = Rect()
                            // The pen bar's on-screen bounds give the anchor point: the popup's
                            // left edge goes at the bar's left edge and 2dp below its bottom.
                            penBarContainer.getGlobalVisibleRect(location)
                            // If popupWindow is still null after setup, the click throws
                            // UninitializedPropertyAccessException instead of skipping the show.
                            val popupWindow = popup.popupWindow
                                ?: throw UninitializedPropertyAccessException("lateinit property popupWindow has not been initialized")
                            popupWindow.showAtLocation(penBarContainer, Gravity.NO_GRAVITY, location.left, location.bottom + DimensionUtils.dpToPx(2))
                        }
                    }
                    // The button is marked activated only on the show path; this listener never
                    // clears it.
                    styleBtn!!.isActivated = true
                }
            }
            1 -> {
                val container = host as AiOcrEditorListContainer
                val alignBtn = extra as View
                container.eventListener?.onEditorDismissed()
                // Built once with toolbar code 9 and dismiss code 0, and seeded from
                // loadingStateFlow's current value like the style popup.
                if (container.menuPopupHolder == null) {
                    val clickListener = EditorToolbarClickListener(container, 9)
                    val multiplePopup = AlignmentMenuPopup(container.context, clickListener)
                    container.menuPopupHolder = multiplePopup
                    multiplePopup.onDismissListener = EditorPopupDismissListener(container, 0)
                    multiplePopup.updateStyles(container.viewModel.loadingStateFlow.value)
                }
                if (container.menuPopupHolder?.popupWindow?.isShowing == true) {
                    container.menuPopupHolder?.let { synchronized(it) { it.popupWindow?.dismiss() } }
                } else {
                    container.dismissPopups()
                    val imageView = container.ocrImageView
                    // Without the image view there is no anchor, so nothing is shown and the
                    // button stays unactivated, although dismissPopups has already run.
                    if (imageView != null) {
                        container.menuPopupHolder?.let { popup ->
                            synchronized(popup) {
                                // show() is guarded by the shown flag and runs once per popup
                                // instance; showAtLocation below places the window on every
                                // opening.
                                if (popup.shown.compareAndSet(false, true)) {
                                    popup.show()
                                }
                                val location = Rect()
                                imageView.getGlobalVisibleRect(location)
                                val popupWindow = popup.popupWindow
                                    ?: throw UninitializedPropertyAccessException("lateinit property popupWindow has not been initialized")
                                // The popup is offset 4dp left of the image view's visible left
                                // edge and 10dp below its visible bottom.
                                popupWindow.showAtLocation(
                                    imageView,
                                    Gravity.NO_GRAVITY,
                                    location.left - DimensionUtils.dpToPx(4),
                                    location.bottom + DimensionUtils.dpToPx(10)
                                )
                            }
                        }
                        alignBtn.isActivated = true
                    }
                }
                return
            }
            2 -> {
                val container = host as AiOcrEditorListContainer
                val colorBtn = extra as View
                container.eventListener?.onEditorDismissed()
                // Same pattern as the alignment popup, with toolbar code 11 and dismiss code 2,
                // but anchored to the container's textView.
                if (container.colorPopupHolder == null) {
                    val clickListener = EditorToolbarClickListener(container, 11)
                    val multiplePopup = TextColorMenuPopup(container.context, clickListener)
                    container.colorPopupHolder = multiplePopup
                    multiplePopup.onDismissListener = EditorPopupDismissListener(container, 2)
                    multiplePopup.updateColors(container.viewModel.loadingStateFlow.value)
                }
                if (container.colorPopupHolder?.popupWindow?.isShowing == true) {
                    container.colorPopupHolder?.let { synchronized(it) { it.popupWindow?.dismiss() } }
                } else {
                    container.dismissPopups()
                    val editText = container.textView
                    // A null textView means no anchor: nothing is shown and the colour button is
                    // not activated.
                    if (editText != null) {
                        container.colorPopupHolder?.let { popup ->
                            synchronized(popup) {
                                if (popup.shown.compareAndSet(false, true)) {
                                    popup.show()
                                }
                                val location = Rect()
                                editText.getGlobalVisibleRect(location)
                                val popupWindow = popup.popupWindow
                                    ?: throw UninitializedPropertyAccessException("lateinit property popupWindow has not been initialized")
                                popupWindow.showAtLocation(editText, Gravity.NO_GRAVITY, location.left, location.bottom + DimensionUtils.dpToPx(10))
                            }
                        }
                        colorBtn.isActivated = true
                    }
                }
                return
            }
            else -> {
                val fragment = host as TextRecognizeFragment
                val user = extra as NoteinFirebaseUser?
                fragment.touchHandled = true
                // This popup gets no dismiss listener here, and a click while it is showing closes
                // it through the holder's dismiss() rather than through popupWindow directly.
                if (fragment.popupMenuHolder == null) {
                    val clickListener = TextRecognizeClickListener(fragment, 22)
                    fragment.popupMenuHolder = FirebaseUserInfoPopup(fragment.requireContext(), clickListener)
                }
                if (fragment.popupMenuHolder?.popupWindow?.isShowing == true) {
                    fragment.popupMenuHolder?.dismiss()
                } else {
                    fragment.dismissAllPopups()
                    fragment.popupMenuHolder?.let { popup ->
                        synchronized(popup) {
                            if (popup.shown.compareAndSet(false, true)) {
                                popup.show()
                            }
                            val popupWindow = popup.popupWindow
                                ?: throw UninitializedPropertyAccessException("lateinit property popupWindow has not been initialized")
                            // Both views are looked up in the popup's content view on every
                            // opening, so their text is refreshed from the current user each time.
                            val uid = popupWindow.contentView.findViewById<TextView>(R.id.uid)
                            val email = popupWindow.contentView.findViewById<TextView>(R.id.email)
                            // extra must be a non-null user when the popup opens, or this throws
                            // after show() has already run. A null concatEmail is shown as empty
                            // text.
                            uid.text = user!!.firebaseUid
                            uid.setTextIsSelectable(false)
                            // Selection is turned off at once and turned back on in a runnable
                            // posted to the uid view, so the re-enable runs only after the current
                            // message finishes.
                            uid.post { uid.setTextIsSelectable(true) }
                            email.text = user.concatEmail ?: ""
                            val location = Rect()
                            // view must be the clicked anchor. The popup's left edge is placed
                            // 220dp left of the anchor's visible right edge, level with its
                            // bottom; an anchor whose right edge is at 1000px gives x = 1000 -
                            // dpToPx(220).
                            view!!.getGlobalVisibleRect(location)
                            popupWindow.showAtLocation(
                                view,
                                Gravity.NO_GRAVITY,
                                location.right - DimensionUtils.dpToPx(220),
                                location.bottom
                            )
                        }
                    }
                }
                return
            }
        }
    }
}
