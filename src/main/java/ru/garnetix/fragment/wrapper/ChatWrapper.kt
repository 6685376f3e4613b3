/*
 * Holds ChatFragment in child_container and sets the toolbar title. ChatFragment gets this
 * wrapper's own arguments, so callers can use the keys aliased here and they reach it unchanged.
 */
package ru.garnetix.fragment.wrapper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.fragment.chat.ChatFragment
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.common.BlankViewModel

/**
 * Hosts [ChatFragment]. Arguments: [DIALOG_ID] (0 = the company's support dialog), [COMPANY_ID],
 * [TITLE].
 */
class ChatWrapper : BaseAppFragment() {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wrapper, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child FragmentManager restores ChatFragment by itself, so it is
        // added only while the container is empty.
        if (childFragmentManager.findFragmentById(R.id.child_container) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.child_container, ChatFragment.newInstance(requireArguments()))
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume; without TITLE the chat_title string is used.
        context.setCurrentTitle(arguments?.getString(TITLE) ?: getString(R.string.chat_title))
    }

    companion object {
        const val DIALOG_ID = ChatFragment.DIALOG_ID
        const val COMPANY_ID = ChatFragment.COMPANY_ID
        const val TITLE = "title"

        /**
         * Bundle's copy constructor copies the mappings, so later changes to the caller's bundle
         * do not reach this fragment.
         */
        fun newInstance(bundle: Bundle) = ChatWrapper().apply { arguments = Bundle(bundle) }
    }
}
