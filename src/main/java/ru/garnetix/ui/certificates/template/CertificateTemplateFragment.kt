/*
 * One-row list screen. newInstance stores the id under "id", and rows formats it into the
 * certificate label, paired with null.
 */
package ru.garnetix.ui.certificates.template

import ru.garnetix.R
import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.withArgs
import ru.garnetix.migration.entity.Company

class CertificateTemplateFragment : SimpleListFragment() {
    override fun rows() = listOf(getString(R.string.label_certificate, args.getInt(ID)) to null)

    companion object {
        private const val ID = "id"

        fun newInstance(company: Company?, id: Int) = CertificateTemplateFragment().withArgs(company) { putInt(ID, id) }
    }
}
