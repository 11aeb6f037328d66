/*
 * Forwards an editor's focus changes, together with the page it was bound to, to whatever
 * focusListener the adapter holds at the moment of the event.
 */
package app.ui.list

import android.view.View
import app.ocr.model.AiOcrTextPageVO

/**
 * 页面焦点变化监听器。
 *
 * - View.OnFocusChangeListener.onFocusChange 无返回值，本类仅作为事件路由器。
 * - adapter.focusListener 可能为 null，此处使用安全调用避免 NPE。
 */
class PageFocusChangeListener(
    private val adapter: PageListAdapter,
    private val page: AiOcrTextPageVO
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // 仅转发焦点变化事件。
        adapter.focusListener?.onPageFocusChange(page, view, hasFocus)
    }
}
