/*
 * Lists the company's services and then its workers as one list of check-marked rows. Each tap
 * toggles a choice and rebuilds all rows. The choices live in two fields outside the arguments;
 * "book" maps the chosen indices back to the service and worker objects.
 */
package ru.garnetix.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.entity.company.CompanyInfo
import ru.garnetix.util.FormatUtils

/**
 * Services (several) and a worker (one) of the company to book; "book" hands the parent page an
 * EntryActivity intent with code 2212221.
 */
class CreateAppointmentDialog : SimpleListDialog() {
    override val title get() = getString(R.string.appointment_title)
    override val action = R.string.appointment_book

    private val company get() = requireArguments().getParcelableExtra("beauty_shop", CompanyInfo::class.java)
    private val services get() = company?.services?.list.orEmpty()
    private val workers get() = company?.workers?.list.orEmpty()
    /**
     * Indices into services, kept sorted so the chosen services reach EntryActivity in list order.
     */
    private val chosenServices = sortedSetOf<Int>()
    /**
     * Index into workers, or -1 for none, in which case getOrNull passes a null worker.
     */
    private var chosenWorker = -1

    override fun rows() = services.mapIndexed { i, s ->
        mark(i in chosenServices) + "${s.name}  ${FormatUtils.getMoneyValue(s.cost)} ${company?.currency?.abbr ?: ""}"
    }.plus(workers.mapIndexed { i, w -> mark(i == chosenWorker) + "${w.name}  ${w.position ?: ""}" })
        .map { it to null }

    private fun mark(on: Boolean) = if (on) "☑ " else "☐ "

    /**
     * Rows below services.size are services; the rest are workers offset by that count, so with 3
     * services row 4 is worker 1. Tapping the chosen worker clears the choice, and tapping another
     * worker replaces it.
     */
    override fun onRowClick(position: Int) {
        if (position < services.size) {
            // remove returns false when the index was not chosen, and the index is then added
            // instead.
            if (!chosenServices.remove(position)) chosenServices.add(position)
        } else {
            val worker = position - services.size
            chosenWorker = if (chosenWorker == worker) -1 else worker
        }
        adapter.rows = rows()
    }

    override fun onAction(view: View) {
        val intent = EntryActivity.getIntent(
            requireContext(), null, ArrayList(chosenServices.map { services[it] }), workers.getOrNull(chosenWorker)
        )
        parentFragment?.onActivityResult(2212221, Activity.RESULT_OK, intent)
        closeDialog()
    }

    companion object {
        fun newInstance(company: CompanyInfo?) = CreateAppointmentDialog().apply {
            arguments = Bundle().apply { putParcelable("beauty_shop", company) }
        }
    }
}
