/*
 * One-row list screen. newInstance stores the service id under "serviceId", and rows formats it
 * into the entry-time label, paired with null.
 */
package ru.garnetix.ui.groupService.entryTime

import ru.garnetix.R
import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.withArgs
import ru.garnetix.migration.entity.Company

class GroupServiceEntryTimeFragment : SimpleListFragment() {
    override fun rows() = listOf(getString(R.string.label_group_service_time, args.getString(SERVICE_ID)) to null)

    companion object {
        private const val SERVICE_ID = "serviceId"

        fun newInstance(company: Company?, serviceId: String) =
            GroupServiceEntryTimeFragment().withArgs(company) { putString(SERVICE_ID, serviceId) }
    }
}
