/*
 * One-row list screen showing the service id in the group-service label. SERVICE_ID is public
 * here, so other code can use the same argument key.
 */
package ru.garnetix.ui.groupService.groupServiceItem

import ru.garnetix.R
import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.withArgs
import ru.garnetix.migration.entity.Company

class GroupServiceFragment : SimpleListFragment() {
    override fun rows() = listOf(getString(R.string.label_group_service, args.getString(SERVICE_ID)) to null)

    companion object {
        const val SERVICE_ID = "serviceId"

        fun newInstance(company: Company?, serviceId: String) =
            GroupServiceFragment().withArgs(company) { putString(SERVICE_ID, serviceId) }
    }
}
