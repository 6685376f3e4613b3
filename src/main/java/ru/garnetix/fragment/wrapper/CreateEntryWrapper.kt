/*
 * Drives the booking flow: it adds a StepContainerFragment, loads the company to fill
 * EntryActivity's workerList and its own companyServices, then shows the first Step of the
 * activity's sequence. Steps call back into nextStep, onDateChosen and the setters below, and
 * nextStep takes the current position from the container's stepCount. multiEntries holds the
 * bookings being built and is rebuilt from the activity's chosen services and workerId after a
 * services or workers step. validateMultiEntryTimes checks that each booking has a time and
 * reserved ids.
 */
package ru.garnetix.fragment.wrapper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.calendar.pager.CalendarFragment
import ru.garnetix.fragment.multientry.ChoiceFragment
import ru.garnetix.fragment.multientry.OneTimeSliderFragment
import ru.garnetix.fragment.multientry.StepContainerFragment
import ru.garnetix.fragment.multientry.summary.SuperEntrySummary
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.entity.Entry
import ru.garnetix.migration.entity.MultiEntry
import ru.garnetix.migration.entity.Service
import ru.garnetix.migration.entity.retrofit.response.ReservationResponse
import ru.garnetix.model.sequence.Step

/** Runs the booking steps of EntryActivity.sequence and keeps the MultiEntries they fill. */
class CreateEntryWrapper : BaseAppFragment() {

    /**
     * Must run inside EntryActivity; the cast throws otherwise.
     */
    override val context: EntryActivity
        get() = activity as EntryActivity

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this).get(BlankViewModel::class.java) }

    var multiEntries = ArrayList<MultiEntry>()
    var reservation: ReservationResponse.Data? = null
    var companyServices = ArrayList<Service>()
    /**
     * Index of the MultiEntry on screen, set by setupVisibilities; addMultiCopy copies the entry
     * at it, and removeMultiEntry keeps it in range.
     */
    var visiblePosition = 0
        private set

    private val container get() = childFragmentManager.findFragmentById(R.id.child_container) as StepContainerFragment?
    private val steps get() = context.sequence.steps

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wrapper, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored container means the flow already started, so nothing is loaded or shown
        // again.
        if (container != null) return
        val c = StepContainerFragment()
        // commitNow makes the container findable at once for start; as primary navigation fragment
        // its back stack gets back presses first, so back walks through the steps.
        childFragmentManager.beginTransaction().replace(R.id.child_container, c)
            .setPrimaryNavigationFragment(c).commitNow()
        // start runs after the load whether it fails or not, so the flow opens even without the
        // loaded lists.
        viewModel.executeQuery(viewModel.repository.apiLoadCompany(context.companyId), {
            if (!it.isError) {
                val info = it.data
                context.workerList = info.workers?.list ?: arrayListOf()
                companyServices = info.services?.list ?: arrayListOf()
                // A company the activity already has is kept.
                if (context.company == null) context.company = info.ejectCompany()
            }
            start()
        }, { start() })
    }

    private fun start() {
        // Runs only while added and only when the container has no child yet, so the first step is
        // shown once; a null container also stops it.
        if (!isAdded || container?.childFragmentManager?.fragments?.isEmpty() != true) return
        multiEntries = arrayListOf(newMultiEntry())
        container?.show(screen(steps[0]), true)
    }

    /**
     * Every Step must have a type, or the !! throws. The summary gets multiEntries and reservation
     * as they are when it is created.
     */
    private fun screen(step: Step) = when (step.type!!) {
        Step.Type.SERVICES -> ChoiceFragment.newInstance(false, step.title)
        Step.Type.WORKERS -> ChoiceFragment.newInstance(true, step.title)
        Step.Type.DATE -> CalendarFragment()
        Step.Type.TIME -> OneTimeSliderFragment()
        Step.Type.SUMMARY -> SuperEntrySummary.newInstance(multiEntries, reservation)
    }

    fun nextStep() {
        val c = container ?: return
        // stepCount is 1-based: with the first step shown, current is steps[0] and next is
        // steps[1]; on the last step next is null and nothing happens.
        val current = steps.getOrNull(c.stepCount - 1)
        val next = steps.getOrNull(c.stepCount) ?: return
        // After services or workers are picked, the booking is rebuilt from the activity's current
        // choices, which drops any earlier one.
        if (current?.type == Step.Type.SERVICES || current?.type == Step.Type.WORKERS) multiEntries = arrayListOf(newMultiEntry())
        c.show(screen(next), false)
    }

    /**
     * The services are copied into a new ArrayList, so later toggles of context.services in
     * ChoiceFragment do not change this entry.
     */
    private fun newMultiEntry() = MultiEntry(context.company, 1,
        arrayListOf(Entry(ArrayList(context.services), context.workerId).apply { company = context.company }))

    fun onDateChosen(day: String) {
        context.date = day
        // clearTime runs on every MultiEntry before moving on, since the date just changed.
        multiEntries.forEach { it.clearTime() }
        nextStep()
    }

    fun setupVisibilities(position: Int) {
        visiblePosition = position
    }

    fun removeMultiEntry(position: Int) {
        multiEntries.removeAt(position)
        // With three MultiEntries and visiblePosition 2, removing index 2 leaves two and clamps it
        // to 1; removing the only one gives -1, raised to 0.
        visiblePosition = visiblePosition.coerceAtMost(multiEntries.size - 1).coerceAtLeast(0)
    }

    fun addMultiCopy() {
        val source = multiEntries.getOrNull(visiblePosition)
        // Copies the sources of the visible MultiEntry, each through copy(); if that index is out
        // of range, a fresh MultiEntry from the activity's choices is added instead.
        multiEntries.add(source?.let { me -> MultiEntry(context.company, 1, ArrayList(me.sources.map { it.copy() })) } ?: newMultiEntry())
    }

    fun setReservationData(data: ReservationResponse.Data) {
        reservation = data
    }

    fun setMultiEntryTime(date: String, time: String, position: Int) {
        multiEntries[position].setDateTime(date, time)
        // Mode 32 is the one EntriesFragment passes from onMoveClick; in it the chosen date and
        // time are also kept on the activity.
        if (context.createMode == 32) {
            context.moveDate = date
            context.moveTime = time
        }
    }

    fun setReservedIDs(ids: ArrayList<Long>, position: Int) {
        // Ids go to entries by index and missing ones become 0, which validateMultiEntryTimes
        // counts as unreserved; three entries with ids [5, 6] leave the third at 0.
        multiEntries[position].entries.forEachIndexed { i, entry -> entry.id = ids.getOrElse(i) { 0L } }
    }

    /**
     * An empty list fails; otherwise every MultiEntry needs a non-empty time and every one of its
     * entries a non-zero id.
     */
    fun validateMultiEntryTimes() = multiEntries.isNotEmpty() &&
        multiEntries.all { me -> !me.time.isNullOrEmpty() && me.entries.all { it.id != 0L } }
}
