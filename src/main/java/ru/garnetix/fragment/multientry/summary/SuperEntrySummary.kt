/*
 * Shows a summary of pending bookings passed in as a list of MultiEntry plus an optional
 * reservation payload, and lets the user remove bookings, edit comments, accept conditions, then
 * confirm, move or prepay. onCreate reads the arguments and hands conditions and currency to two
 * adapters; onViewCreated picks one adapter from the mode of the first MultiEntry and builds the
 * header and buttons. Confirmation goes through an OkHttpQuery, moving goes through the view
 * model, and prepayment opens PrepaymentFragment, which reports back through onSuccessPay or
 * onFailurePay. On success the entries are filled with company and worker data and returned to the
 * hosting EntryActivity, which is then finished.
 */
package ru.garnetix.fragment.multientry.summary

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import org.json.JSONObject

import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.dialog.entry.DescriptionDialog
import ru.garnetix.fragment.multientry.prepayment.PrepaymentFragment
import ru.garnetix.http.OkHttpQuery
import ru.garnetix.http.POST
import ru.garnetix.http.Queries
import ru.garnetix.http.json.JSON
import ru.garnetix.listener.HttpResponseListener
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.getParcelableArrayListExtra
import ru.garnetix.migration.common.getParcelableExtra
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.data.RepositoryImpl
import ru.garnetix.migration.entity.Entry
import ru.garnetix.migration.entity.Master
import ru.garnetix.migration.entity.MultiEntry
import ru.garnetix.migration.entity.retrofit.request.MoveAppointmentRequest
import ru.garnetix.migration.entity.retrofit.response.ReservationResponse
import ru.garnetix.migration.module.entry.ConditionsBottomDialog
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.AmPmUtils
import ru.garnetix.util.AnalyticsHelper
import ru.garnetix.util.GarnetixUtils

class SuperEntrySummary : BaseAppFragment(), PrepaymentFragment.Callback {

    /**
     * Replaced from the arguments in onCreate. In one-time mode each item is a row; otherwise only
     * item 0 is used and its entries are the rows.
     */
    private var multiEntries = arrayListOf<MultiEntry>()
    /**
     * Both adapters are built lazily, but only one is attached in setupAdapter. Each gets its own
     * listener object, and both listeners act on this fragment's shared state.
     */
    private val multiOneTimeAdapter: MultiOneTimeAdapter by lazy { MultiOneTimeAdapter(createChangeEntryListener()) }

    private val multiDiffTimeAdapter: MultiDiffTimeAdapter by lazy { MultiDiffTimeAdapter(createChangeEntryListener()) }
    /**
     * Set together with clickedMultiEntryPosition when a comment is tapped, and read again in
     * onDescriptionReceived to find the entry that gets the new text.
     */
    private var clickedEntryPosition = 0
    private var clickedMultiEntryPosition = 0
    /**
     * Set in onViewCreated from the first MultiEntry's mode. Until then it is false, so callbacks
     * would take the per-entry branch.
     */
    private var isOneTime: Boolean = false
    /**
     * Its conditions, acquiring and acquiringV2 fields decide which buttons setupButtons shows and
     * where the payment click leads.
     */
    var reservation: ReservationResponse.Data? = null

    override val viewModel: BlankViewModel by lazy {
        ViewModelProvider(this).get(BlankViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.entry_saving)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.sendView("Подтверждение записи", this)
        setHasOptionsMenu(true)
        // A missing argument gives an empty list, but onViewCreated reads element 0, so
        // newInstance must be given at least one MultiEntry.
        multiEntries = arguments?.getParcelableArrayListExtra("super_entry", MultiEntry::class.java)
            ?: arrayListOf()

        reservation = arguments?.getParcelableExtra(RESERVATION, ReservationResponse.Data::class.java)

        // The adapters get conditions and currency before any view exists. A null reservation
        // passes null conditions.
        multiOneTimeAdapter.setConditions(reservation?.conditions)
        multiOneTimeAdapter.setCurrency(context.company?.currency)

        multiDiffTimeAdapter.setConditions(reservation?.conditions)
        multiDiffTimeAdapter.setCurrency(context.company?.currency)

    }

