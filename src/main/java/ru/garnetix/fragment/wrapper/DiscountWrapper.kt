/*
 * A list screen whose header is the company-deals label filled with the company id that
 * newInstance stores in its arguments, with no company attached.
 */
package ru.garnetix.fragment.wrapper

import ru.garnetix.R
import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.withArgs

class DiscountWrapper : SimpleListFragment() {
    override val header get() = getString(R.string.label_company_deals, args.getInt(COMPANY_ID))

    companion object {
        private const val COMPANY_ID = "companyId"

        fun newInstance(companyId: Int) = DiscountWrapper().withArgs(null) { putInt(COMPANY_ID, companyId) }
    }
}
