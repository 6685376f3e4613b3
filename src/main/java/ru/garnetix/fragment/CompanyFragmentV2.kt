/*
 * Shows one company's profile screen. The company comes either as a parcel in the arguments or is
 * fetched by id through the view model, and is then kept in `company`. The factory turns it into a
 * list of widgets for the RecyclerView adapter. The collapsing toolbar header, which lives in the
 * host activity, is filled from the same object, and taps on widgets, header buttons and menu
 * items are routed to other fragments through the parent fragment. Lifecycle order matters:
 * `onCreate` reads the arguments, `onViewCreated` builds the list and either loads or renders,
 * `onResume` attaches the toolbar offset listener and refreshes the header, and `onPause` detaches
 * it and restores toolbar colors.
 */
package ru.garnetix.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout

import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.adapter.CompanyInfoAdapter
import ru.garnetix.adapter.LinksAdapter
import ru.garnetix.databinding.FragmentCompanyBinding
import ru.garnetix.dialog.CallDialog
import ru.garnetix.dialog.DeleteDialog
import ru.garnetix.factory.CompanyWidgetFactory
import ru.garnetix.fragment.dashboard.ExamplesFragment
import ru.garnetix.fragment.discount.DealFragment
import ru.garnetix.fragment.review.AddReviewFragment
import ru.garnetix.fragment.review.ComplaintBottomDialog
import ru.garnetix.fragment.review.ComplaintFragment
import ru.garnetix.fragment.review.ReviewsFragment
import ru.garnetix.fragment.service.ServiceDescriptionFragment
import ru.garnetix.fragment.service.ServicesFragment
import ru.garnetix.fragment.wrapper.ChatWrapper
import ru.garnetix.fragment.wrapper.CompanyWrapper
import ru.garnetix.fragment.wrapper.DiscountWrapper
import ru.garnetix.fragment.wrapper.WorkerWrapper
import ru.garnetix.listener.company.CollectionClickListener
import ru.garnetix.listener.company.ItemClickListener
import ru.garnetix.listener.company.LinkClickListener
import ru.garnetix.listener.company.MoreClickListener
import ru.garnetix.listener.company.ReviewClickListener
import ru.garnetix.listener.dashboard.DashboardEvent
import ru.garnetix.listener.dashboard.ExamplesClickListener
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.ErrorView
import ru.garnetix.migration.common.getParcelable
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.common.core.BaseActivity
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.common.recycler.LayoutMarginDecoration
import ru.garnetix.migration.data.RepositoryImpl
import ru.garnetix.migration.entity.ImageAdapter
import ru.garnetix.migration.entity.Review
import ru.garnetix.migration.entity.company.CompanyInfo
import ru.garnetix.migration.module.navigation.catalog.map.container.CompanyBottomDialog
import ru.garnetix.ui.certificates.template.CertificateTemplateFragment
import ru.garnetix.ui.certificates.templates.CertificateTemplatesFragment
import ru.garnetix.ui.groupService.entryTime.GroupServiceEntryTimeFragment
import ru.garnetix.ui.groupService.groupServiceItem.GroupServiceFragment
import ru.garnetix.ui.groupService.groupServices.GroupServicesFragment
import ru.garnetix.util.CreateDialogUtil
import ru.garnetix.util.GarnetixUtils
import ru.garnetix.util.FormatUtils
import ru.garnetix.util.GoogleTabsUtils
import ru.garnetix.util.StringUtils
import ru.garnetix.view.company.CompanyWidget
import ru.garnetix.view.company.GroupServicesWidget

/**
 * Serves as its own click listener for the record button, as the toolbar menu listener and as the
 * error view's reload listener, which re-fetches the company.
 */
