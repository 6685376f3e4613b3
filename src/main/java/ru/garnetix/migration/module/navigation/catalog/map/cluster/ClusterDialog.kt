/*
 * Bottom sheet that lists the companies handed to newInstance, each row with its name and an
 * address rendered from HTML. newInstance stores the company list and an id list in the arguments
 * bundle. The ordered list is built lazily on first use, from the adapter. Tapping a row opens
 * that company's own sheet and closes this one.
 */
package ru.garnetix.migration.module.navigation.catalog.map.cluster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.garnetix.R
import ru.garnetix.migration.common.getParcelableArrayListExtra
import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.module.navigation.catalog.map.container.CompanyBottomDialog

/** The companies of one map cluster in the order of the given ids (the map puts VIP first). */
class ClusterDialog : BottomSheetDialogFragment() {

    /**
     * Lazy, because requireArguments throws until arguments are set. The value is computed once,
     * the first time the adapter asks for the count or a row.
     */
    private val companies: List<Company> by lazy {
        val args = requireArguments()
        val ids = args.getIntegerArrayList(IDS).orEmpty()
        // sortedBy is stable, and indexOf gives -1 for an id that is not in the list, so such
        // companies come first in their given order. For example, ids [7, 3] and companies [3, 5,
        // 7] give 5, 7, 3.
        args.getParcelableArrayListExtra(COMPANIES, Company::class.java).orEmpty().sortedBy { ids.indexOf(it.id) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_cluster, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvCompanies).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CompanyAdapter()
        }
    }

    private fun open(company: Company) {
        // Shown on the parent fragment manager, not this dialog's child manager, so the new sheet
        // is not removed by the dismiss that follows.
        CompanyBottomDialog.newInstance(company.id, company.name).show(parentFragmentManager)
        dismiss()
    }

    private inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvName)
        val address: TextView = view.findViewById(R.id.tvAddress)
    }

    private inner class CompanyAdapter : RecyclerView.Adapter<Holder>() {
        override fun getItemCount() = companies.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_cluster_company, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val company = companies[position]
            holder.name.text = company.name
            // A null address becomes an empty string before HTML parsing.
            holder.address.text = HtmlCompat.fromHtml(company.addressString ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            // The listener is set again on every bind, so a recycled row opens the company it now
            // shows.
            holder.itemView.setOnClickListener { open(company) }
        }
    }

    /**
     * Uses the fixed TAG, so the dialog can later be looked up by that tag.
     */
    fun show(fm: FragmentManager) = show(fm, TAG)

    companion object {
        const val TAG = "ClusterDialog"
        private const val COMPANIES = "companies"
        private const val IDS = "ids"

        // Takes ArrayList parameters because Bundle's putParcelableArrayList and
        // putIntegerArrayList accept only ArrayList.
        fun newInstance(companies: ArrayList<Company>, companyIds: ArrayList<Int>) = ClusterDialog().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(COMPANIES, companies)
                putIntegerArrayList(IDS, companyIds)
            }
        }
    }
}
