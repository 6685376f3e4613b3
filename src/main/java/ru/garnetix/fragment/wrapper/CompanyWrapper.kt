/*
 * Holds a CompanyFragmentV2 in child_container and asks the base fragment for the
 * collapsing_company header layout. Both factories build a CompanyFragmentV2 only to take its
 * arguments. So the wrapper carries the same keys the page's own factory writes, and onViewCreated
 * hands a copy of them to the page it creates.
 */
package ru.garnetix.fragment.wrapper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.fragment.CompanyFragmentV2
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.entity.company.CompanyInfo

/** Hosts the company page with the collapsing company header; the page's routes go to the tab. */
class CompanyWrapper : BaseAppFragment() {
    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    override fun getInsertCollapsingLayout() = R.layout.collapsing_company

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wrapper, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the restored page is already in the container, so a new one is made
        // only while it is empty.
        if (childFragmentManager.findFragmentById(R.id.child_container) == null) {
            // The page gets a copy of the arguments, or none when the wrapper has none.
            val page = CompanyFragmentV2().apply { arguments = this@CompanyWrapper.arguments?.let { Bundle(it) } }
            childFragmentManager.beginTransaction().replace(R.id.child_container, page).commit()
        }
    }

    companion object {
        fun newInstance(companyId: Int, name: String?) = CompanyWrapper().apply {
            arguments = CompanyFragmentV2.newInstance(companyId, name).arguments
        }

        fun newInstance(company: CompanyInfo?) = CompanyWrapper().apply {
            arguments = CompanyFragmentV2.newInstance(company).arguments
        }
    }
}
