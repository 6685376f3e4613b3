/*
 * Shows a bottom dialog listing reservation conditions with a close button. Arguments from
 * newInstance go to the view model in onCreate, the inflated layout is bound to that view model,
 * and onViewCreated attaches the list adapter. The "conditions" binding adapter then feeds the
 * bound Condition's items into that adapter.
 */
package ru.garnetix.migration.module.entry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import ru.garnetix.R
import ru.garnetix.databinding.DialogConditionsBinding
import ru.garnetix.migration.common.core.BaseBottomDialog
import ru.garnetix.migration.common.core.BaseDialogView
import ru.garnetix.migration.entity.retrofit.response.ReservationResponse

class ConditionsBottomDialog : BaseBottomDialog(), BaseDialogView {

    private lateinit var binding: DialogConditionsBinding
    override var isToolbar = false
    override val viewModel by lazy {
        ViewModelProvider(this).get(ConditionsBottomViewModel::class.java)
    }
    /**
     * Lazy, so onViewCreated and the binding adapter share one instance per dialog.
     */
    val conditionAdapter: ConditionsAdapter by lazy { ConditionsAdapter() }
    override val title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { viewModel.readArgs(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_conditions, container, false)
        // The non-null assertion throws if the inflated layout is not a data binding layout.
        binding = DataBindingUtil.bind(view)!!
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.setOnClickListener {
            closeDialog()
        }
        binding.rvConditions.adapter = conditionAdapter
    }

    /**
     * The result code is ignored; every close goes through the same closeDialog() path.
     */
    override fun closeDialog(code: Int) {
        closeDialog()
    }

    companion object {

        /**
         * Does nothing unless rvConditions already holds a ConditionsAdapter; a null condition
         * submits a null list.
         */
        @JvmStatic
        @BindingAdapter("conditions")
        fun bindConditions(rv: RecyclerView?, condition: ReservationResponse.Condition?) {
            (rv?.adapter as? ConditionsAdapter)?.submitList(condition?.items)
        }

        /**
         * Keys must match those read in readArgs.
         */
        fun newInstance(condition: ReservationResponse.Condition? = null, entryId: Long = 0L): ConditionsBottomDialog {
            val args = Bundle().apply {
                putParcelable("CONDITIONS", condition)
                putLong("entry", entryId)
            }
            return ConditionsBottomDialog().apply {
                arguments = args
            }
        }
    }
}
