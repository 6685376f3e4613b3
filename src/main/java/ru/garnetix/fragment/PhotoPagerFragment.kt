package ru.garnetix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

/** Swipes through [PhotoFragment] pages, one per image URL, starting at the tapped one. */
class PhotoPagerFragment : Fragment() {

    private val urls by lazy { requireArguments().getStringArrayList(URLS) ?: arrayListOf() }

    // A page that was left has had its bitmap dropped by PhotoFragment.onPause, so it gets a new
    // id and thus a fresh fragment that downloads again.
    private val ids by lazy { LongArray(urls.size) { it.toLong() } }
    private var nextId = 0L
    private var current = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewPager2(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (nextId == 0L) nextId = urls.size.toLong()
        val pager = view as ViewPager2
        val adapter = object : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
            override fun getItemCount() = urls.size
            override fun createFragment(position: Int): Fragment = PhotoFragment.newInstance(urls[position], false)
            override fun getItemId(position: Int) = ids[position]
            override fun containsItem(itemId: Long) = ids.contains(itemId)
        }
        pager.adapter = adapter
        pager.setCurrentItem(if (current >= 0) current else requireArguments().getInt(POSITION), false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val left = current
                current = position
                if (left in ids.indices && left != position) pager.post {
                    ids[left] = nextId++
                    adapter.notifyItemChanged(left)
                }
            }
        })
    }

    companion object {
        private const val URLS = "urls"
        private const val POSITION = "position"

        fun newInstance(urls: ArrayList<String>, position: Int) = PhotoPagerFragment().apply {
            arguments = Bundle().apply {
                putStringArrayList(URLS, urls)
                putInt(POSITION, position)
            }
        }
    }
}
