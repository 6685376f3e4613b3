package ru.garnetix.ui.certificates.templates

import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.argCompany
import ru.garnetix.fragment.companyRows
import ru.garnetix.fragment.withArgs
import ru.garnetix.migration.entity.Company

class CertificateTemplatesFragment : SimpleListFragment() {
    override fun rows() = companyRows(argCompany())

    companion object {
        fun newInstance(company: Company?) = CertificateTemplatesFragment().withArgs(company)
    }
}
