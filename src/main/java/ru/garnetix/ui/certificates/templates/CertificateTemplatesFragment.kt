/*
 * List screen that adds nothing to SimpleListFragment. Its factory only passes the company to
 * withArgs.
 */
package ru.garnetix.ui.certificates.templates

import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.withArgs
import ru.garnetix.migration.entity.Company

class CertificateTemplatesFragment : SimpleListFragment() {
    companion object {
        fun newInstance(company: Company?) = CertificateTemplatesFragment().withArgs(company)
    }
}
