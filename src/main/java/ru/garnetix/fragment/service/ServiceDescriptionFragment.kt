/*
 * Shows up to two rows: the label_service string filled with the service id, then the currency
 * abbreviation when there is one.
 */
package ru.garnetix.fragment.service

import ru.garnetix.R
import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.withArgs
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.entity.Currency

class ServiceDescriptionFragment : SimpleListFragment() {
    override fun rows() = listOfNotNull(
        getString(R.string.label_service, args.getInt(SERVICE_ID)),
        args.getParcelableExtra(CURRENCY, Currency::class.java)?.abbr
    ).map { it to null }

    companion object {
        private const val SERVICE_ID = "serviceId"
        private const val CURRENCY = "currency"

        /**
         * The company goes in through withArgs, and the currency and service id are added beside
         * it.
         */
        fun newInstance(company: Company?, currency: Currency?, serviceId: Int) =
            ServiceDescriptionFragment().withArgs(company) {
                putParcelable(CURRENCY, currency)
                putInt(SERVICE_ID, serviceId)
            }
    }
}
