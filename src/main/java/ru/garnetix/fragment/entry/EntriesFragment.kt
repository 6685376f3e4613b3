package ru.garnetix.fragment.entry

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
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
import ru.garnetix.fragment.wrapper.ChatWrapper
import ru.garnetix.fragment.wrapper.CompanyWrapper
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.entity.Entry
import ru.garnetix.migration.module.entry.ConditionsBottomDialog
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.GarnetixUtils

/** The user's upcoming entries and archive, paged, with every row action of [EntryAdapter]. */
class EntriesFragment : BaseAppFragment(), EntryAdapter.OnItemClickListener {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private val entries = arrayListOf<Entry>()
    private val adapter = EntryAdapter(this).apply { setEntries(entries) }
    private var archive = false
    private var loading = false
    private var hasMore = true
    private var loaded = false
    private var generation = 0
    private var cancelId = 0L
    private var progress: ProgressBar? = null
    private var empty: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Signing in happens in a dialog of the child manager; the list loads once it closes.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is DialogFragment && !loaded && view != null && Preferences.getInstance().isUserAuthenticated) reload()
            }
        }, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_entries, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progress = view.findViewById(R.id.progressBar)
        empty = view.findViewById<TextView>(R.id.tvEmpty).apply {
            setText(R.string.entries_empty)
            setOnClickListener { reload() }
        }
        val tabs = view.findViewById<TabLayout>(R.id.tabs)
        tabs.addTab(tabs.newTab().setText(R.string.entries_upcoming), !archive)
        tabs.addTab(tabs.newTab().setText(R.string.entries_archive), archive)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                archive = tab.position == 1
                reload()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (!rv.canScrollVertically(1)) loadPage()
            }
        })
        if (!loaded) reload() else showState()
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.title_entries)
    }

    override fun onDestroyView() {
        progress = null
        empty = null
        super.onDestroyView()
    }

    private fun reload() {
        generation++
        adapter.setPast(archive)
        adapter.clear()
        loading = false
        hasMore = true
        loaded = false
        if (GarnetixUtils.checkAuth(childFragmentManager)) loadPage() else showState()
    }

    private fun loadPage() {
        if (loading || !hasMore || !Preferences.getInstance().isUserAuthenticated) return
        loading = true
        val gen = generation
        showState()
        viewModel.executeQuery(viewModel.repository.apiGetEntries(archive, LIMIT, entries.size), { r ->
            if (gen != generation) return@executeQuery
            loading = false
            if (r.isError) {
                viewModel.onError(r.error)
            } else {
                loaded = true
                val page = r.data ?: arrayListOf()
                hasMore = page.size >= LIMIT
                adapter.addItems(page)
            }
            showState()
        }, { t ->
            if (gen != generation) return@executeQuery
            loading = false
            viewModel.onError(t)
            showState()
        })
    }

    private fun showState() {
        progress?.visibility = if (loading && entries.isEmpty()) View.VISIBLE else View.GONE
        empty?.visibility = if (!loading && entries.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onConditionsClick(bindingAdapterPosition: Int) {
        val entry = entries.getOrNull(bindingAdapterPosition) ?: return
        ConditionsBottomDialog.newInstance(entryId = entry.id).show(childFragmentManager)
    }

    override fun onRetryClick(position: Int) = startEntry(position, CREATE_RETRY)

    override fun onMoveClick(position: Int) = startEntry(position, CREATE_MOVE)

    private fun startEntry(position: Int, mode: Int) {
        val entry = entries.getOrNull(position) ?: return
        val intent = EntryActivity.getIntent(requireContext(), entry.company, createMode = mode, entry = entry)
        startActivityForResult(intent, REQUEST_ENTRY)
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
        val phone = entries.getOrNull(position)?.company?.phones?.firstOrNull()
        if (phone == null) {
            showMessage(R.string.no_phone)
            return
        }
        CallDialog().apply { setPhone(phone) }.show(context.supportFragmentManager, "CallDialog")
    }

    override fun onChatClick(position: Int) {
        val company = entries.getOrNull(position)?.company ?: return
        replaceFragment(ChatWrapper.newInstance(bundleOf(
            ChatWrapper.COMPANY_ID to company.id, ChatWrapper.TITLE to company.name)))
    }

    override fun onCancelClick(position: Int) {
        cancelId = entries.getOrNull(position)?.id ?: return
        val dialog = DeleteDialog()
        dialog.setHeader(getString(R.string.attention))
        dialog.setMessage(getString(if (archive) R.string.delete_entry_question else R.string.cancel_entry_question))
        dialog.setCustomCode(REQUEST_CANCEL)
        dialog.show(childFragmentManager, "DeleteDialog")
    }

    private fun cancelEntry(id: Long) {
        val query = if (archive) viewModel.repository.apiDeleteEntry(id) else viewModel.repository.apiCancelEntry(id)
        showProgressDialog()
        viewModel.executeQuery(query, { r ->
            hideProgressDialog()
            if (r.isError) {
                viewModel.onError(r.error)
            } else {
                val index = entries.indexOfFirst { it.id == id }
                if (index >= 0) adapter.remove(index)
                showState()
            }
        }, { t ->
            hideProgressDialog()
            viewModel.onError(t)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == REQUEST_CANCEL && resultCode == Activity.RESULT_OK -> cancelEntry(cancelId)
            requestCode == REQUEST_ENTRY && resultCode == RESULT_NEW_ENTRIES -> {
                @Suppress("DEPRECATION")
                val created = data?.getParcelableArrayListExtra<Entry>("super")
                if (!archive && !created.isNullOrEmpty()) {
                    adapter.addItems(ArrayList(created.sortedBy { it.millisStart }))
                    showState()
                }
            }
            requestCode == REQUEST_ENTRY && resultCode == Activity.RESULT_OK -> reload()
        }
    }

    companion object {
        private const val LIMIT = 20
        private const val CREATE_RETRY = 12
        private const val CREATE_MOVE = 32
        private const val REQUEST_ENTRY = 2002
        private const val REQUEST_CANCEL = 4401
        private const val RESULT_NEW_ENTRIES = 221
    }
}