    private fun createChangeEntryListener() = object : ChangeEntryListener {
        override fun onDelete(position: Int) {
            // The cancel call reads the item at position, so it has to run before the removal. The
            // other order would cancel the neighbouring booking instead.
            if (isOneTime) {
                cancelOne(position)
                multiEntries.removeAt(position)
                multiOneTimeAdapter.notifyDataSetChanged()
            } else {
                cancelDiff(position)
                // In per-entry mode only one entry inside the first MultiEntry is removed, not the
                // whole MultiEntry.
                multiEntries[0].removeEntryAt(position)
                multiDiffTimeAdapter.notifyDataSetChanged()

            }
        }

        override fun onCommentClicked(position: Int, multiEntryPosition: Int) {
            clickedEntryPosition = position
            clickedMultiEntryPosition = multiEntryPosition
            showDescription()
        }

        override fun onConditionsClicked(condition: ReservationResponse.Condition) {
          ConditionsBottomDialog.newInstance(condition).show(childFragmentManager)
        }
    }

    private fun showDescription() {
        val args = Bundle().apply {
            // getEntryAt may return null, in which case the dialog gets a null description.
            putString("description", multiEntries[clickedMultiEntryPosition].getEntryAt(clickedEntryPosition)?.comment)
        }
        val descriptionDialog = DescriptionDialog()
        descriptionDialog.setCustomTitle(Garnetix.getStr(R.string.comment))
        descriptionDialog.setCustomMessage(Garnetix.getStr(R.string.leave_comment))
        descriptionDialog.arguments = args
        // onActivityResult handles DESCRIPTION_CODE by writing the returned text into the entry at
        // the remembered positions.
        descriptionDialog.show(childFragmentManager, "DescriptionDialog")
    }


    /**
     * Collects the ids of every source booking at position and skips ids of 0. For example,
     * sources with ids 15, 0 and 27 send [15, 27]. If every id is 0, no request is sent.
     */
    fun cancelOne(position: Int) {
        val entryIds = arrayListOf<Long>()

        multiEntries[position].sources.forEach {
            if (it.id != 0L) entryIds.add(it.id)
        }
        if (entryIds.isEmpty()) return

        OkHttpQuery(
            Queries.megaCancelReservation(),
            context,
            createCancelListener(),
            POST.createCancelParams(entryIds, context.company!!.id)
        ).execute()
    }

    /**
     * Cancels only the single entry at position in the first MultiEntry. The company id falls back
     * to 0 when there is no company.
     */
    fun cancelDiff(position: Int) {
        val entryIds = arrayListOf<Long>()
        multiEntries[0].getEntryAt(position)?.let {
            if (it.id != 0L) entryIds.add(it.id)
        }

        if (entryIds.isEmpty()) return

        OkHttpQuery(
            Queries.megaCancelReservation(), context,
            createCancelListener(),
            POST.createCancelParams(
                entryIds, context.company?.id ?: 0
            )
        ).execute()
    }

    /**
     * Cancel results and errors are both ignored, and the local list changes whatever the server
     * answers.
     */
    private fun createCancelListener() = object : HttpResponseListener {
        override fun onAnswerReceived(json: JSONObject) {
            // do nothing
        }

        override fun onError(error: String, code: Int) {
            // do nothing
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.fragment_super_entry_summary, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header always comes from the first MultiEntry's company, and mode 1 selects the
        // one-time adapter.
        val beautyShop = multiEntries[0].company
        isOneTime = multiEntries[0].mode == 1

        // The logo is loaded only when images is non-null, and it is cropped to a circle.
        if (beautyShop?.images != null) Glide.with(context)
            .load(beautyShop?.images?.big ?: "")
            .apply(RequestOptions.circleCropTransform())
            .into(requireView().findViewById<ImageView>(R.id.logo))
        requireView().findViewById<TextView>(R.id.company_name).text = beautyShop?.name

        // The address row is hidden when the company has no address.
        if (beautyShop?.address != null)
            requireView().findViewById<TextView>(R.id.beauty_shop_address).text = beautyShop.addressString
        else
            requireView().findViewById<TextView>(R.id.beauty_shop_address).visibility = View.GONE

        // setupAdapter relies on isOneTime, which is assigned just above, so this order is needed.
        setupAdapter()
        setupButtons()

        // Ticking the box only restyles btnConditions. The real gate is the isChecked test inside
        // the btnPayment click handler.
        requireView().findViewById<CheckBox>(R.id.cbAccept).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<TextView>(R.id.btnConditions).background = Garnetix.getDrwbl(R.drawable.green_gradient)
                requireView().findViewById<TextView>(R.id.btnConditions).setTextColor(Garnetix.getClr(R.color.white))
            } else {
                requireView().findViewById<TextView>(R.id.btnConditions)
                    .setBackgroundColor(Garnetix.getClr(R.color.gray_05))
                requireView().findViewById<TextView>(R.id.btnConditions).setTextColor(Garnetix.getClr(R.color.gray_tertiary))
            }
        }