class CompanyFragmentV2 : BaseAppFragment(), View.OnClickListener, Toolbar.OnMenuItemClickListener, ErrorView.ErrorListener {
    companion object {
        /**
         * Only the id and title are stored here, so `company` stays null in `onCreate` and
         * `onViewCreated` fetches it by this id.
         */
        fun newInstance(bsId: Int, name: String?): CompanyFragmentV2 {
            val fragment = CompanyFragmentV2()
            val args = Bundle()

            args.putInt("bsID", bsId)
            args.putString("title", name)

            fragment.arguments = args

            return fragment
        }

        /**
         * The id and title are taken from this parcel in `onCreate`. If the parcel is null there
         * is no "bsID" either, so `getInt` yields 0 and the load runs with id 0.
         */
        fun newInstance(companyInfo: CompanyInfo?): CompanyFragmentV2 {
            val fragment = CompanyFragmentV2()
            val args = Bundle()

            args.putParcelable("beauty_shop", companyInfo)

            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Holds the widget list; it is attached to the RecyclerView in `onViewCreated` and filled in
     * `setupViews`.
     */
    private val adapter: CompanyInfoAdapter by lazy {
        CompanyInfoAdapter()
    }

    override val viewModel: BlankViewModel by lazy {
        ViewModelProvider(this)[BlankViewModel::class.java]
    }

    /**
     * Non-null only between `onCreateView` and `onDestroyView`, which is why `setupViews` returns
     * early when it is null.
     */
    private var binding: FragmentCompanyBinding? = null

    /**
     * Built when the fragment is constructed, but the listeners read `company` only when clicked,
     * so they see the value loaded later.
     */
    private val factory = CompanyWidgetFactory(createWidgetListeners())

    /**
     * Replaced on every `setupCompanyInfo` and `setupViews` call rather than appended to.
     */
    private var widgets = arrayListOf<CompanyWidget<*>>()

    /**
     * Assigned in `onCreateOptionsMenu`; until then the tint calls in the toolbar helpers are
     * skipped by the safe calls.
     */
    var shareMenu: MenuItem? = null
    var favMenu: MenuItem? = null

    /**
     * Used by the favorite and complaint calls; it stays 0 when neither a parcel nor "bsID" was
     * supplied.
     */
    var companyId: Int = 0
    private var name: String? = null
    private var company: CompanyInfo? = null
    /**
     * Remembered by `deleteReview` so the delete confirmation handled in `onActivityResult` knows
     * which review to remove and report.
     */
    private var deletedReview: Review? = null

    /**
     * Only a `CompanyWrapper` parent gets the company header layout; any other host gets 0.
     */
    override fun getInsertCollapsingLayout() = if (parentFragment !is CompanyWrapper) {
        0
    } else {
        R.layout.collapsing_company
    }

    /**
     * Collapsed means the offset has reached minus the full scroll range. For example, a range of
     * 300 with an offset of -300 sums to 0, giving theme-colored icons and a primary title color.
     * An offset of -150 sums to 150, giving a white title and white icons over the header image.
     */
    private val iconChanger = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        // Toolbar is fully collapsed
        if (appBarLayout.totalScrollRange + verticalOffset == 0) {
            if (RepositoryImpl.getInstance().isDarkTheme) {
                setupDarkToolbar()
            } else {
                setupLightToolbar()
            }

            context.toolbar.setTitleTextColor(Garnetix.getClr(R.color.text_primary))
        } else {
            context.toolbar.setTitleTextColor(Garnetix.getClr(R.color.white))
            // When any fragment in the chain is null the left side is null, which is not equal to
            // 0, so the up icon is still set. It is left alone only when the grandparent's back
            // stack is empty.
            if (parentFragment?.parentFragment?.childFragmentManager?.backStackEntryCount != 0) {
                setNavigationIcon(Garnetix.getDrwbl(R.drawable.ic_action_up))
            }
            favMenu?.icon?.setTint(Garnetix.getClr(R.color.white))
            shareMenu?.icon?.setTint(Garnetix.getClr(R.color.white))
        }
    }

    /**
     * Collapsed look on a dark theme: white back arrow and white menu icons. The light variant
     * below uses black.
     */
    private fun setupDarkToolbar() {
        if (parentFragment?.parentFragment?.childFragmentManager?.backStackEntryCount != 0) {
            setNavigationIcon(Garnetix.getDrwbl(R.drawable.ic_arrow_back_white_24dp))
        }
        favMenu?.icon?.setTint(Garnetix.getClr(R.color.white))
        shareMenu?.icon?.setTint(Garnetix.getClr(R.color.white))
    }

    private fun setupLightToolbar() {
        if (parentFragment?.parentFragment?.childFragmentManager?.backStackEntryCount != 0) {
            setNavigationIcon(Garnetix.getDrwbl(R.drawable.ic_arrow_back_black_24dp))
        }
        favMenu?.icon?.setTint(Garnetix.getClr(R.color.black))
        shareMenu?.icon?.setTint(Garnetix.getClr(R.color.black))
    }

    override fun onResume() {
        super.onResume()

        // Inside the map's bottom dialog the fragment does not own the toolbar, so title, icons
        // and the header are left alone.
        if (parentFragment is CompanyBottomDialog) return

        name?.let { context.setCurrentTitle(it) }

        // Root means both parent and grandparent exist and the grandparent's child back stack is
        // empty. With a missing ancestor it is never root, so the navigation icon is kept.
        val isRoot = if (parentFragment != null &&
            parentFragment?.parentFragment != null
        ) {
            parentFragment?.parentFragment?.childFragmentManager?.backStackEntryCount == 0
        } else {
            false
        }

        if (isRoot) {
            setNavigationIcon(null)
        }

        // The listener is added on every resume and removed in `onPause`, so only one registration
        // is live while the fragment is visible.
        val appBar = context.findViewById<AppBarLayout>(R.id.app_bar)
        appBar.addOnOffsetChangedListener(iconChanger)

        // Refills the activity-owned header each time the screen returns, as long as the company
        // is already known and the host is not the bottom dialog.
        if (company != null && (parentFragment != null && parentFragment !is CompanyBottomDialog)) {
            setupCompanyInfo()
        }

        Garnetix.hideKeyboard(context)
    }

    /**
     * Requires `company` to be non-null (it is dereferenced with `!!`). It fills the header views
     * that exist in the current activity layout, each lookup being optional, and then finishes by
     * calling `setupViews` to fill the widget list.
     */
    private fun setupCompanyInfo() {
        val activity = activity as BaseActivity?

        activity?.let {
            widgets = factory.createWidgets(company!!, context)

            val icon = it.findViewById<ImageView>(net.garnetix.mashasasha.R.id.ivCompanyIcon)
            if (icon != null) {
                Glide.with(it)
                    .load(company?.images?.small)
                    .apply(
                        RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(Garnetix.getDimen(R.dimen.margin_12dp)))
                    )
                    .into(icon)
            }

            // The background prefers the dedicated background image and falls back to the large
            // company image when that is null.
            val imgBackground = it.findViewById<ImageView>(net.garnetix.mashasasha.R.id.ivBackground)

            if (imgBackground != null) {
                Glide.with(it)
                    .load(company?.background?.big ?: company?.images?.big)
                    .apply(
                        RequestOptions()
                            .transforms(CenterCrop())
                    )
                    .into(imgBackground)
            }

            val arrow = it.findViewById<View>(R.id.ivArrow)
            if (arrow != null) {
                // Example: a schedule of "Mon-Fri 9-18\nSat 10-16" splits into 2 lines, so the
                // arrow is shown. A single line gives 1 and a null schedule gives 0, and both hide
                // it.
                val lineCount = company?.scheduleString?.lines()?.size ?: 0
                arrow.visibility = if (lineCount > 1) View.VISIBLE else View.GONE
            }
            val schedule = it.findViewById<View>(R.id.llSchedule)
            // Each schedule line becomes one popup item. Tapping an item only dismisses the popup
            // and returns false, so nothing else handles it.
            if (schedule != null) schedule.setOnClickListener { v ->
                val popup = PopupMenu(context, v)
                company?.scheduleString?.lines()?.forEach { line ->
                    popup.menu.add(line)
                }
                popup.setOnMenuItemClickListener {
                    popup.dismiss()
                    false
                }
                popup.show()
            }

            var button = it.findViewById<View>(R.id.btnMap)
            if (button != null) button.setOnClickListener { startMap() }

            button = it.findViewById(R.id.btnCall)
            if (button != null) button.setOnClickListener { v ->
                showPhones(v)
            }

            button = it.findViewById(R.id.btnChat)
            if (button != null) button.setOnClickListener { startChat() }

            button = it.findViewById(R.id.btnRecord)
            if (button != null) button.setOnClickListener { startRecord() }

            var text = it.findViewById<TextView>(net.garnetix.mashasasha.R.id.tvAddress)
            if (text != null) text.text = company?.addressString

            text = it.findViewById(R.id.tvSchedule)
            // A worker shows a fixed individual-worker label instead of the schedule.
            if (text != null) text.text = if (company?.isWorker == true) {
                Garnetix.getStr(R.string.individual_worker)
            } else {
                company?.singleSchedule
            }

            val rvLinks = it.findViewById<RecyclerView>(R.id.rvLinks)
            if (rvLinks != null) rvLinks.adapter = linksAdapter

            // The links are handed to the adapter even when the header has no links list, so
            // `linksAdapter` always reflects the current company.
            linksAdapter.links = company?.links ?: arrayListOf()

            // With no links the header is raised to 284dp instead of the 228dp set in
            // `onViewCreated`. A null links list makes this check false and keeps the height.
            if (company?.links?.isEmpty() == true) {
                if (parentFragment != null && parentFragment !is CompanyBottomDialog) {
                    context.setCollapsingHeight(
                        Garnetix.getDimen(R.dimen.toolbar_company_height_284dp),
                        false
                    )
                    it.enableCollapsing(true)
                }
            }
        }

        setupViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An options menu is only requested when hosted by a real parent that is not the bottom
        // dialog.
        setHasOptionsMenu(parentFragment != null && parentFragment !is CompanyBottomDialog)

        if (parentFragment?.parentFragment?.childFragmentManager?.backStackEntryCount == 0) {
            setBottomNavigationEnabled(true)
        }

        if (parentFragment is CompanyWrapper) {
            setCollapsible(true)
        }

        // The parcel is read through the helper that takes the class, and it is null when the
        // id-based factory was used.
        company = arguments?.getParcelableExtra("beauty_shop", CompanyInfo::class.java)

        // Example: with no parcel and "bsID" = 42 the id becomes 42 and the name comes from
        // "title". With a parcel, both id and name come from the parcel instead.
        companyId = company?.id ?: arguments?.getInt("bsID") ?: 0
        name = company?.name ?: arguments?.getString("title")
    }

