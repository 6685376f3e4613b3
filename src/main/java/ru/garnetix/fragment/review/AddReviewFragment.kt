/*
 * A dialog that builds a Review from the rating bar, the stored user name, the trimmed text and
 * the current time, then hands it straight to the parent fragment's onActivityResult and closes.
 */
package ru.garnetix.fragment.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import ru.garnetix.R
import ru.garnetix.fragment.SimpleListDialog
import ru.garnetix.migration.entity.Review
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.DateUtil

/** Rating and text of a new review; it goes back to the parent page with code 88 and extra "review". */
class AddReviewFragment : SimpleListDialog() {
    override val title get() = getString(R.string.review_add)
    override val layout = R.layout.dialog_add_review
    override val action = R.string.review_send

    override fun onAction(view: View) {
        // The id is 0, and empty text is not rejected here.
        val review = Review(
            0, view.findViewById<RatingBar>(R.id.rbRating).rating, Preferences.getInstance().userName,
            view.findViewById<EditText>(R.id.etText).text.toString().trim(),
            DateUtil.createDate(System.currentTimeMillis())
        )
        // Called directly on the parent fragment, not through the activity; with no parent
        // fragment the review is dropped and the dialog still closes.
        parentFragment?.onActivityResult(88, Activity.RESULT_OK, Intent().putExtra("review", review))
        closeDialog()
    }

    companion object {
        fun newInstance(companyId: Int) = AddReviewFragment().apply {
            arguments = Bundle().apply { putInt("bsID", companyId) }
        }
    }
}
