/*
 * Holds one company, or a worker's own profile, as the server sends it, with nested Titles,
 * ClientInfo and Bonus types. Gson fills it through the field annotations, and the long
 * constructor rebuilds it from a Parcel by reading values in exactly the order writeToParcel
 * writes them. Derived getters build display text such as the address, today's schedule and the
 * link. addRating and removeRating adjust the average rating and review count locally when a
 * review is added or removed.
 */
package ru.garnetix.migration.entity;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;

public class Company implements ParcelableEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("link")
    private String link;
    @SerializedName("name")
    private String name;
    /**
     * Starts empty: Gson uses the no-arg constructor, so a reply without phones keeps this empty
     * list; an explicit null in the JSON still replaces it.
     */
    @SerializedName("phones")
    private ArrayList<String> phones = new ArrayList<>();
    @SerializedName("lat")
    private double lat;
    /**
     * An object with big and small URLs; CompanyDeserializer turns a plain URL string into that
     * shape.
     */
    @SerializedName("background")
    private Image background;
    @SerializedName("lng")
    private double lng;
    @SerializedName("images")
    private Image images;
    /**
     * Same default as phones; getScheduleString and getSingleSchedule also check for null and
     * empty.
     */
    @SerializedName("schedules")
    private ArrayList<String> schedules = new ArrayList<>();
    @SerializedName("mindate")
    private String mindate;
    @SerializedName("favorites")
    private boolean favorites;
    /**
     * The master_id key is stored as workerID; isWorker compares it with 0.
     */
    @SerializedName("master_id")
    private int workerID;
    /**
     * rating is the mean over reviewsCount reviews; addRating and removeRating depend on keeping
     * the two in step.
     */
    @SerializedName("rating")
    private float rating;
    @SerializedName("reviews_count")
    private int reviewsCount;
    @SerializedName("description")
    private String description;
    @SerializedName("currency")
    private Currency currency;
    @SerializedName("vip")
    private boolean vip;
    @SerializedName("can_send_message")
    private boolean canSendMessage;
    @SerializedName("address")
    private String address;
    @SerializedName("client_info")
    private ClientInfo clientInfo;
    @SerializedName("is_master")
    private boolean master;
    @SerializedName("house")
    private String house;
    @SerializedName("street")
    private String street;
    @SerializedName("categories")
    private ArrayList<String> categories;
    @SerializedName("distance")
    private double distance;
    @SerializedName("icon")
    private String icon;
    @SerializedName("warning")
    private String warning;
    @SerializedName("titles")
    private Titles titles;
    @SerializedName("gallery")
    private ArrayList<Image> gallery;

    public Company() {
    }

    public Company(int id, String link, String name, ArrayList<String> phones, double lat, Image background,
                   double lng, Image images, ArrayList<String> schedules, String mindate, boolean isFavorites,
                   int workerID, float rating, int reviewsCount, String description, Currency currency,
                   boolean vip, boolean canSendMessage, String address, ClientInfo clientInfo, boolean isMaster,
                   String house, String street, ArrayList<String> categories, double distance, String icon,
                   String warning, Titles titles, ArrayList<Image> gallery) {
        this.id = id;
        this.link = link;
        this.name = name;
        this.phones = phones;
        this.lat = lat;
        this.background = background;
        this.lng = lng;
        this.images = images;
        this.schedules = schedules;
        this.mindate = mindate;
        this.favorites = isFavorites;
        this.workerID = workerID;
        this.rating = rating;
        this.reviewsCount = reviewsCount;
        this.description = description;
        this.currency = currency;
        this.vip = vip;
        this.canSendMessage = canSendMessage;
        this.address = address;
        this.clientInfo = clientInfo;
        this.master = isMaster;
        this.house = house;
        this.street = street;
        this.categories = categories;
        this.distance = distance;
        this.icon = icon;
        this.warning = warning;
        this.titles = titles;
        this.gallery = gallery;
    }

    /**
     * The argument order must match writeToParcel field for field, and it relies on Java
     * evaluating arguments left to right; booleans come back as ints where nonzero means true.
     */
    protected Company(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.createStringArrayList(), in.readDouble(),
                in.readParcelable(Image.class.getClassLoader()), in.readDouble(),
                in.readParcelable(Image.class.getClassLoader()), in.createStringArrayList(), in.readString(),
                in.readInt() != 0, in.readInt(), in.readFloat(), in.readInt(), in.readString(),
                in.readParcelable(Currency.class.getClassLoader()), in.readInt() != 0, in.readInt() != 0,
                in.readString(), in.readParcelable(ClientInfo.class.getClassLoader()), in.readInt() != 0,
                in.readString(), in.readString(), in.createStringArrayList(), in.readDouble(), in.readString(),
                in.readString(), in.readParcelable(Titles.class.getClassLoader()), in.createTypedArrayList(Image.CREATOR));
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * value after it is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(link);
        dest.writeString(name);
        dest.writeStringList(phones);
        dest.writeDouble(lat);
        dest.writeParcelable(background, flags);
        dest.writeDouble(lng);
        dest.writeParcelable(images, flags);
        dest.writeStringList(schedules);
        dest.writeString(mindate);
        dest.writeInt(favorites ? 1 : 0);
        dest.writeInt(workerID);
        dest.writeFloat(rating);
        dest.writeInt(reviewsCount);
        dest.writeString(description);
        dest.writeParcelable(currency, flags);
        dest.writeInt(vip ? 1 : 0);
        dest.writeInt(canSendMessage ? 1 : 0);
        dest.writeString(address);
        dest.writeParcelable(clientInfo, flags);
        dest.writeInt(master ? 1 : 0);
        dest.writeString(house);
        dest.writeString(street);
        dest.writeStringList(categories);
        dest.writeDouble(distance);
        dest.writeString(icon);
        dest.writeString(warning);
        dest.writeParcelable(titles, flags);
        dest.writeTypedList(gallery);
    }

    public static final Creator<Company> CREATOR = new ParcelCreator<>(Company.class, Company::new);

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getCompanyName() {
        return name;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public double getLat() {
        return lat;
    }

    public Image getBackground() {
        return background;
    }

    public double getLng() {
        return lng;
    }

    public Image getImages() {
        return images;
    }

    public ArrayList<String> getSchedules() {
        return schedules;
    }

    public String getMindate() {
        return mindate;
    }

    public boolean isFavorites() {
        return favorites;
    }

    public void setFavorites(boolean favorites) {
        this.favorites = favorites;
    }

    public int getWorkerID() {
        return workerID;
    }

    /** A worker's own profile: booking goes straight to that worker. */
    public boolean isWorker() {
        return workerID != 0;
    }

    public float getRating() {
        return rating;
    }

    public int getReviewsCount() {
        return reviewsCount;
    }

    /**
     * Rebuilds the sum from the mean and adds one value; e.g. rating 4.0 over 3 reviews plus a 5
     * gives (12 + 5) / 4 = 4.25 with 4 reviews.
     */
    public void addRating(float value) {
        rating = (rating * reviewsCount + value) / (reviewsCount + 1);
        reviewsCount++;
    }

    /**
     * With one review or none, resets to 0 instead of dividing by zero; e.g. 4.25 over 4 reviews
     * minus a 5 gives (17 − 5) / 3 = 4.0.
     */
    public void removeRating(float value) {
        if (reviewsCount <= 1) {
            rating = 0;
            reviewsCount = 0;
        } else {
            rating = (rating * reviewsCount - value) / (reviewsCount - 1);
            reviewsCount--;
        }
    }

    public String getDescription() {
        return description;
    }

    public Currency getCurrency() {
        return currency;
    }

    public boolean getVip() {
        return vip;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean getCanSendMessage() {
        return canSendMessage;
    }

    public String getAddress() {
        return address;
    }

    /** The full address if the server sent one, else "street, house". */
    public String getAddressString() {
        // TextUtils.isEmpty treats null and "" alike; e.g. street "Main St" and house "5" give
        // "Main St, 5", and a null street with a null house gives null.
        if (!TextUtils.isEmpty(address)) return address;
        if (street == null) return house;
        return house == null ? street : street + ", " + house;
    }

    public String getScheduleString() {
        // One schedule entry per line; null for a missing or empty list.
        return schedules == null || schedules.isEmpty() ? null : TextUtils.join("\n", schedules);
    }

    /** Today's line when the schedule holds one line per weekday starting on Monday, else the first line. */
    public CharSequence getSingleSchedule() {
        if (schedules == null || schedules.isEmpty()) return null;
        if (schedules.size() != 7) return schedules.get(0);
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (day + 5) % 7 maps Monday
        // (2) to index 0, Saturday (7) to 5 and Sunday (1) to 6.
        return schedules.get((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
    }

    public String getCompanyLink() {
        // Null when there is no link; with a name the two are joined on separate lines, e.g.
        // "Name\nlink".
        if (link == null) return null;
        return name == null ? link : name + "\n" + link;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public boolean isMaster() {
        return master;
    }

    public String getHouse() {
        return house;
    }

    public String getStreet() {
        return street;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public double getDistance() {
        return distance;
    }

    public String getIcon() {
        return icon;
    }

    public String getWarning() {
        return warning;
    }

    public Titles getTitles() {
        return titles;
    }

    public ArrayList<Image> getGallery() {
        return gallery;
    }

    /** The company's own names for the booking steps; null means the app's default caption. */
    public static class Titles implements ParcelableEntity {
        @SerializedName("services")
        private String services;
        @SerializedName("workers")
        private String workers;

        public Titles(String services, String workers) {
            this.services = services;
            this.workers = workers;
        }

        public String getServices() {
            return services;
        }

        public String getWorkers() {
            return workers;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(services);
            dest.writeString(workers);
        }

        /**
         * Reads services and then workers, the order writeToParcel writes them, because Java
         * evaluates the two arguments left to right.
         */
        public static final Creator<Titles> CREATOR = new ParcelCreator<>(Titles.class,
                in -> new Titles(in.readString(), in.readString()));
    }

    /**
     * Holds a balance and a Bonus for the company's client data, and parcels the Bonus fields
     * itself.
     */
    public static class ClientInfo implements ParcelableEntity {
        @SerializedName("balance")
        private double balance;
        @SerializedName("bonus")
        private Bonus bonus = new Bonus(0, 0);

        /**
         * Private no-arg constructor for Gson, which lets the bonus default above apply.
         */
        private ClientInfo() {
        }

        public ClientInfo(double balance, Bonus bonus) {
            this.balance = balance;
            this.bonus = bonus;
        }

        public double getBalance() {
            return balance;
        }

        public Bonus getBonus() {
            return bonus;
        }

        /**
         * Bonus does not implement ParcelableEntity, so its two fields are written inline and
         * CREATOR rebuilds a new Bonus from them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(balance);
            dest.writeDouble(bonus.balance);
            dest.writeInt(bonus.cashback);
        }

        public static final Creator<ClientInfo> CREATOR = new ParcelCreator<>(ClientInfo.class,
                in -> new ClientInfo(in.readDouble(), new Bonus(in.readDouble(), in.readInt())));
    }

    /**
     * A bonus balance and a whole-number cashback as Gson reads them; it is parcelled only through
     * ClientInfo.
     */
    public static class Bonus {
        @SerializedName("balance")
        private double balance;
        @SerializedName("cashback")
        private int cashback;

        public Bonus(double balance, int cashback) {
            this.balance = balance;
            this.cashback = cashback;
        }

        public double getBalance() {
            return balance;
        }

        public int getCashback() {
            return cashback;
        }
    }
}