    /**
     * Every listener the widgets may need is passed to the factory in one list. The factory runs
     * before `onCreate`, so these lambdas must not read arguments eagerly.
     */
    private fun createWidgetListeners(): ArrayList<DashboardEvent> = arrayListOf(
        createItemClick(),
        createMoreClick(),
        createLinkClick(),
        createCollectionClickListener(),
        createExampleClick(),
        createReviewClick()
    )

    private fun createReviewClick(): ReviewClickListener {
        return object : ReviewClickListener {
            override fun onDeleteClicked(review: Review) {
                deleteReview(review)
            }

            override fun onComplaintClicked(review: Review) {
                contentComplaint(review)
            }

            override fun addReview() {
                createReview()
            }

            override fun addComplaint() {
                createComplaint()
            }

            override fun onItemClicked(position: Int) {
                startReviews(position)
            }
        }
    }

    /**
     * Each action that needs a user session returns early when `checkAuth` fails, and does nothing
     * else in that case.
     */
    private fun contentComplaint(review: Review) {
        if (!GarnetixUtils.checkAuth(childFragmentManager)) return
        val complaintDialog = ComplaintBottomDialog.newInstance(review, companyId)
        complaintDialog.show(childFragmentManager)
    }

    /**
     * Uses `company!!`, so it relies on the review widgets existing only once the company has been
     * set.
     */
    private fun createReview() {
        if (!GarnetixUtils.checkAuth(childFragmentManager)) return
        AddReviewFragment.newInstance(
            company!!.id
        ).show(childFragmentManager)
    }

