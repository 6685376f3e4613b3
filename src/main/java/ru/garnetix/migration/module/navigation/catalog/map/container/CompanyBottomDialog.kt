/*
 * Bottom sheet that puts the company page fragment into its companyContainer. Its two factories
 * store either a whole CompanyInfo or just an id and a name. onViewCreated picks the page factory
 * to match whichever arguments are present.
 */
package ru.garnetix.migration.module.navigation.catalog.map.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.garnetix.R
import ru.garnetix.fragment.CompanyFragmentV2
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.entity.company.CompanyInfo

/** A bottom sheet whose only content is the company page, from a loaded company or by id. */
class CompanyBottomDialog : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_company_bottom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation, the child fragment manager restores the page by itself. Adding it
        // again would place a second copy over it.
        if (childFragmentManager.findFragmentById(R.id.companyContainer) != null) return
        val args = requireArguments()
        val company = args.getParcelableExtra(COMPANY, CompanyInfo::class.java)
        val page = if (company != null) CompanyFragmentV2.newInstance(company)
        else CompanyFragmentV2.newInstance(args.getInt(ID), args.getString(NAME))
        // replace rather than add, so the container holds a single page.
        childFragmentManager.beginTransaction().replace(R.id.companyContainer, page).commit()
    }

    fun show(fm: FragmentManager) = show(fm, TAG)

    companion object {
        const val TAG = "CompanyBottomDialog"
        private const val COMPANY = "company"
        private const val ID = "id"
        private const val NAME = "name"

        fun newInstance(company: CompanyInfo) = CompanyBottomDialog().apply {
            arguments = Bundle().apply { putParcelable(COMPANY, company) }
        }

        fun newInstance(id: Int, name: String?) = CompanyBottomDialog().apply {
            arguments = Bundle().apply {
                putInt(ID, id)
                putString(NAME, name)
            }
        }
    }
}