        requireView().findViewById<CardView>(R.id.btnPayment).setOnClickListener {
            if(!requireView().findViewById<CheckBox>(R.id.cbAccept).isChecked) return@setOnClickListener

            // Without acquiringV2 the entries are confirmed or moved directly. Otherwise the user goes to
            // the payment page built below.
            if(reservation?.acquiringV2 == null) {
                // A createMode of 32 moves the existing booking; any other mode confirms the new
                // ones.
                if (context.createMode == 32) moveRecordApiCall() else createRecordApiCall()
            } else {
                reservation?.run {
                    context.replaceFragment(
                        PrepaymentFragment.newInstance(
                            Uri.parse(acquiringV2).buildUpon().apply {
                                // Source ids of all MultiEntries come first, then copy ids,
                                // numbered without gaps. For example, A with sources [5] and
                                // copies [7], plus B with sources [6], gives records[0]=5,
                                // records[1]=6 and records[2]=7.
                                multiEntries.flatMap { it.sources }
                                    .plus(multiEntries.flatMap { it.copies })
                                    .forEachIndexed { index, entry ->
                                        appendQueryParameter("records[$index]", entry.id.toString())
                                    }
                                appendQueryParameter("company", beautyShop?.id.toString())
                                appendQueryParameter("token", Preferences.getInstance().token)
                                // The payment page gets the app theme as "dark" or "light", taken
                                // from the repository flag.
                                appendQueryParameter("theme", if (RepositoryImpl.getInstance().isDarkTheme) "dark" else "light")
                            }.build().toString(), this@SuperEntrySummary
                        )
                    )
                }
            }
        }

        // No checkbox test here. setupButtons shows this button only when there are no conditions
        // and no acquiring URL.
        requireView().findViewById<TextView>(R.id.record_button).setOnClickListener {
            if (context.createMode == 32) {
                moveRecordApiCall()
            } else {
                createRecordApiCall()
            }
        }

