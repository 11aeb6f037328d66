/*
 * Shows one row per recency group, made of a header and a nested ColorAdapter list of that group's
 * sessions. Rows count as the same item when their group matches. A content change yields a fixed
 * payload, and the payload bind answers it by resubmitting only the nested list. A full bind also
 * sets the nested listeners and the header text.
 */
package app.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvimex.aiocr.R
import kotlin.Pair
import app.ocr.model.TextRecognizeSessionVO

class SectionAdapter :
    ListAdapter<Pair<List<TextRecognizeSessionVO>, TextRecognizeSessionVO.RecencyGroup>, RecyclerView.ViewHolder>(
        SectionDiffCallback
    ) {
    /**
     * Copied into a nested adapter only during a full bind, so rows already bound keep the old
     * listener until they are fully bound again.
     */
    var clickListener: View.OnClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SectionViewHolder
        val pair = getItem(position)

        vh.apply {
            nestedAdapter.itemClickListener = clickListener
            // Cleared on every full bind, so context clicks on nested rows return false.
            nestedAdapter.itemContextClickListener = null
            // The nested ListAdapter diffs this list against its previous one and updates only the
            // rows that changed.
            nestedAdapter.submitList(pair.first)

            val context = itemView.context
            // Exhaustive over the three groups; adding a group means adding a header here.
            val header = when (pair.second) {
                TextRecognizeSessionVO.RecencyGroup.TODAY -> context.getString(R.string.section_today)
                TextRecognizeSessionVO.RecencyGroup.BEFORE_WEEK -> context.getString(R.string.section_sessions_before_one_week)
                TextRecognizeSessionVO.RecencyGroup.BEFORE_MONTH -> context.getString(R.string.section_sessions_before_one_month)
            }
            titleView.text = header
        }
    }

    /**
     * Переопределяем этот метод для корректной передачи payload.
     * Если есть payload, просто передаем новый список во вложенный адаптер.
     * Иначе - стандартное полное обновление.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        val vh = holder as SectionViewHolder
        // The payload's content is ignored; any payload at all triggers a resubmit of the nested
        // list, while the header and listeners are left as they were.
        if (payloads.isNotEmpty()) {
            // Payload для секции - это просто обновление вложенного списка
            val newList = getItem(position).first
            vh.nestedAdapter.submitList(newList)
        } else {
            // Если нет payload, вызываем стандартное полное обновление
            super.onBindViewHolder(vh, position, payloads)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.quest_dictionary_entry_edit_final_word_layout, parent, false)
        return SectionViewHolder(view)
    }

    /**
     * DiffCallback для Pair.
     */
    object SectionDiffCallback :
        DiffUtil.ItemCallback<Pair<List<TextRecognizeSessionVO>, TextRecognizeSessionVO.RecencyGroup>>() {

        override fun areItemsTheSame(
            oldItem: Pair<List<TextRecognizeSessionVO>, TextRecognizeSessionVO.RecencyGroup>,
            newItem: Pair<List<TextRecognizeSessionVO>, TextRecognizeSessionVO.RecencyGroup>,
        ): Boolean {
            // Секция та же, если совпадает её группа
            return oldItem.second.ordinal == newItem.second.ordinal
        }

        override fun areContentsTheSame(
            oldItem: Pair<List<TextRecognizeSessionVO>, TextRecognizeSessionVO.RecencyGroup>,
            newItem: Pair<List<TextRecognizeSessionVO>, TextRecognizeSessionVO.RecencyGroup>,
        ): Boolean {
            // Pair equality compares the session lists element by element, plus the group.
            return oldItem == newItem // Сравнение по содержимому
        }

        override fun getChangePayload(
            oldItem: Pair<List<TextRecognizeSessionVO>, TextRecognizeSessionVO.RecencyGroup>,
            newItem: Pair<List<TextRecognizeSessionVO>, TextRecognizeSessionVO.RecencyGroup>,
        ): Any? {
            // Only reached when the contents differ. The fixed key just makes the payload
            // non-empty, which sends the bind down the resubmit path.
            val b = Bundle()
            b.putString("list", "update")
            return b
        }
    }

    /**
     * Each holder owns one nested adapter for its whole life; when the holder is reused for
     * another group, the new list is submitted to that same adapter.
     */
    inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = itemView.findViewById<TextView>(R.id.vocabulary_instance)
        private val nestedRecycler = itemView.findViewById<RecyclerView>(R.id.recycler)
        val nestedAdapter = ColorAdapter() // Делаем публичным для доступа из bind

        init {
            nestedRecycler.adapter = nestedAdapter
        }
    }
}
