/*
 * Looks up the device calendar whose account name matches the one stored in Preferences, and
 * creates a local calendar through createCalendar when the query finds none. addEvent then fills
 * one set of event values. A private SharedPreferences file maps each entry id to the event id the
 * provider returned. When an id is stored, an update is tried first, and an insert runs only when
 * nothing was stored or the update changed no row.
 */
package ru.garnetix.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.preferences.Preferences
import java.util.TimeZone

/**
 * Writes entries into the device calendar of the account stored in Preferences.accountName. The
 * event made for each entry is remembered, so adding the entry again updates that event.
 */
object CalendarHelper {
    fun addEvent(id: Long, title: String, description: String, startMillis: Long, endMillis: Long) {
        // With no stored account name the call does nothing: no calendar lookup, no insert and no
        // saved id.
        val account = Preferences.getInstance().accountName ?: return
        val context = Garnetix.getAppContext()
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            // Takes the first calendar row whose ACCOUNT_NAME matches. A null cursor or an empty
            // result both fall through to createCalendar, so a calendar is made on the first event
            // for an account. The cursor is closed by use before createCalendar runs.
            put(Events.CALENDAR_ID, resolver.query(Calendars.CONTENT_URI, arrayOf(Calendars._ID), "${Calendars.ACCOUNT_NAME} = ?", arrayOf(account), null)
                ?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: createCalendar(account))
            put(Events.TITLE, title)
            put(Events.DESCRIPTION, description)
            put(Events.DTSTART, startMillis)
            put(Events.DTEND, endMillis)
            put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        // Keys are the entry id as text and values are the provider's event id, e.g. entry 901
        // maps to event 57; the default -1 marks an entry never written.
        val saved = context.getSharedPreferences("calendar_events", Context.MODE_PRIVATE)
        val eventId = saved.getLong(id.toString(), -1)
        // An update count of 0, as when the stored event no longer exists, falls through to a
        // fresh insert, whose id then replaces the stored one.
        if (eventId >= 0 && resolver.update(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), values, null, null) > 0) return
        // A null insert result leaves any old mapping as it was; apply() writes the new mapping in
        // the background.
        resolver.insert(Events.CONTENT_URI, values)?.let { saved.edit().putLong(id.toString(), ContentUris.parseId(it)).apply() }
    }

    /** A local calendar for the account, for devices where it has none synced. */
    private fun createCalendar(account: String): Long {
        // The sync-adapter query parameters are what let this code insert into Calendars; the
        // account name and type in the URI match those put into the values.
        val uri = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, account)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        val values = ContentValues().apply {
            put(Calendars.ACCOUNT_NAME, account)
            put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(Calendars.NAME, Garnetix.getStr(R.string.calendar_name))
            put(Calendars.CALENDAR_DISPLAY_NAME, Garnetix.getStr(R.string.calendar_name))
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
            put(Calendars.OWNER_ACCOUNT, account)
            put(Calendars.VISIBLE, 1)
        }
        // parseId reads the new row id from the end of the returned URI; the !! throws when the
        // provider returns no URI.
        return ContentUris.parseId(Garnetix.getAppContext().contentResolver.insert(uri, values)!!)
    }
}