    private fun createComplaint() {
        if (!GarnetixUtils.checkAuth(childFragmentManager)) return
        company?.let {
            ComplaintFragment.newInstance(it).show(childFragmentManager)
        }
    }

    /**
     * Only stores the review and opens the confirmation. The actual removal happens when
     * `DeleteDialog.DELETE_RESULT` arrives in `onActivityResult`.
     */
    private fun deleteReview(review: Review) {
        deletedReview = review
        val dialog = DeleteDialog()
        dialog.setHeader(Garnetix.getStr(R.string.attention))
        dialog.setMessage(Garnetix.getStr(R.string.hint_delete_review))
        dialog.show(childFragmentManager, "DeleteDialog")
    }

    /**
     * Only values matching the web URL pattern open a custom tab; anything else is ignored.
     */
    private fun createLinkClick() = LinkClickListener { value ->
        if (Patterns.WEB_URL.matcher(value).matches()) GoogleTabsUtils.openGoogleTabs(
            context,
            value
        )
    }

    private fun createExampleClick() = ExamplesClickListener {
        route(
            ExamplesFragment.newInstance(
                company?.ejectCompany()
            )
        )
    }

    private fun createCollectionClickListener() = object : CollectionClickListener {
        override fun onCollectionClicked(position: Int, collection: ArrayList<out ImageAdapter>) {
            route(AlbumFragment.newInstance(position, collection))
        }
    }

