/*
 * A list screen with exactly one row: the worker label filled with the worker id saved by
 * newInstance, paired with null. The company goes to withArgs.
 */
package ru.garnetix.fragment.wrapper

import ru.garnetix.R
import ru.garnetix.fragment.SimpleListFragment
import ru.garnetix.fragment.withArgs
import ru.garnetix.migration.entity.Company

class WorkerWrapper : SimpleListFragment() {
    override fun rows() = listOf(getString(R.string.label_worker, args.getInt(WORKER_ID)) to null)

    companion object {
        private const val WORKER_ID = "workerId"

        fun newInstance(company: Company?, workerId: Int) =
            WorkerWrapper().withArgs(company) { putInt(WORKER_ID, workerId) }
    }
}
