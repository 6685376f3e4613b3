/*
 * Screen that edits a catalog filter through FilterViewModel: arguments go to the view model in
 * onCreate, the layout binds to it, and two LiveData events drive the rest. A pending choice opens
 * a single- or multi-choice dialog whose answer goes back through the choice's callback. An
 * applied filter is posted as the "FILTER" fragment result before the screen leaves the back
 * stack.
 */
package ru.garnetix.migration.module.navigation.catalog.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.databinding.FragmentFilterMvvmBinding
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.entity.Category
import ru.garnetix.migration.entity.Filter

class FilterFragment : BaseAppFragment() {

    override val viewModel by lazy { ViewModelProvider(this).get(FilterViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.readArgs(requireArguments())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentFilterMvvmBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_filter_mvvm, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.providerChoice.observe(viewLifecycleOwner) { choice ->
            if (choice == null) return@observe
            // Clearing the event before showing it stops the dialog reopening when the observer is
            // attached again, e.g. after rotation; the null this posts is skipped above.
            viewModel.providerChoice.value = null
            showChoice(choice)
        }
        viewModel.providerResult.observe(viewLifecycleOwner) { filter ->
            if (filter == null) return@observe
            viewModel.providerResult.value = null
            // The result key is "FILTER", while the filter inside the bundle sits under FILTER,
            // which is "filter".
            requireActivity().supportFragmentManager.setFragmentResult("FILTER", bundleOf(FILTER to filter))
            popBackStack()
        }
    }

    private fun showChoice(choice: FilterViewModel.Choice) {
        // Works on a copy, so ticks change nothing until OK is pressed; cancelling leaves the
        // choice untouched.
        val checked = choice.checked.copyOf()
        val builder = AlertDialog.Builder(requireContext()).setTitle(choice.title)
        if (choice.multiple) {
            builder.setMultiChoiceItems(choice.options, checked) { _, which, on -> checked[which] = on }
                .setPositiveButton(R.string.ok) { _, _ -> choice.onChosen(checked) }
        } else {
            // indexOf(true) is -1 when nothing is checked, so no item starts selected; a tap
            // reports an array with only that index true and closes the dialog.
            builder.setSingleChoiceItems(choice.options, checked.indexOf(true)) { dialog, which ->
                choice.onChosen(BooleanArray(checked.size) { it == which })
                dialog.dismiss()
            }
        }
        builder.show()
    }

    companion object {
        const val FILTER = "filter"
        const val FROM_MAP = "fromMap"

        fun newInstance(filter: Filter, category: Category?, fromMap: Boolean) =
            FilterFragment().apply {
                arguments = bundleOf(FILTER to filter, FROM_MAP to fromMap)
            }
    }
}
