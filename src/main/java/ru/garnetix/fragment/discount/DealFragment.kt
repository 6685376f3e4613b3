/*
 * A SimpleListFragment whose header is the label_deal string filled with the deal id that
 * newInstance puts into its arguments under "id".
 */
package ru.garnetix.fragment.discount

import ru.garnetix.R
import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.withArgs

class DealFragment : SimpleListFragment() {
    override val header get() = getString(R.string.label_deal, args.getInt(ID))

    companion object {
        private const val ID = "id"

        fun newInstance(id: Int) = DealFragment().withArgs(null) { putInt(ID, id) }
    }
}