        requireView().findViewById<TextView>(R.id.payment_button).setOnClickListener {
            // The older acquiring URL is passed as it is, with no records, company, token or theme
            // parameters.
            context.replaceFragment(PrepaymentFragment.newInstance(reservation?.acquiring, this@SuperEntrySummary))
        }
    }

    private fun setupButtons() {
        // Non-empty conditions show the accept block, whose button reads payment, move or entry.
        // Otherwise payment_button shows when acquiring is set, and record_button, labelled move
        // or entry, shows when it is not.
        if(reservation?.conditions?.isNotEmpty() == true) {
            requireView().findViewById<TextView>(R.id.record_button).isVisible = false
            requireView().findViewById<LinearLayoutCompat>(R.id.llConditionsAccept).isVisible = true
            if(reservation?.acquiringV2 != null) {
                requireView().findViewById<TextView>(R.id.btnConditions).text =
                    Garnetix.getStr(R.string.title_payment_button)
            } else if(context.createMode == 32) {
                requireView().findViewById<TextView>(R.id.btnConditions).setText(R.string.move)
            } else {
                requireView().findViewById<TextView>(R.id.btnConditions).setText(R.string.entry)
            }
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.llConditionsAccept).isVisible = false
            if(reservation?.acquiring != null) {
                requireView().findViewById<TextView>(R.id.payment_button).isVisible = true
                requireView().findViewById<TextView>(R.id.record_button).isVisible = false
            } else {
                requireView().findViewById<TextView>(R.id.record_button).isVisible = true
                requireView().findViewById<TextView>(R.id.payment_button).isVisible = false
                if (context.createMode == 32) {
                    requireView().findViewById<TextView>(R.id.record_button).setText(R.string.move)
                } else {
                    requireView().findViewById<TextView>(R.id.record_button).setText(R.string.entry)
                }
            }
        }
    }

    /**
     * One-time mode gives the adapter the whole list, while the other mode gives only the first
     * MultiEntry as its model. Both get the activity's worker list.
     */
    private fun setupAdapter() {
        if (isOneTime) {
            multiOneTimeAdapter.setMultiEntries(multiEntries)
            multiOneTimeAdapter.setWorkers(context.workerList)

            requireView().findViewById<RecyclerView>(R.id.multi_entry_list)
                .adapter = multiOneTimeAdapter
        } else {
            multiDiffTimeAdapter.model = multiEntries[0]
            multiDiffTimeAdapter.setWorkers(context.workerList)
            requireView().findViewById<RecyclerView>(R.id.multi_entry_list)
                .adapter = multiDiffTimeAdapter

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Other request codes are ignored.
        if (requestCode == DESCRIPTION_CODE) onDescriptionReceived(intent)
    }

    private fun onDescriptionReceived(intent: Intent?) {
        val description: String? = intent?.getStringExtra("description")
        // When the extra is missing, description is null and the entry's comment is cleared.
        multiEntries[clickedMultiEntryPosition].getEntryAt(clickedEntryPosition)?.comment = description
        if (isOneTime) multiOneTimeAdapter.notifyDataSetChanged()
        else multiDiffTimeAdapter.notifyDataSetChanged()
    }

    /**
     * On success it shows the server's data.message and returns the entries to the activity. On
     * error it shows the text, and code 333 also resets the selection through returnToTime.
     */
    private fun createSaveEntriesListener(): HttpResponseListener {
        return object : HttpResponseListener {
            override fun onError(error: String, code: Int) {
                showMessage(error)
                if (code == 333) returnToTime()
            }

            override fun onAnswerReceived(json: JSONObject) {
                val response = JSON(json.getJSONObject("data"))
                showMessage(response.getString("message"))
                sendEntriesToGarnetix()
            }

        }
    }

    /**
     * Clears each MultiEntry's time and sets every entry id to 0, so later cancel calls skip these
     * entries, then goes back one screen.
     */
    private fun returnToTime() {
        multiEntries.forEach { multiEntry ->
            multiEntry.clearTime()
            multiEntry.entries.forEach {
                it.id = 0
            }
        }
        popBackStack()
    }

    /**
     * Fills each entry with the company, the matching worker's image and name, a Master with id 0,
     * and the currency. It then finishes the activity with result code 221, carrying the list
     * under "super" and the company under "beauty_shop".
     */
    private fun sendEntriesToGarnetix() {
        val extras = Bundle()
        val entries = arrayListOf<Entry>()

        multiEntries.forEach { multiEntry ->
            multiEntry.entries.forEach { entry ->
                entry.company = context.company

                val worker = GarnetixUtils.findWorkerByID(
                    entry.workerID,
                    context.workerList
                )

                entry.workerImage = worker.image
                entry.workerName = worker.name
                entry.master = Master(0, worker.name ?: "", null)
                entry.currency = context.company?.currency

                entries.add(entry)
            }
        }
        sendEvent(entries)
        extras.putParcelableArrayList("super", entries)
        extras.putParcelable("beauty_shop", context.company)
        context.setResult(221, Intent().apply {
            putExtras(extras)
        })
        context.finish()
    }

    /**
     * Sends up to three events: more than one entry, createMode 22, and more than one distinct
     * worker. For example, workers 3, 3 and 8 give workerIds [3, 8], so the last event carries 2.
     */
    private fun sendEvent(entries: ArrayList<Entry>) {
        if (entries.size > 1) AnalyticsHelper.sendEvent(
            "создание",
            "запись",
            entries.size.toString()
        )
        if (context.createMode == 22) AnalyticsHelper.sendEvent(
            "создание",
            "запись",
            "через сотрудника"
        )

        val workerIds = arrayListOf<Int>()
        multiEntries.forEach { multiEntry ->
            multiEntry.entries.forEach {
                if (!workerIds.contains(it.workerID)) workerIds.add(it.workerID)
            }
        }
        if (workerIds.size > 1) {
            AnalyticsHelper.sendEvent(
                "создание",
                "запись",
                "несколько сотрудников: " + workerIds.size
            )
        }
    }

    /**
     * Valid only while attached to an EntryActivity, because the cast throws for any other host or
     * when there is no activity.
     */
    override val context: EntryActivity
        get() = activity as EntryActivity

    private fun moveRecordApiCall() {
        // The new booking to move into is the first entry of the first MultiEntry, or 0 when that
        // entry is missing.
        val newRecordId = multiEntries[0].getEntryAt(0)?.id ?: 0L

        // The stored move time is converted with AmPmUtils.convertFromAmPm before it is sent.
        val movingTime = AmPmUtils.convertFromAmPm(context.moveTime)
        showProgressDialog()
        viewModel.executeQuery(
            viewModel.repository.apiMoveAppointment(
                MoveAppointmentRequest(
                    oldRecordId = context.moveRecordId, newRecordId = newRecordId,
                    date = context.moveDate, time = movingTime, workerId = context.moveWorkerId
                )
            ),
            onSuccess = {
                if (it.isError) {
                    // A response flagged isError is sent to the view model's error handling rather
                    // than to the success path.
                    viewModel.onError(it.error)
                } else {
                    hideProgressDialog()
                    val intent = Intent().apply {
                        putExtra("entry", it.data)
                        putExtra("beauty_shop", context.company)
                    }
                    // The move path finishes with RESULT_OK, under "entry" and "beauty_shop", not
                    // with the 221 code of the create path, so the caller can tell them apart.
                    context.setResult(Activity.RESULT_OK, intent)
                    context.finish()
                }
            },
            onFailure = { viewModel.onError(it) }
        )
    }

    /**
     * Sends every MultiEntry in one request with the company id, shows the entry_creating text
     * while it runs, and handles the reply in createSaveEntriesListener.
     */
    private fun createRecordApiCall() {
        OkHttpQuery(
            Queries.megaConfirmReservation(),
            context,
            createSaveEntriesListener(),
            POST.createConfirmParams(multiEntries, context.company!!.id),
            Garnetix.getStr(R.string.entry_creating)
        ).execute()
    }

    //после удачной оплаты вызывается это
    override fun onSuccessPay() {
        // The move path calls the move API again. The create path skips the confirm request, shows
        // a success message and returns the entries directly.
        context.setCurrentTitle(getString(R.string.entry_saving))
        if(context.createMode == 32) {
            moveRecordApiCall()
        } else {
            showMessage(R.string.entry_prepayment_succes)
            sendEntriesToGarnetix()
        }
    }

    /**
     * After a failed payment the user stays on this summary with the entries unchanged, and only a
     * dialog is shown.
     */
    override fun onFailurePay() {
        context.setCurrentTitle(getString(R.string.entry_saving))
        val failureDialog = AlertDialog.Builder(context)
        failureDialog.setTitle(R.string.attention)
        failureDialog.setMessage(R.string.entry_prepayment_failed)
        failureDialog.setPositiveButton(R.string.ok) { dialog, _ ->
            dialog.dismiss()
        }
        failureDialog.create().show()
    }


    companion object {
        /**
         * The request code matched in onActivityResult for the comment dialog's result.
         */
        const val DESCRIPTION_CODE = 21312
        const val RESERVATION = "RESERVATION"
        /**
         * The keys "super_entry" and RESERVATION are the same ones onCreate reads back.
         */
        fun newInstance(multiEntries: ArrayList<MultiEntry>, reservation: ReservationResponse.Data?) =
            SuperEntrySummary().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("super_entry", multiEntries)
                    putParcelable(RESERVATION, reservation)
                }
            }
    }

    /**
     * Callbacks from both adapters. position is the row index, and multiEntryPosition picks the
     * MultiEntry that holds the tapped entry.
     */
    interface ChangeEntryListener {

        fun onDelete(position: Int)

        fun onCommentClicked(position: Int, multiEntryPosition: Int)

        fun onConditionsClicked(condition: ReservationResponse.Condition)
    }
}