    /**
     * Dispatches on the widget's factory name string. A name that matches no branch does nothing,
     * and `id` is passed as a string to the group service screens.
     */
    private fun createItemClick() = ItemClickListener { id, factoryName ->
        when (factoryName) {
            "DiscountsWidget" -> route(
                DealFragment.newInstance(
                    id
                )
            )
            "WorkersWidget" -> startWorker(id)
            "ServicesWidget" -> startServiceInfo(id)
            "GroupServicesWidget" -> route(
                GroupServiceFragment.newInstance(
                    company?.ejectCompany(),
                    id.toString()
                )
            )
            // This branch opens the entry-time screen, and only after the auth check passes.
            GroupServicesWidget::class.simpleName -> {
                if (GarnetixUtils.checkAuth(childFragmentManager)) {
                    route(
                        GroupServiceEntryTimeFragment.newInstance(
                            company?.ejectCompany(),
                            id.toString()
                        )
                    )
                }
            }
            "CertificatesWidget" -> {
                route(
                    CertificateTemplateFragment.newInstance(
                        company?.ejectCompany(),
                        id
                    )
                )
            }
        }
    }

    /**
     * Opens the worker screen with the stripped-down company from `ejectCompany` and the worker
     * id.
     */
    private fun startWorker(workerId: Int) {
        route(WorkerWrapper.newInstance(company?.ejectCompany(), workerId))
    }

    /**
     * Each "more" tap is matched against exact factory names with independent checks; an unknown
     * name opens nothing.
     */
    private fun createMoreClick() = MoreClickListener { factoryName ->
        if (factoryName == "DiscountsWidget") {
            startDiscounts()
        }

        if (factoryName == "ServicesWidget") {
            startServices()
        }

        if (factoryName == "ReviewsWidget") {
            startReviews()
        }

        if (factoryName == "GroupServicesWidget") {
            startGroupServices()
        }

        if (factoryName == "CertificatesWidget") {
            startCertificates()
        }
    }

    private fun startCertificates() {
        route(CertificateTemplatesFragment.newInstance(company?.ejectCompany()))
    }

    /**
     * The default position of 0 is used by the "more" tap; a review item tap passes its own
     * position.
     */
    private fun startReviews(position: Int = 0) {
        route(ReviewsFragment.newInstance(company!!, position))
    }

