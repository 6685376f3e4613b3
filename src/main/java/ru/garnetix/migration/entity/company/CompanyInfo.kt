/*
 * Models a company's extended profile: the base company data plus optional widget blocks (deals,
 * services, workers, examples, reviews) and plain lists of links and certificates, filled by Gson
 * from the keys in the annotations. The class can be passed through an Android Parcel:
 * writeToParcel and CREATOR.createFromParcel handle exactly the eight fields declared here, in the
 * same fixed order, so the two must change together. Each widget block is a nested WidgetData that
 * carries a total count and an element list. ejectCompany turns the profile back into a plain
 * Company.
 */
package ru.garnetix.migration.entity.company

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.entity.Deal
import ru.garnetix.migration.entity.Image
import ru.garnetix.migration.entity.Link
import ru.garnetix.migration.entity.Review
import ru.garnetix.migration.entity.Service
import ru.garnetix.model.CertificateTemplate
import ru.garnetix.model.Worker
import ru.garnetix.ui.groupService.model.GroupService

data class CompanyInfo(
        @SerializedName("links")
        var links: ArrayList<Link>? = null,

        @SerializedName("shares")
        val deals: WidgetData<Deal>? = null,

        @SerializedName("certificates")
        val certificates: ArrayList<CertificateTemplate>? = null,

        @SerializedName("group_services")
        val groupServices: WidgetData<GroupService>? = null,

        @SerializedName("services")
        val services: WidgetData<Service>? = null,

        @SerializedName("masters")
        val workers: WidgetData<Worker>? = null,

        @SerializedName("examples")
        val examples: WidgetData<Image>? = null,

        @SerializedName("reviews")
        val reviews: WidgetData<Review>? = null
) : Company() {

    /**
     * True whenever the group_services block was present, even if its list is empty or its total
     * is zero.
     */
    val isGroupServicesEnabled: Boolean
        get() = groupServices != null

    /**
     * Copies the inherited Company fields positionally into a new Company and drops every widget
     * block, so the argument order must follow the Company constructor's parameter order.
     */
    fun ejectCompany() = Company(
        id,
        link,
        name,
        phones,
        lat,
        background,
        lng,
        images,
        schedules,
        mindate,
        isFavorites,
        workerID,
        rating,
        reviewsCount,
        description,
        currency,
        vip,
        canSendMessage,
        address,
        clientInfo,
        isMaster,
        house,
        street,
        categories,
        distance,
        icon,
        warning,
        titles,
		gallery
    )

    companion object CREATOR : Parcelable.Creator<CompanyInfo> {
        override fun createFromParcel(parcel: Parcel): CompanyInfo {
            // Reads a presence flag first: 0 means null, otherwise a count follows and then that
            // many Link records. For example, two links read as 1, 2, link, link.
            val links = parcel.run {
                val value = readInt()
                if (value == 0) null
                else {
                    ArrayList<Link>().apply {
                        repeat(readInt()) {
                            add(Link.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }

            // The read order must match writeToParcel exactly; a shift in one field misreads all
            // the fields after it.
            val deals = parcel.readParcelable<WidgetData<Deal>>(CompanyInfo::class.java.classLoader)

            // Same flag, count and items layout as links, using CertificateTemplate records.
            val certificates = parcel.run {
                val value = readInt()
                if (value == 0) null
                else {
                    ArrayList<CertificateTemplate>().apply {
                        repeat(readInt()) {
                            add(CertificateTemplate.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }

            val groupServices = parcel.readParcelable<WidgetData<GroupService>>(CompanyInfo::class.java.classLoader)
            val services = parcel.readParcelable<WidgetData<Service>>(CompanyInfo::class.java.classLoader)

            val workers = parcel.readParcelable<WidgetData<Worker>>(CompanyInfo::class.java.classLoader)

            val examples = parcel.readParcelable<WidgetData<Image>>(CompanyInfo::class.java.classLoader)

            val reviews = parcel.readParcelable<WidgetData<Review>>(CompanyInfo::class.java.classLoader)

            return CompanyInfo(links, deals, certificates, groupServices, services, workers, examples, reviews)
        }

        override fun newArray(size: Int): Array<CompanyInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 0 for a null list, or 1 followed by the size and each item, so a null list and an
        // empty list stay distinct after the round trip.
        links.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { item -> item.writeToParcel(parcel, flags) }
            }
        }
        parcel.writeParcelable(deals, flags)
        certificates.also {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { item -> item.writeToParcel(parcel, flags) }
            }
        }

        parcel.writeParcelable(groupServices, flags)

        parcel.writeParcelable(services, flags)

        parcel.writeParcelable(workers, flags)

        parcel.writeParcelable(examples, flags)

        parcel.writeParcelable(reviews, flags)
    }

    /**
     * Holds one widget block: total is a count taken as given and never checked against the list,
     * and list holds the items.
     */
    class WidgetData<T : Parcelable>() : Parcelable {

        var total: Int = 0
        var list: ArrayList<T>? = null

        /**
         * Reads total, then the element class written by writeToParcel, and uses that class's
         * loader to restore the list items. The list always comes back non-null, so a list that
         * was null when written returns as an empty list.
         */
        constructor(parcel: Parcel) : this() {
            total = parcel.readInt()
            list = ArrayList()
            parcel.run {
                // The class is null when the written list was empty or null; readList then gets a
                // null loader.
                val target = readSerializable() as Class<*>?
                readList(list!!, target?.let { Class.forName(it.name).classLoader })
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(total)
            // The element class goes first so the reader can pick its class loader
            parcel.writeSerializable(list?.firstOrNull()?.javaClass)
            parcel.writeList(list)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Typed on Parcelable because generic parameters are erased at runtime, so a single
         * creator serves every WidgetData element type.
         */
        companion object CREATOR : Parcelable.Creator<WidgetData<Parcelable>> {
            override fun createFromParcel(parcel: Parcel): WidgetData<Parcelable> {
                return WidgetData(parcel)
            }

            override fun newArray(size: Int): Array<WidgetData<Parcelable>?> {
                return arrayOfNulls(size)
            }
        }
    }
}
