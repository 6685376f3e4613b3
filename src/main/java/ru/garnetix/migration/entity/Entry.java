/*
 * Describes a visit either as the server returns it or as the booking flow assembles it from
 * services and a worker. setStart sets the start time and derives the end from the services'
 * minutes, and calculateLength turns the span back into minutes. copy starts a fresh booking from
 * an existing one, keeping the services, worker, company and currency. The Parcel constructor and
 * writeToParcel move every field in one fixed order.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** One booked (or being booked) visit: services with one worker at one time. Times are epoch millis. */
public class Entry implements ParcelableEntity {
    @SerializedName("id")
    private long id;
    /**
     * Starts empty, since Gson uses the public no-arg constructor, so servicesLength and
     * getServiceName still work on a reply without services.
     */
    @SerializedName("services")
    private ArrayList<Service> services = new ArrayList<>();
    @SerializedName("master_id")
    private int workerID;
    @SerializedName("master_name")
    private String workerName;
    @SerializedName("master_image")
    private String workerImage;
    @SerializedName("master")
    private Master master;
    @SerializedName("company")
    private Company company;
    @SerializedName("currency")
    private Currency currency;
    @SerializedName("comment")
    private String comment;
    /**
     * Epoch millis; start and end both stay 0 until the server sends them or setStart runs.
     */
    @SerializedName("start")
    private long millisStart;
    @SerializedName("end")
    private long millisEnd;
    @SerializedName("deleted")
    private boolean deleted;
    @SerializedName("rules")
    private ArrayList<String> rules;
    @SerializedName("warning")
    private String warning;

    public Entry() {
    }

    public Entry(ArrayList<Service> services, int workerID) {
        this.services = services;
        this.workerID = workerID;
    }

    /** The same services and worker as a new, not yet reserved entry. */
    public Entry copy() {
        // A new list, so adding or removing services on the copy leaves the original's list alone,
        // though the Service, Company and Currency objects themselves are shared; id, times,
        // comment, master and rules keep their defaults.
        Entry e = new Entry(new ArrayList<>(services), workerID);
        e.workerName = workerName;
        e.workerImage = workerImage;
        e.company = company;
        e.currency = currency;
        return e;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ArrayList<Service> getServices() {
        return services;
    }

    public String getServiceName() {
        ArrayList<String> names = new ArrayList<>();
        for (Service s : services) names.add(s.getName());
        // Null rather than an empty string when there are no services; otherwise names are joined,
        // e.g. "Haircut, Shave".
        return names.isEmpty() ? null : TextUtils.join(", ", names);
    }

    public int getWorkerID() {
        return workerID;
    }

    public String getWorkerName() {
        return workerName;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public String getWorkerImage() {
        return workerImage;
    }

    public void setWorkerImage(String workerImage) {
        this.workerImage = workerImage;
    }

    public Master getMaster() {
        return master;
    }

    public void setMaster(Master master) {
        this.master = master;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getMillisStart() {
        return millisStart;
    }

    public long getMillisEnd() {
        return millisEnd;
    }

    /** Sets the start and derives the end from the services' durations. */
    void setStart(long millis) {
        millisStart = millis;
        // Minutes become millis in long arithmetic; e.g. services of 30 and 45 minutes starting at
        // t give an end of t + 4,500,000.
        millisEnd = millis + servicesLength() * 60000L;
    }

    /** Length in minutes: the booked span, or the services' total before a time is set. */
    public int calculateLength() {
        // When the end is not after the start, as with both at 0 before booking, the services'
        // total is used instead; e.g. a 90-minute span returns 90, and partial minutes are
        // dropped.
        return millisEnd > millisStart ? (int) ((millisEnd - millisStart) / 60000L) : servicesLength();
    }

    private int servicesLength() {
        int minutes = 0;
        // Each service's getTime is added as minutes, the unit setStart converts from.
        for (Service s : services) minutes += s.getTime();
        return minutes;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public ArrayList<String> getRules() {
        return rules;
    }

    /**
     * True when at least one rule is present; a null or empty list gives false.
     */
    public boolean getRule() {
        return rules != null && !rules.isEmpty();
    }

    public String getWarning() {
        return warning;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; deleted travels as an int where
     * nonzero means true.
     */
    private Entry(Parcel in) {
        id = in.readLong();
        services = in.createTypedArrayList(Service.CREATOR);
        workerID = in.readInt();
        workerName = in.readString();
        workerImage = in.readString();
        master = in.readParcelable(Master.class.getClassLoader());
        company = in.readParcelable(Company.class.getClassLoader());
        currency = in.readParcelable(Currency.class.getClassLoader());
        comment = in.readString();
        millisStart = in.readLong();
        millisEnd = in.readLong();
        deleted = in.readInt() != 0;
        rules = in.createStringArrayList();
        warning = in.readString();
    }

    /**
     * company and currency are written as full parcelables, so an Entry rebuilt from a Parcel has
     * its own Company and Currency objects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeTypedList(services);
        dest.writeInt(workerID);
        dest.writeString(workerName);
        dest.writeString(workerImage);
        dest.writeParcelable(master, flags);
        dest.writeParcelable(company, flags);
        dest.writeParcelable(currency, flags);
        dest.writeString(comment);
        dest.writeLong(millisStart);
        dest.writeLong(millisEnd);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeStringList(rules);
        dest.writeString(warning);
    }

    public static final Creator<Entry> CREATOR = new ParcelCreator<>(Entry.class, Entry::new);
}