    private fun startServices() {
        route(ServicesFragment.newInstance(company?.ejectCompany()))
    }

    /**
     * Falls back to id 0 when the company is still null.
     */
    private fun startDiscounts() {
        route(DiscountWrapper.newInstance(company?.id ?: 0))
    }

    private fun startGroupServices() {
        route(GroupServicesFragment.newInstance(company!!.ejectCompany()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCompanyBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    /**
     * The favorite icon mirrors `isFavorites` and is made visible only once a company exists.
     * Calls to `supportInvalidateOptionsMenu` after a load or a toggle rerun this method to update
     * it.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        context.toolbar.setOnMenuItemClickListener(this)
        inflater.inflate(R.menu.company_menu, menu)

        favMenu = menu.findItem(R.id.like)
        shareMenu = menu.findItem(R.id.share)

        if (company != null) {
            if (company?.isFavorites == true) {
                favMenu?.setIcon(R.drawable.ic_action_favorites_checked)
            } else {
                favMenu?.setIcon(R.drawable.ic_action_favorites_unchecked)
            }

            favMenu?.isVisible = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Default header height of 228dp; `setupCompanyInfo` may later raise it when there are no
        // links.
        if (parentFragment !is CompanyBottomDialog) {
            context.setCollapsingHeight(
                Garnetix.getDimen(R.dimen.toolbar_company_height_228dp),
                false
            )
        }

        // Nested scrolling is turned off, and each widget is spaced with a 16dp margin decoration.
        binding?.companyWidgets?.isNestedScrollingEnabled = false
        binding?.companyWidgets?.adapter = adapter
        binding?.companyWidgets?.addItemDecoration(
            LayoutMarginDecoration(
                1,
                Garnetix.getDimen(R.dimen.margin_16dp)
            )
        )
        binding?.recordButton?.setOnClickListener(this)

        // Without a parcel the company must be fetched first. Otherwise the list is rendered at
        // once, and the header is filled in `onResume`.
        if (company == null) {
            loadCompany()
        } else {
            setupViews()
        }
    }

    /**
     * On success it hides the progress bar, stores the result, clears `isVip` and then renders the
     * header and list through `setupCompanyInfo`. Both an error result and a failed call go to
     * `onGlobalError`.
     */
    private fun loadCompany() {
        viewModel.executeQuery(
            viewModel.repository.apiLoadCompany(companyId),
            { data ->
                if (data.isError) {
                    viewModel.onGlobalError(data.error)
                } else {
                    hideProgressBar()

                    company = data.data

                    company?.isVip = false

                    setupCompanyInfo()
                }
            }, { error ->
                viewModel.onGlobalError(error)
            })
    }

    /**
     * Returns without doing anything once the view is gone. Otherwise it rebuilds the widgets from
     * `company!!`, refreshes the links and the menu, reveals the layout and fills the client
     * block.
     */
    private fun setupViews() {
        if (binding == null) return
        widgets = factory.createWidgets(company!!, context)
        adapter.setItems(widgets)

        linksAdapter.links = company?.links ?: arrayListOf()

        context.supportInvalidateOptionsMenu()

        binding?.companyLayout?.visibility = View.VISIBLE

        setupClientInfo()
    }

    /**
     * Looks up the tapped link by position in the current company. It matches `value` against the
     * URL pattern, but opens `fullLink`.
     */
    private val linksAdapter by lazy {
        LinksAdapter { _, position ->
            val link = company?.links?.get(position)
            if (link != null) {
                if (Patterns.WEB_URL.matcher(link.value).matches()) {
                    GoogleTabsUtils.openGoogleTabs(
                        context,
                        link.fullLink
                    )
                }
            }
        }
    }

    /**
     * Example: a bonus balance of 150, a balance of 1000 and a cashback of 5 are written as the
     * decimal-formatted balances and as "<before> 5%". A company without client info hides the
     * whole block.
     */
    private fun setupClientInfo() {
        val clientInfo = company?.clientInfo

        if (clientInfo != null) {
            val bonuses: String = StringUtils.getDecimalFormat(clientInfo.bonus.balance)
            val money: String = StringUtils.getDecimalFormat(clientInfo.balance)
            val cashback = String.format(
                "%s %s%%",
                getString(R.string.before),
                clientInfo.bonus.cashback
            )

            if (!TextUtils.isEmpty(bonuses)) {
                binding?.tvBonus?.text = bonuses
            }

            if (!TextUtils.isEmpty(money)) {
                binding?.tvBalance?.text = money
            }

            if (!TextUtils.isEmpty(cashback)) {
                binding?.tvCashback?.text = cashback
            }
        } else {
            binding?.rlClientInfo?.visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        if (view.id == net.garnetix.mashasasha.R.id.record_button) {
            startRecord()
        }
    }

    /**
     * Results arrive here from dialogs and from the activity; any request code without a branch is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A review was added
            88 -> {
                // Adds the new review's rating to the company, then lets the adapter update its
                // widgets with the same data.
                val review = data?.getParcelable("review", Review::class.java)

                review?.let {
                    company?.addRating(it.rating)
                }

                adapter.performActivityResult(requestCode, data)
            }
            // A review was removed
            8 -> {
                // Subtracts the removed review's rating. This same code 8 is what the delete
                // confirmation below sends to the activity.
                val review = data?.getParcelable("review", Review::class.java)

                review?.let {
                    company?.removeRating(it.rating)
                }

                adapter.performActivityResult(requestCode, data)
            }
            // Passes the result intent on to `startEntryByServicesOrWorker`, which relaunches it
            // with the company attached.
            2212221 -> startEntryByServicesOrWorker(data)

            // Review deletion confirmed
            DeleteDialog.DELETE_RESULT -> {
                // The progress dialog is hidden only on success. On success the activity is told
                // with code 8, carrying the deleted review and the company id. If no review was
                // remembered, id 0 is sent.
                showProgressDialog()

                viewModel.executeQuery(
                    viewModel.repository.apiRemoveReview(deletedReview?.id ?: 0),
                    {
                        if (it.isError) {
                            viewModel.onError(it.error)
                        } else {
                            hideProgressDialog()

                            val answer = Intent()
                            answer.putExtra("review", deletedReview)
                            answer.putExtra("bsID", companyId)

                            context.onActivityResult(8, Activity.RESULT_OK, answer)
                        }
                    }, {
                        viewModel.onError(it)
                    })
            }
        }
    }

    /**
     * Passes the company's currency along with the service id, so the description screen can show
     * prices.
     */
    private fun startServiceInfo(serviceID: Int) =
        route(
            ServiceDescriptionFragment.newInstance(
                company?.ejectCompany(),
                company?.currency,
                serviceID
            )
        )

    /**
     * Navigation goes through the parent's `replaceFragment`. A `CompanyBottomDialog?` check also
     * matches a null parent. For a dialog host, the fragment three levels up performs the replace;
     * otherwise the direct parent does, and a null or absent target means nothing happens.
     */
    private fun route(fragment: Fragment) {
        if (parentFragment is CompanyBottomDialog?) {
            (parentFragment?.parentFragment?.parentFragment as BaseAppFragment?)
                ?.replaceFragment(fragment)

            return
        }

        (parentFragment as BaseAppFragment?)
            ?.replaceFragment(fragment)
    }

    /**
     * Adds the company to the incoming intent and relaunches it with request code 2002. A null
     * intent starts nothing.
     */
    private fun startEntryByServicesOrWorker(data: Intent?) {
        data?.putExtra("beauty_shop", company?.ejectCompany())
        data?.let { activity?.startActivityForResult(it, 2002) }
    }

    /**
     * Needs both a session and a loaded company. Workers go straight to `EntryActivity` with code
     * 2002, and other companies get the appointment dialog.
     */
    private fun startRecord() {
        if (!GarnetixUtils.checkAuth(childFragmentManager)) return
        company ?: return

        if (company?.isWorker == true) {
            context.startActivityForResult(EntryActivity.getIntent(context, company?.ejectCompany()), 2002)
        } else {
            CreateAppointmentDialog.newInstance(company).show(childFragmentManager)
        }
    }

    /**
     * Each phone is formatted for display before being added to the popup.
     */
    private fun showPhones(view: View) {
        if (company?.phones?.isEmpty() == true) return
        val popup = PopupMenu(context, view)
        company?.phones?.forEach { phone ->
            popup.menu.add(FormatUtils.getUIPhone(phone))
        }
        popup.setOnMenuItemClickListener(createPopupClick())
        popup.show()
    }

    /**
     * The number passed to the call dialog is the formatted popup title, not the raw stored phone.
     * Returning true marks the tap as handled.
     */
    private fun createPopupClick() = PopupMenu.OnMenuItemClickListener { item ->
        val phone = item.title.toString()
        val dialog = CallDialog()
        dialog.setPhone(phone)
        dialog.show(context.supportFragmentManager, "CallDialog")

        true
    }

    private fun startMap() = route(MapFragment.newInstance(company))

    /**
     * The chat screen is only opened from the dialog's listener callback, with the bundle that
     * callback supplies.
     */
    private fun startChat() {
        if (!GarnetixUtils.checkAuth(childFragmentManager)) return

        val dialog = CreateDialogUtil(
            company
        )
        dialog.createDialog()
        dialog.setDialogListener { bundle ->
            route(ChatWrapper.newInstance(bundle))
        }
    }

    /**
     * Does nothing until the company is loaded and the user is authorized, and always returns
     * false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (company == null) return false
        if (!GarnetixUtils.checkAuth(childFragmentManager)) return false

        if (item.itemId == R.id.like) {
            favoriteClick()
        }

        if (item.itemId == R.id.share) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, company?.companyLink)
            shareIntent.type = "text/plain"
            startActivity(Intent.createChooser(shareIntent, resources.getText(R.string.share)))
        }

        return false
    }

    /**
     * Example: when `isFavorites` is true the remove call is made. On success the flag flips to
     * false, the menu is rebuilt, the activity receives the updated company with code 2222, and
     * the removed-from-favorites message is shown.
     */
    private fun favoriteClick() {
        val remove = company?.isFavorites ?: false

        viewModel.executeQuery(if (remove) {
            viewModel.repository.apiRemoveFromFavorites(companyId)
        } else {
            viewModel.repository.apiAddToFavorites(companyId)
        }, { data ->
            if (data.isError) {
                viewModel.onError(data.error)
            } else {
                company?.let { it.isFavorites = !it.isFavorites }
                context.supportInvalidateOptionsMenu()

                val answer = Intent()
                answer.putExtra(
                    "beauty_shop",
                    company
                )

                context.onActivityResult(
                    2222,
                    Activity.RESULT_OK,
                    answer
                )

                val message = if (company?.isFavorites == true) {
                    R.string.added_to_favorites
                } else {
                    R.string.removed_from_favorites
                }

                showMessage(message)
            }
        }, { error ->
            viewModel.onError(error)
        })
    }

    /**
     * Restores the collapsed-style toolbar colors and icons and detaches the offset listener, so
     * the next screen does not inherit the white header look.
     */
    override fun onPause() {
        super.onPause()

        context.toolbar.setTitleTextColor(Garnetix.getClr(R.color.text_primary))
        context.findViewById<AppBarLayout>(R.id.app_bar).removeOnOffsetChangedListener(iconChanger)

        if (RepositoryImpl.getInstance().isDarkTheme) {
            setupDarkToolbar()
        } else {
            setupLightToolbar()
        }
    }

    override fun onDestroyView() {
        // Cleared before `super` so later callbacks, for example from `loadCompany`, find no
        // binding and skip view work.
        binding = null
        super.onDestroyView()
    }

    /**
     * The error view's retry repeats the same fetch by `companyId`.
     */
    override fun onReloadView() {
        loadCompany()
    }
}
