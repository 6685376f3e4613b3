/*
 * Swaps step fragments into child_container and keeps the first one off the back stack. So
 * stepCount, the back stack entries plus one, reads 1, 2 and 3 while the first, second and third
 * step are shown.
 */
package ru.garnetix.fragment.multientry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.garnetix.R

/** Holds the current booking step; every later step goes on its back stack. */
class StepContainerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_wrapper, container, false)

    val stepCount get() = childFragmentManager.backStackEntryCount + 1

    fun show(step: Fragment, first: Boolean) {
        val t = childFragmentManager.beginTransaction().replace(R.id.child_container, step)
        if (!first) t.addToBackStack(null)
        t.commit()
    }
}
