/*
 * Callbacks the map catalog's view model uses to open the filter screen, ask the map to reload its
 * region, and show company dialogs.
 */
package ru.garnetix.migration.module.navigation.catalog.map

import ru.garnetix.migration.entity.Category
import ru.garnetix.migration.entity.Company
import ru.garnetix.migration.entity.Filter
import ru.garnetix.migration.entity.company.CompanyInfo

interface MapCatalogView {
    fun showFilter(filter: Filter, category: Category?)
    fun invalidate()
    fun showCompaniesDialog(list: ArrayList<Company>, companyIds: List<Int>)
    fun showCompanyDialog(data: CompanyInfo)
}
