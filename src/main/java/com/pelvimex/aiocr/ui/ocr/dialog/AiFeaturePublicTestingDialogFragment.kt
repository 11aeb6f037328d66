/*
 * Shows a dialog that introduces AI features in public testing, listing four fixed icon-and-text
 * items in a RecyclerView. onViewCreated picks the title and confirm-button text from isTesting,
 * so that flag must be set before the view is created. Both buttons hand their clicks to a
 * debounced TestingDialogClickListener with an action code. saveTestingShownAndDismiss records in
 * a DataStore that the dialog was shown, then dismisses it and calls callback.onConfirm.
 */
package com.pelvimex.aiocr.ui.ocr.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import app.feature.ui.FeatureAdapter
import app.ocr.dialog.TestingDialogClickListener
import app.prefs.PrefKeys
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.BaseDialogFragment
import app.feature.model.FeatureItem
import app.datastore.userIrrelevantDataStore
import util.setOnDebouncedClickListener

/**
 * AI 기능 공개 테스트 안내 다이얼로그
 */
class AiFeaturePublicTestingDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Action code base: cancel passes 0 and confirm passes DEFAULT_STATE + 1, which is 1.
         */
        const val DEFAULT_STATE = 0
    }

    var callback: Callback? = null
    /**
     * Read only in onViewCreated, so changing it after the view exists does not update the title
     * or confirm text.
     */
    var isTesting: Boolean = false

    private lateinit var tvTitle: TextView
    private lateinit var btnCancel: TextView
    private lateinit var btnConfirm: TextView
    private lateinit var privilegeList: RecyclerView
    private lateinit var privilegeAdapter: FeatureAdapter

    /**
     * Items are shown in this order, so item 4 is listed before item 3.
     */
    private val features = listOf(
        FeatureItem(
            R.drawable.ic_ai_feature_item_1,
            R.string.ai_feature_public_item_1
        ),
        FeatureItem(
            R.drawable.ic_ai_feature_item_2,
            R.string.ai_feature_public_item_2
        ),
        FeatureItem(
            R.drawable.ic_ai_feature_item_4,
            R.string.ai_feature_public_item_4
        ),
        FeatureItem(
            R.drawable.ic_ai_feature_item_3,
            R.string.ai_feature_public_item_3
        )
    )

    interface Callback {
        fun onConfirm()
        fun onCancel()
    }

    override val layoutId: Int get() = R.layout.dialog_ai_feature_public_testing

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvTitle = view.findViewById(R.id.dialog_title)
        btnCancel = view.findViewById(R.id.btn_cancel)
        btnConfirm = view.findViewById(R.id.btn_confirm)
        privilegeList = view.findViewById(R.id.privilege_list)

        privilegeAdapter = FeatureAdapter()
        privilegeList.adapter = privilegeAdapter
        privilegeAdapter.submitList(features)

        if (isTesting) {
            tvTitle.text = getString(R.string.ai_feature_public_title_testing)
            btnConfirm.text = getString(R.string.ok_confirm)
        } else {
            tvTitle.text = getString(R.string.ai_feature_public_title)
            btnConfirm.text = getString(R.string.renewal_purchase)
        }

        // Both listeners get the same 500 ms debounce value and this fragment, and differ only in
        // their action code.
        btnCancel.setOnDebouncedClickListener(500L, clickListener = TestingDialogClickListener(this, DEFAULT_STATE))

        btnConfirm.setOnDebouncedClickListener(500L, clickListener = TestingDialogClickListener(this, DEFAULT_STATE + 1))
    }

    // 표시 여부를 저장한 뒤 닫고 확인 콜백을 호출
    suspend fun saveTestingShownAndDismiss() {
        // With no context, as when the fragment is detached, nothing is written but the dialog is
        // still dismissed and onConfirm still called.
        context?.let { ctx ->
            ctx.userIrrelevantDataStore.edit { prefs ->
                prefs[PrefKeys.aiFeatureTestingDialogShown] = true
            }
        }
        // DataStore's edit suspends until the change is persisted, so dismiss and onConfirm run
        // only after the flag is saved.
        dismiss()
        callback?.onConfirm()
    }
}
