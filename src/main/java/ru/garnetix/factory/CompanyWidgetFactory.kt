/*
 * Turns a CompanyInfo into the ordered widget list for the company page. Deals, workers, services,
 * group services and certificates go through one shared helper; reviews, examples and the gallery
 * are wired separately. Listeners are picked from events by type, so the first event of each
 * listener type handles those clicks, and a missing type makes them do nothing. Widgets with no
 * items are dropped, except reviews, which is always added.
 */
package ru.garnetix.factory

import android.os.Parcelable
import ru.garnetix.R
import ru.garnetix.listener.company.CollectionClickListener
import ru.garnetix.listener.company.ItemClickListener
import ru.garnetix.listener.company.MoreClickListener
import ru.garnetix.listener.company.ReviewClickListener
import ru.garnetix.listener.dashboard.DashboardEvent
import ru.garnetix.listener.dashboard.ExamplesClickListener
import ru.garnetix.migration.common.core.BaseActivity
import ru.garnetix.migration.entity.company.CompanyInfo
import ru.garnetix.view.company.CertificatesWidget
import ru.garnetix.view.company.CollectionsWidget
import ru.garnetix.view.company.CompanyWidget
import ru.garnetix.view.company.DiscountsWidget
import ru.garnetix.view.company.ExamplesWidget
import ru.garnetix.view.company.GroupServicesWidget
import ru.garnetix.view.company.ReviewsWidget
import ru.garnetix.view.company.ServicesWidget
import ru.garnetix.view.company.WorkersWidget

/** Builds the company page's widgets for the data the company has and wires the page's listeners into them. */
class CompanyWidgetFactory(private val events: ArrayList<DashboardEvent>) {

    /**
     * Returns the first event that implements L, or null when none does.
     */
    private inline fun <reified L> listener() = events.filterIsInstance<L>().firstOrNull()

    fun createWidgets(company: CompanyInfo, activity: BaseActivity): ArrayList<CompanyWidget<*>> {
        val itemClick = listener<ItemClickListener>()
        val moreClick = listener<MoreClickListener>()
        val currency = company.currency?.abbr
        val widgets = arrayListOf<CompanyWidget<*>>()

        // Common path for widgets whose item clicks report an id. An empty widget is skipped
        // before any wiring. An item click maps the row index through id to that item's id. With
        // more=false, onMore is left unset.
        fun <T : Parcelable> add(widget: CompanyWidget<T>, more: Boolean = true, id: (T) -> Int) {
            if (widget.items.isEmpty()) return
            widget.onItemClick = { itemClick?.onItemClick(id(widget.items[it]), widget.factoryName) }
            if (more) widget.onMore = { moreClick?.onMoreClick(widget.factoryName) }
            widgets.add(widget)
        }

        fun title(res: Int) = activity.getString(res)

        // A null section leaves out its widget entirely; the order of these lines is the order on
        // the page.
        company.deals?.let { add(DiscountsWidget(title(R.string.widget_deals), it)) { d -> d.id } }
        // Workers get no "more" action.
        company.workers?.let { add(WorkersWidget(title(R.string.widget_workers), it), false) { w -> w.id } }
        company.services?.let { add(ServicesWidget(title(R.string.widget_services), it, currency)) { s -> s.id } }
        company.groupServices?.let {
            // Group service ids are strings: "12" gives 12, and an id that does not parse, such as
            // "abc", gives 0.
            add(GroupServicesWidget(title(R.string.widget_group_services), it, currency)) { g -> g.id?.toIntOrNull() ?: 0 }
        }
        // Certificates have no null check here; whether the widget appears depends on the items it
        // builds.
        add(CertificatesWidget(title(R.string.widget_certificates), company.certificates, currency)) { c -> c.id }

        val reviewClick = listener<ReviewClickListener>()
        // Missing reviews become an empty WidgetData. Its item clicks pass the row index, not an
        // id.
        val reviews = ReviewsWidget(title(R.string.widget_reviews), company.reviews ?: CompanyInfo.WidgetData(), reviewClick)
        reviews.onItemClick = { reviewClick?.onItemClicked(it) }
        reviews.onMore = { moreClick?.onMoreClick(reviews.factoryName) }
        widgets.add(reviews)

        company.examples?.let {
            val examplesClick = listener<ExamplesClickListener>()
            val examples = ExamplesWidget(title(R.string.widget_examples), it)
            // An item tap and "more" both call the same examples listener.
            examples.onItemClick = { examplesClick?.onExamplesClick() }
            examples.onMore = { examplesClick?.onExamplesClick() }
            if (examples.items.isNotEmpty()) widgets.add(examples)
        }

        val gallery = CollectionsWidget(title(R.string.widget_gallery), company.gallery)
        val collectionClick = listener<CollectionClickListener>()
        // The gallery passes the clicked index together with the whole item list and has no "more"
        // action.
        gallery.onItemClick = { collectionClick?.onCollectionClicked(it, gallery.items) }
        if (gallery.items.isNotEmpty()) widgets.add(gallery)

        return widgets
    }
}
