/*
 * List screen that only adds a factory. Unlike the similar screens, its factory requires a
 * non-null company.
 */
package ru.garnetix.ui.groupService.groupServices

import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.withArgs
import ru.garnetix.migration.entity.Company

class GroupServicesFragment : SimpleListFragment() {
    companion object {
        fun newInstance(company: Company) = GroupServicesFragment().withArgs(company)
    }
}
