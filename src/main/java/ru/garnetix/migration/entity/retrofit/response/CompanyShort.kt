/*
 * Short company model filled by Gson from JSON, or copied from a Company's id, images, name and
 * categories.
 */
package ru.garnetix.migration.entity.retrofit.response

import com.google.gson.annotations.SerializedName

import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.entity.Image

class CompanyShort(
        @SerializedName("id")
        val id: Int = 0,

        @SerializedName("image")
        val image: Image? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("categories")
        var categories: ArrayList<String>? = null
) {
    constructor(company: Company) : this(company.id, company.images, company.companyName, company.categories)

    /**
     * Drops the brackets from the list's toString, so [a, b] gives "a, b" and a null list gives
     * "null".
     */
    fun getCategoriesString(): String {
        return categories.toString()
                .replace("[", "")
                .replace("]", "")
    }
}
