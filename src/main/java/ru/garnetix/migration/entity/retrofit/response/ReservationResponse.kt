/*
 * Models a reservation reply. Its Data holds a list of longs, two acquiring strings and optional
 * condition and warning lists; a Condition holds Items, and an Item holds Positions. Each of these
 * four classes is Parcelable: writeToParcel writes fields in a fixed order, and its CREATOR reads
 * them back in exactly that order. Nested elements are handed to the element type's own
 * writeToParcel and CREATOR. Any change to the order or fields on one side must be made on the
 * other side too, or later reads shift onto the wrong values.
 */
package ru.garnetix.migration.entity.retrofit.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import ru.garnetix.migration.common.core.error.ApiError
import ru.garnetix.migration.entity.BaseObjectResponse
import ru.garnetix.migration.entity.Warning

// Nullable lists are parcelled as a presence flag, then the size, then the elements.
class ReservationResponse(error: ApiError, data: Data) : BaseObjectResponse<ReservationResponse.Data>(error, data) {

    /**
     * record is non-null, so it is parcelled as its size and then the longs, with no presence
     * flag.
     */
    class Data(
            @SerializedName("record")
            var record: List<Long>,

            @SerializedName("acquiringV2")
            var acquiringV2: String? = null,

            @SerializedName("acquiring")
            var acquiring: String? = null,

            @SerializedName("conditions")
            var conditions: ArrayList<Condition>? = null,

            @SerializedName("warning")
            val warnings: ArrayList<Warning>? = null

    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The size goes first so the reader can preallocate and loop; for example, record [7,
            // 9] writes 2, 7, 9.
            parcel.writeInt(record.size)
            for (item in record) {
                parcel.writeLong(item)
            }
            // writeString carries null itself, so the two strings need no flag.
            parcel.writeString(acquiringV2)
            parcel.writeString(acquiring)
            // Copied to a local because conditions is a var, which Kotlin will not smart-cast to
            // non-null.
            val conditionList = conditions
            // A null list writes only 0, while an empty list writes 1 then 0 and reads back as an
            // empty list, not null.
            if (conditionList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(conditionList.size)
                for (condition in conditionList) {
                    condition.writeToParcel(parcel, flags)
                }
            }
            val warningList = warnings
            if (warningList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(warningList.size)
                for (warning in warningList) {
                    warning.writeToParcel(parcel, flags)
                }
            }
        }

        /**
         * No file descriptors are written, so the content flags are 0.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the Parcelable machinery finds it as the class's static CREATOR field.
         */
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // Reads in the exact order writeToParcel wrote: record, acquiringV2, acquiring,
                // then each flagged list.
                val recordSize = parcel.readInt()
                val record = ArrayList<Long>(recordSize)
                for (i in 0 until recordSize) {
                    record.add(parcel.readLong())
                }
                val acquiringV2 = parcel.readString()
                val acquiring = parcel.readString()
                var conditions: ArrayList<Condition>? = null
                // A nonzero flag means a size follows, then that many Conditions, each read by
                // Condition.CREATOR.
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val list = ArrayList<Condition>(size)
                    for (i in 0 until size) {
                        list.add(Condition.CREATOR.createFromParcel(parcel))
                    }
                    conditions = list
                }
                var warnings: ArrayList<Warning>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val list = ArrayList<Warning>(size)
                    for (i in 0 until size) {
                        list.add(Warning.CREATOR.createFromParcel(parcel))
                    }
                    warnings = list
                }
                return Data(record, acquiringV2, acquiring, conditions, warnings)
            }

            /**
             * Returns a null-filled array of the requested size.
             */
            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * One condition entry with optional items, a description and an appointment id.
     */
    class Condition(
            @SerializedName("items")
            val items: ArrayList<Item>? = null,

            @SerializedName("description")
            val description: String? = null,

            @SerializedName("appointmentId")
            var appointmentId: Long
    ) : Parcelable {

        /**
         * Writes the flagged item list first, then description and appointmentId; createFromParcel
         * reads in this same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val itemList = items
            if (itemList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(itemList.size)
                for (item in itemList) {
                    item.writeToParcel(parcel, flags)
                }
            }
            parcel.writeString(description)
            parcel.writeLong(appointmentId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Condition> {
            override fun createFromParcel(parcel: Parcel): Condition {
                var items: ArrayList<Item>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val list = ArrayList<Item>(size)
                    for (i in 0 until size) {
                        list.add(Item.CREATOR.createFromParcel(parcel))
                    }
                    items = list
                }
                // Read after the item list, matching the write order.
                val description = parcel.readString()
                val appointmentId = parcel.readLong()
                return Condition(items, description, appointmentId)
            }

            override fun newArray(size: Int): Array<Condition?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Titled entry with an optional list of positions.
     */
    class Item(
            @SerializedName("title")
            val title: String?,

            @SerializedName("description")
            val description: String?,

            @SerializedName("positions")
            val positions: ArrayList<Position>? = null
    ) : Parcelable {

        /**
         * Strings come before the flagged position list here, unlike Condition where the list
         * comes first, so each reader must follow its own class's order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(description)
            val positionList = positions
            if (positionList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(positionList.size)
                for (position in positionList) {
                    position.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                val title = parcel.readString()
                val description = parcel.readString()
                var positions: ArrayList<Position>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val list = ArrayList<Position>(size)
                    for (i in 0 until size) {
                        list.add(Position.CREATOR.createFromParcel(parcel))
                    }
                    positions = list
                }
                return Item(title, description, positions)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Two nullable text lines, parcelled as two strings.
     */
    class Position(
            @SerializedName("line1")
            var line1: String?,

            @SerializedName("line2")
            var line2: String?
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(line1)
            parcel.writeString(line2)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Position> {
            override fun createFromParcel(parcel: Parcel): Position {
                // Kotlin evaluates arguments left to right, so the first string read becomes line1
                // and the second line2, matching writeToParcel.
                return Position(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Position?> {
                return arrayOfNulls(size)
            }
        }
    }
}
