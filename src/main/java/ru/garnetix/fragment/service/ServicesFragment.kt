/*
 * A SimpleListFragment with nothing overridden; newInstance only passes the company to withArgs.
 */
package ru.garnetix.fragment.service

import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.withArgs
import ru.garnetix.migration.entity.Company

class ServicesFragment : SimpleListFragment() {
    companion object {
        fun newInstance(company: Company?) = ServicesFragment().withArgs(company)
    }
}
