/*
 * Shows the user's entries in an upcoming tab and an archive tab. The list is fetched through the
 * view model's repository whenever the tab, the sign-in state or an entry changes. Row callbacks
 * from EntryAdapter arrive as positions and are looked up in entries, the list handed to the
 * adapter at construction. Cancelling runs through DeleteDialog and then onActivityResult, with
 * cancelId carrying the chosen entry between them. Rebooking and moving open EntryActivity, and
 * the list reloads when it returns.
 */
package ru.garnetix.fragment.entry

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.adapter.EntryAdapter
import ru.garnetix.dialog.AddEntryToCalendarDialog
import ru.garnetix.dialog.CallDialog
import ru.garnetix.dialog.DeleteDialog
import ru.garnetix.dialog.LoginDialog
import ru.garnetix.fragment.wrapper.ChatWrapper
import ru.garnetix.fragment.wrapper.CompanyWrapper
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.entity.Entry
import ru.garnetix.migration.module.entry.ConditionsBottomDialog
import ru.garnetix.util.GarnetixUtils

/** The user's upcoming entries and archive, with every row action of [EntryAdapter]. */
class EntriesFragment : BaseAppFragment(), EntryAdapter.OnItemClickListener {

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lives as long as the fragment
     * does, across configuration changes.
     */
    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private val entries = arrayListOf<Entry>()
    private val adapter = EntryAdapter(this).apply { setEntries(entries) }
    /**
     * False means the upcoming tab and true the archive; it decides which list reload asks for and
     * whether a confirmed cancel cancels or deletes.
     */
    private var archive = false
    /**
     * Id of the entry whose confirmation dialog is open; onActivityResult reads it when the answer
     * comes back, so it must be set before the dialog is shown.
     */
    private var cancelId = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_entries, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered on the same childFragmentManager that reload hands to checkAuth; a SIGNED_IN
        // result there loads the list again.
        childFragmentManager.setFragmentResultListener(LoginDialog.SIGNED_IN, viewLifecycleOwner) { _, _ -> reload() }
        val tabs = view.findViewById<TabLayout>(R.id.tabs)
        // The tabs are added before the listener below, so selecting the initial tab triggers no
        // reload; the explicit reload at the end of this method does the first load.
        tabs.addTab(tabs.newTab().setText(R.string.entries_upcoming), !archive)
        tabs.addTab(tabs.newTab().setText(R.string.entries_archive), archive)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The archive tab was added second, so position 1 is the archive and 0 is
                // upcoming.
                archive = tab.position == 1
                reload()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        view.findViewById<RecyclerView>(R.id.rvList).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        reload()
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.title_entries)
    }

    /**
     * Does nothing when checkAuth fails; the SIGNED_IN listener calls it again after sign-in. past
     * keeps the tab the request was made for, so the callback can compare it with the tab shown
     * when the answer arrives.
     */
    private fun reload() {
        if (!GarnetixUtils.checkAuth(childFragmentManager)) return
        val past = archive
        viewModel.executeQuery(viewModel.repository.apiGetEntries(past, 0, 0), { r ->
            // The answer of a tab left meanwhile is dropped.
            if (past != archive) return@executeQuery
            adapter.setPast(past)
            // The adapter is cleared before either branch, so an error leaves the list empty
            // rather than showing the other tab's rows.
            adapter.clear()
            if (r.isError) viewModel.onError(r.error) else adapter.addItems(r.data!!)
        }, viewModel::onError)
    }

    override fun onConditionsClick(position: Int) {
        // getOrNull makes a click whose position lies outside entries, for example after a reload
        // cleared the list, do nothing.
        val entry = entries.getOrNull(position) ?: return
        ConditionsBottomDialog.newInstance(entryId = entry.id).show(childFragmentManager)
    }

    override fun onRetryClick(position: Int) = startEntry(position, 12)

    override fun onMoveClick(position: Int) = startEntry(position, 32)

    /**
     * Opens EntryActivity with the tapped entry and its company in the given mode; whatever it
     * returns comes back under REQUEST_ENTRY.
     */
    private fun startEntry(position: Int, createMode: Int) {
        val entry = entries.getOrNull(position) ?: return
        startActivityForResult(EntryActivity.getIntent(requireContext(), entry.company, createMode = createMode, entry = entry), REQUEST_ENTRY)
    }

    override fun onItemClick(position: Int) {
        val entry = entries.getOrNull(position) ?: return
        AddEntryToCalendarDialog().apply { arguments = bundleOf("entry" to entry) }
            .show(context.supportFragmentManager, "AddEntryToCalendarDialog")
    }

    override fun onCompanyClick(position: Int) {
        val company = entries.getOrNull(position)?.company ?: return
        replaceFragment(CompanyWrapper.newInstance(company.id, company.name))
    }

    override fun onPhoneClick(position: Int) {
        // Only the company's first phone is offered; a missing entry, a missing company and an
        // empty phone list all end in the no_phone message.
        val phone = entries.getOrNull(position)?.company?.phones?.firstOrNull() ?: return showMessage(R.string.no_phone)
        CallDialog().apply { setPhone(phone) }.show(context.supportFragmentManager, "CallDialog")
    }

    override fun onChatClick(position: Int) {
        val company = entries.getOrNull(position)?.company ?: return
        replaceFragment(ChatWrapper.newInstance(bundleOf(ChatWrapper.COMPANY_ID to company.id, ChatWrapper.TITLE to company.name)))
    }

    override fun onCancelClick(position: Int) {
        // With no entry at this position the method returns before cancelId is assigned, so
        // cancelId keeps its previous value.
        cancelId = entries.getOrNull(position)?.id ?: return
        val dialog = DeleteDialog()
        dialog.setHeader(getString(R.string.attention))
        // The wording follows the tab because onActivityResult deletes an archived entry but
        // cancels an upcoming one.
        dialog.setMessage(getString(if (archive) R.string.delete_entry_question else R.string.cancel_entry_question))
        // onActivityResult acts only on REQUEST_CANCEL with RESULT_OK, so the dialog is tagged
        // with that code.
        dialog.setCustomCode(REQUEST_CANCEL)
        dialog.show(childFragmentManager, "DeleteDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val repository = viewModel.repository
        if (requestCode == REQUEST_CANCEL && resultCode == Activity.RESULT_OK) {
            // An upcoming entry is cancelled, an archived one deleted; the list comes again without it.
            val query = if (archive) repository.apiDeleteEntry(cancelId) else repository.apiCancelEntry(cancelId)
            // On success the whole list is fetched again instead of the row being removed locally;
            // an error in the answer or in the call goes to onError and the list stays as it was.
            viewModel.executeQuery(query, { r -> if (r.isError) viewModel.onError(r.error) else reload() }, viewModel::onError)
        }
        // A booking comes back with 221 and its new entries, a move with RESULT_OK: both show on reload.
        if (requestCode == REQUEST_ENTRY && resultCode != Activity.RESULT_CANCELED) reload()
    }

    private companion object {
        /**
         * Both codes are checked one after the other in onActivityResult, so their values must
         * stay distinct.
         */
        const val REQUEST_ENTRY = 2002
        const val REQUEST_CANCEL = 4401
    }
}
