/*
 * Each company-page widget pairs a title with a list of Parcelable items and a function that turns
 * one item into a Row. Most subclasses differ only in that function. ReviewsWidget also adds
 * actions, a long-press menu and handling of activity results. items is the same list object as
 * the WidgetData's, so changes made in onActivityResult also reach the WidgetData. The click
 * handler and the 'more' handler are assigned by the owner after construction.
 */
package ru.garnetix.view.company

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.PopupMenu
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.adapter.Row
import ru.garnetix.fragment.review.ReviewsFragment
import ru.garnetix.listener.company.ReviewClickListener
import ru.garnetix.migration.common.getParcelable
import ru.garnetix.migration.entity.Deal
import ru.garnetix.migration.entity.Image
import ru.garnetix.migration.entity.Review
import ru.garnetix.migration.entity.Service
import ru.garnetix.migration.entity.company.CompanyInfo.WidgetData
import ru.garnetix.model.CertificateTemplate
import ru.garnetix.model.Worker
import ru.garnetix.ui.groupService.model.GroupService
import ru.garnetix.util.FormatUtils

/** A widget of the company page: a title, its items (each shown as a [row]), what an item click and 'more' (shown when set) do. */
open class CompanyWidget<T : Parcelable>(val title: String, data: WidgetData<T>, private val row: (T) -> Row) {
    /**
     * When WidgetData has no list, an empty one is created and stored back into it, so items added
     * later go into the WidgetData as well.
     */
    val items: ArrayList<T> = data.list ?: arrayListOf<T>().also { data.list = it }
    /**
     * Gives the runtime subclass name, e.g. "ReviewsWidget", never "CompanyWidget" for a subclass.
     */
    val factoryName: String get() = javaClass.simpleName

    var onItemClick: (Int) -> Unit = {}
    var onMore: (() -> Unit)? = null
    open val onItemLongClick: ((Int, View) -> Unit)? = null
    open val actions: List<Pair<Int, () -> Unit>> = emptyList()

    /**
     * Built anew on each call, so the rows always reflect the current items.
     */
    fun rows() = items.map(row)

    /** True when the result changed the rows. */
    open fun onActivityResult(code: Int, data: Intent?) = false
}

/**
 * Wraps a bare list for the widgets that receive one, such as certificates and collections.
 */
fun <T : Parcelable> widgetData(list: ArrayList<T>?) = WidgetData<T>().apply { this.list = list }

/**
 * Produces two lines: the name, then the price, with the localised 'from' prefix when floating is
 * set. For example, name "Cut", cost 1500.0, floating and currency "RUB" give "Cut", then the
 * prefix followed by "1 500 RUB". A null name or currency becomes empty.
 */
private fun price(name: String?, cost: Double, floating: Boolean, currency: String?): CharSequence =
    "${name ?: ""}\n${if (floating) Garnetix.getStr(R.string.from_ot) + " " else ""}${FormatUtils.getMoneyValue(cost)} ${currency ?: ""}"

class DiscountsWidget(title: String, data: WidgetData<Deal>) :
    CompanyWidget<Deal>(title, data, { it.title to it.image })

class WorkersWidget(title: String, data: WidgetData<Worker>) :
    CompanyWidget<Worker>(title, data, { "${it.name ?: ""}\n${it.position ?: ""}" to it.image })

class ServicesWidget(title: String, data: WidgetData<Service>, currency: String?) :
    CompanyWidget<Service>(title, data, { price(it.name, it.cost, it.floating, currency) to null })

/**
 * Group services and certificates always show a fixed price, without the 'from' prefix.
 */
class GroupServicesWidget(title: String, data: WidgetData<GroupService>, currency: String?) :
    CompanyWidget<GroupService>(title, data, { price(it.name, it.cost, false, currency) to null })

class CertificatesWidget(title: String, list: ArrayList<CertificateTemplate>?, currency: String?) :
    CompanyWidget<CertificateTemplate>(title, widgetData(list), { price(it.name, it.price, false, currency) to it.image })

/**
 * Images get no caption; only the small picture is shown.
 */
class ExamplesWidget(title: String, data: WidgetData<Image>) :
    CompanyWidget<Image>(title, data, { null to it.small })

class CollectionsWidget(title: String, list: ArrayList<Image>?) :
    CompanyWidget<Image>(title, widgetData(list), { null to it.small })

/** Reviews with "add" and "complain" actions; a long press offers complaint and deletion of one review. */
class ReviewsWidget(title: String, data: WidgetData<Review>, private val listener: ReviewClickListener?) :
    CompanyWidget<Review>(title, data, { ReviewsFragment.reviewText(it) to null }) {

    // Each pair is a label resource and its action; with no listener both actions do nothing.
    override val actions: List<Pair<Int, () -> Unit>> = listOf(
        R.string.review_add to fun() { listener?.addReview() },
        R.string.review_complaint to fun() { listener?.addComplaint() }
    )

    // The review is looked up when the menu opens, so the chosen action applies to that review
    // even if items shift afterwards.
    override val onItemLongClick: (Int, View) -> Unit = { position, view ->
        val review = items[position]
        PopupMenu(view.context, view).apply {
            menu.add(R.string.review_complaint).setOnMenuItemClickListener { listener?.onComplaintClicked(review); true }
            menu.add(R.string.delete).setOnMenuItemClickListener { listener?.onDeleteClicked(review); true }
        }.show()
    }

    override fun onActivityResult(code: Int, data: Intent?): Boolean {
        // A result without a review is ignored, whatever its code.
        val review = data?.getParcelable("review", Review::class.java) ?: return false
        return when (code) {
            // Code 88 puts the new review at the top of the list.
            88 -> { items.add(0, review); true }
            // Code 8 removes every review with the same id, and the result is true only if at
            // least one was removed.
            8 -> items.removeAll { it.id == review.id }
            else -> false
        }
    }
}
