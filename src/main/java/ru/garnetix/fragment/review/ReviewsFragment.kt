/*
 * Lists every review of the company passed to newInstance, one row each, under the company name as
 * header, starting at the given position.
 */
package ru.garnetix.fragment.review

import android.os.Bundle
import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.entity.Review
import ru.garnetix.migration.entity.company.CompanyInfo

class ReviewsFragment : SimpleListFragment() {
    private val company get() = args.getParcelableExtra(COMPANY, CompanyInfo::class.java)

    override val header get() = company?.name
    /**
     * getInt gives 0 when no position was stored.
     */
    override val startPosition get() = args.getInt(POSITION)

    override fun rows() = company?.reviews?.list.orEmpty().map { reviewText(it) to null }

    companion object {
        private const val COMPANY = "beauty_shop"
        private const val POSITION = "position"

        /**
         * Name, two spaces, a star and the rating on the first line, and the text on the second; a
         * null name or text leaves its part empty.
         */
        fun reviewText(r: Review): CharSequence = "${r.name ?: ""}  ★ ${r.rating}\n${r.text ?: ""}"

        fun newInstance(company: CompanyInfo, position: Int) = ReviewsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(COMPANY, company)
                putInt(POSITION, position)
            }
        }
    }
}
