/*
 * Represents a company discount offer for display, built either from a JSON wrapper or from a
 * Parcel. The company can be an embedded Company object or a set of flat fields; the companyId,
 * companyName and companyIcon getters and getAddress read from the embedded company whenever it is
 * set. The JSON constructor also derives display values: a background drawable chosen by the
 * discount size and a formatted end date.
 */
package ru.garnetix.migration.entity.company

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

import ru.garnetix.R
import ru.garnetix.http.json.JSON
import ru.garnetix.migration.data.network.deserializer.CompanyDeserializer
import ru.garnetix.migration.entity.Company
import ru.garnetix.util.DateUtil

class Discount() : Parcelable {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("discount_value")
    var discountValue: Int = 0

    @SerializedName("view")
    var viewedCount: Int = 0

    @SerializedName("icon")
    var icon: String? = null

    var street: String? = null

    var house: String? = null

    @SerializedName("time_stop")
    var endDate: String? = null

    @SerializedName("used_count")
    var entryCount: Int = 0

    var backgroundRes: Int = 0

    var company: Company? = null

    var link: String? = null

    /**
     * While company is set, this getter ignores the stored field and any value assigned to it, and
     * returns the company's id, or 0 if that id is null.
     */
    var companyId: Int = 0
        get() {
            return if (company == null) field else company?.id ?: 0
        }

    var companyName: String? = null
        get() {
            return if (company == null) field else company?.name
        }

    /**
     * With a company set, this gives the company's big image rather than the stored icon.
     */
    var companyIcon: String? = null
        get() {
            return if (company == null) field else company?.images?.big
        }

    constructor(json: JSON) : this() {
        id = json.getInt("id")
        name = json.getString("name")
        icon = json.getString("icon") + "?size=r"

        entryCount = json.getInt("used_count")

        discountValue = json.getInt("discount_value")

        // For example, a value of 35 selects yellow and 50 selects red; 29 and any negative value
        // select grey.
        when {
            discountValue < 30 -> {
                backgroundRes = R.drawable.background_discount_grey
            }
            discountValue in 30..49 -> {
                backgroundRes = R.drawable.background_discount_yellow
            }
            discountValue >= 50 -> {
                backgroundRes = R.drawable.background_discount_red
            }
        }

        viewedCount = json.getInt("view")

        // Parses time_stop into millis, then stores the day and the month from DateUtil joined by
        // a space.
        json.getString("time_stop").let { timeStop ->
            DateUtil.getMillisWithTime(timeStop).let { millis ->
                endDate = DateUtil.getDayFromDate(millis) + " " + DateUtil.getMonth(DateUtil.getCalendarMonthFromDate(millis))
            }
        }

        // A nested company is parsed with the custom deserializer and its vip flag is cleared.
        // Otherwise the flat company_* keys fill the backing fields, and street and house are set
        // only in this branch.
        if (json.contains("company")) {
            company = GsonBuilder().registerTypeAdapter(Company::class.java, CompanyDeserializer()).create().fromJson(json.getJSONObject("company").toString(), Company::class.java)
            company?.vip = false
        } else {
            companyId = json.getInt("company_id")
            companyIcon = json.getString("company_image")
            companyName = json.getString("company_name")
            street = json.getString("company_street")
            house = json.getString("company_house")
        }

        link = json.getString("link")
    }

    /**
     * Reads the 15 values in exactly the order writeToParcel writes them; the two lists must stay
     * in step.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        discountValue = parcel.readInt()
        viewedCount = parcel.readInt()
        icon = parcel.readString()
        street = parcel.readString()
        house = parcel.readString()
        endDate = parcel.readString()
        entryCount = parcel.readInt()
        backgroundRes = parcel.readInt()
        company = parcel.readParcelable(Company::class.java.classLoader)
        link = parcel.readString()
        companyId = parcel.readInt()
        companyName = parcel.readString()
        companyIcon = parcel.readString()
    }

    /**
     * For example, a discountValue of 15 gives "15%".
     */
    fun getDiscountText() = "${discountValue}%"

    /**
     * Without a company, this returns the street alone when house is null, or "street, house"
     * otherwise; with a company, it returns the company's addressString.
     */
    fun getAddress(): String? {
        return if (company == null) {
            if (house == null) {
                street
            } else {
                "$street, $house"
            }
        } else company?.addressString
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(discountValue)
        parcel.writeInt(viewedCount)
        parcel.writeString(icon)
        parcel.writeString(street)
        parcel.writeString(house)
        parcel.writeString(endDate)
        parcel.writeInt(entryCount)
        parcel.writeInt(backgroundRes)
        parcel.writeParcelable(company, flags)
        parcel.writeString(link)
        // This goes through the getter, so when company is set the company's id is written, not
        // the stored field.
        parcel.writeInt(companyId)
        parcel.writeString(companyName)
        parcel.writeString(companyIcon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Discount> {
        override fun createFromParcel(parcel: Parcel): Discount {
            return Discount(parcel)
        }

        override fun newArray(size: Int): Array<Discount?> {
            return arrayOfNulls(size)
        }
    }
}
