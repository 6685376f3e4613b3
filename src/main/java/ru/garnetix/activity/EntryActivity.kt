/*
 * Unpacks the booking request from its intent into public fields, which the booking step fragments
 * read through their activity; CalendarFragment reads companyId, workerId and discountID. An
 * entry, if one was passed, takes precedence for services and worker, and supplies the company
 * when no company extra is given. From the services, worker, mode and company titles it builds the
 * StepSequence, then on first creation installs CreateEntryWrapper as the container's primary
 * navigation fragment.
 */
package ru.garnetix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import ru.garnetix.R
import ru.garnetix.factory.StepFactory
import ru.garnetix.fragment.wrapper.CreateEntryWrapper
import ru.garnetix.migration.common.core.BaseActivity
import ru.garnetix.migration.common.getParcelableArrayListExtra
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.entity.Entry
import ru.garnetix.migration.entity.Service
import ru.garnetix.model.Worker
import ru.garnetix.model.sequence.StepSequence

/** Booking host: createMode 0 new, 12 retry, 22 via a worker, 32 move, 33 services with any worker. */
class EntryActivity : BaseActivity() {

    var workerList = ArrayList<Worker>()
    var companyId = 0
    var company: Company? = null
    var discountID = 0
    var createMode = 0
    var moveTime: String? = null
    var moveDate: String? = null
    var moveRecordId = 0L
    var moveWorkerId = 0
    var services = ArrayList<Service>()
    var worker: Worker? = null
    var workerId = 0
    var date: String? = null
    lateinit var sequence: StepSequence

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras, an empty Bundle makes every lookup below fall back to null or 0.
        val extras = intent.extras ?: Bundle()
        val entry = extras.getParcelableExtra(ENTRY, Entry::class.java)
        company = extras.getParcelableExtra(COMPANY, Company::class.java) ?: entry?.company
        // 0 when neither a company extra nor an entry company is present.
        companyId = company?.id ?: 0
        discountID = extras.getInt(SHARE)
        createMode = extras.getInt(MODE)
        worker = extras.getParcelableExtra(WORKER, Worker::class.java)
        // An entry's services win over the SERVICES extra; if neither exists, the list is empty
        // rather than null.
        services = entry?.services ?: extras.getParcelableArrayListExtra(SERVICES, Service::class.java) ?: arrayListOf()
        // Precedence is entry worker, then worker extra, then the company's own workerID when the
        // company is a worker. For example, with no entry, no worker and a worker company whose
        // workerID is 5, the result is 5; with none of these it is 0.
        workerId = entry?.workerID ?: worker?.id ?: company?.takeIf { it.isWorker }?.workerID ?: 0
        // Only move mode (32) records the original record and its worker.
        if (entry != null && createMode == 32) {
            moveRecordId = entry.id
            moveWorkerId = entry.workerID
        }
        // Rebuilt on every onCreate, including after recreation, because it is lateinit and the
        // fragments read it.
        sequence = StepFactory().createSequence(services, worker, createMode, company?.titles)
        // After recreation, the FragmentManager restores the wrapper itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            val wrapper = CreateEntryWrapper()
            supportFragmentManager.beginTransaction().replace(R.id.container, wrapper)
                .setPrimaryNavigationFragment(wrapper).commit()
        }
    }

    companion object {
        /**
         * These keys are shared by getIntent, which writes them, and onCreate, which reads them; a
         * change must be made in both places.
         */
        const val COMPANY = "beauty_shop"
        const val SERVICES = "services"
        const val WORKER = "worker"
        const val MODE = "create_mode"
        const val ENTRY = "entry"
        const val SHARE = "share"

        /** Retry (createMode 12) and move (32) pass the entry; its company, services and worker are used. */
        @JvmStatic
        @JvmOverloads
        fun getIntent(
            context: Context, company: Company?, services: ArrayList<Service>? = null, worker: Worker? = null,
            createMode: Int = 0, entry: Entry? = null, share: Int = 0
        ): Intent = Intent(context, EntryActivity::class.java).apply {
            putExtra(COMPANY, company)
            // Omitted when null, so onCreate falls through to the entry's services or an empty
            // list.
            services?.let { putParcelableArrayListExtra(SERVICES, it) }
            putExtra(WORKER, worker)
            putExtra(MODE, createMode)
            putExtra(ENTRY, entry)
            putExtra(SHARE, share)
        }
    }
}
