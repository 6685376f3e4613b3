/*
 * A complaint dialog whose title adds the argument company's name to the parent title, and whose
 * rows come from companyRows.
 */
package ru.garnetix.fragment.review

import ru.garnetix.fragment.argCompany
import ru.garnetix.fragment.companyRows
import ru.garnetix.fragment.withArgs
import ru.garnetix.migration.entity.company.CompanyInfo

/** A complaint about the company: its name and lines. */
class ComplaintFragment : ComplaintBottomDialog() {
    /**
     * With no company the title ends in a colon and a space.
     */
    override val title get() = "${super.title}: ${argCompany()?.name ?: ""}"

    override fun rows() = companyRows(argCompany())

    companion object {
        fun newInstance(company: CompanyInfo) = ComplaintFragment().withArgs(company)
    }
}
