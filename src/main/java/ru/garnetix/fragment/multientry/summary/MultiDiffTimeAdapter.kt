package ru.garnetix.fragment.multientry.summary

import ru.garnetix.migration.entity.MultiEntry
import ru.garnetix.util.DateUtil

/** The entries of one MultiEntry, each at its own time; delete removes that entry. */
class MultiDiffTimeAdapter(listener: SuperEntrySummary.ChangeEntryListener) : SummaryAdapter(listener) {
    var model: MultiEntry? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun rows() = model?.entries.orEmpty().mapIndexed { j, e ->
        SummaryRow(0, j, e, j, DateUtil.formatDateForEntry(e.millisStart, e.millisEnd))
    }
}
