/*
 * Builds a ViewPager in code over the URL list from the arguments, one PhotoFragment per URL, and
 * opens it at the stored position.
 */
package ru.garnetix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import ru.garnetix.R

/**
 * Swipes through [PhotoFragment] pages, one per image URL, starting at the tapped one. The pages stay
 * resumed while kept; a page made again downloads again.
 */
class PhotoPagerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewPager(requireContext()).apply {
            // The pager needs a view id so that FragmentStatePagerAdapter can attach and restore
            // its page fragments.
            id = R.id.pager
            // The URL list has to be in the arguments; newInstance always puts it there.
            val urls = requireArguments().getStringArrayList(URLS)!!
            // The pages belong to childFragmentManager, so they live and go with this fragment.
            adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
                override fun getCount() = urls.size
                override fun getItem(position: Int): Fragment = PhotoFragment.newInstance(urls[position], false)
            }
            // Set after the adapter so the position refers to existing pages.
            currentItem = requireArguments().getInt(POSITION)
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
