package ru.garnetix.migration.entity;

import android.os.Parcel;

import java.util.ArrayList;

import ru.garnetix.util.AmPmUtils;
import ru.garnetix.util.DateUtil;

/**
 * Entries booked together at one company. sources are the entries the user composed, copies are
 * duplicates of them (e.g. for another person); entries is both, sources first. mode 1 books every
 * MultiEntry at one time; other modes give each entry its own time.
 */
public class MultiEntry implements ParcelableEntity {
    private final Company company;
    private final int mode;
    private final ArrayList<Entry> sources;
    private final ArrayList<Entry> copies;
    private String date;
    private String time;

    public MultiEntry(Company company, int mode, ArrayList<Entry> sources) {
        this(company, mode, sources, new ArrayList<>(), null, null);
    }

    private MultiEntry(Company company, int mode, ArrayList<Entry> sources, ArrayList<Entry> copies, String date, String time) {
        this.company = company;
        this.mode = mode;
        this.sources = sources;
        this.copies = copies;
        this.date = date;
        this.time = time;
    }

    public Company getCompany() {
        return company;
    }

    public int getMode() {
        return mode;
    }

    public ArrayList<Entry> getSources() {
        return sources;
    }

    public ArrayList<Entry> getCopies() {
        return copies;
    }

    public ArrayList<Entry> getEntries() {
        ArrayList<Entry> all = new ArrayList<>(sources);
        all.addAll(copies);
        return all;
    }

    public Entry getEntryAt(int position) {
        ArrayList<Entry> all = getEntries();
        return position >= 0 && position < all.size() ? all.get(position) : null;
    }

    public ArrayList<Service> getServicesAt(int position) {
        Entry entry = getEntryAt(position);
        return entry == null ? new ArrayList<>() : entry.getServices();
    }

    public void removeEntryAt(int position) {
        if (position < sources.size()) sources.remove(position);
        else copies.remove(position - sources.size());
    }

    /** The chosen day ("yyyy-MM-dd"), or null before a time is chosen. */
    public String getDate() {
        return date;
    }

    /** The chosen time as shown in the UI (24-hour or AM/PM), or null. */
    public String getTime() {
        return time;
    }

    /** Stores the chosen day and time and sets every entry's start and end from them. */
    public void setDateTime(String date, String time) {
        this.date = date;
        this.time = time;
        long start = DateUtil.getMillisWithTime(date + " " + AmPmUtils.convertFromAmPm(time));
        if (start != 0) for (Entry entry : getEntries()) entry.setStart(start);
    }

    public void clearTime() {
        date = null;
        time = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(company, flags);
        dest.writeInt(mode);
        dest.writeTypedList(sources);
        dest.writeTypedList(copies);
        dest.writeString(date);
        dest.writeString(time);
    }

    public static final Creator<MultiEntry> CREATOR = new ParcelCreator<>(MultiEntry.class,
            in -> new MultiEntry(in.readParcelable(Company.class.getClassLoader()), in.readInt(),
                    in.createTypedArrayList(Entry.CREATOR), in.createTypedArrayList(Entry.CREATOR),
                    in.readString(), in.readString()));
}
