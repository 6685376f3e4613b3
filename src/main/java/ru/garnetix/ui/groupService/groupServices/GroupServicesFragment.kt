package ru.garnetix.ui.groupService.groupServices

import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.argCompany
import ru.garnetix.fragment.companyRows
import ru.garnetix.fragment.withArgs
import ru.garnetix.migration.entity.Company

class GroupServicesFragment : SimpleListFragment() {
    override fun rows() = companyRows(argCompany())

    companion object {
        fun newInstance(company: Company) = GroupServicesFragment().withArgs(company)
    }
}
