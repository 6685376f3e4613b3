/*
 * Shows each Entry as a card with its date, cost and length, service, company and worker images,
 * status, rules and warnings, and passes taps to an OnItemClickListener using the row's current
 * position. Lists are replaced or extended through setEntries, setItems and addItems, which
 * refresh every row, while remove animates a single row. The archive flag from setPast switches
 * cards between an active layout (move button, conditions, warnings) and a past layout (status
 * badge, delete label).
 */
package ru.garnetix.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.list_item_entry.view.*

import ru.garnetix.Garnetix
import ru.garnetix.R
import ru.garnetix.fragment.entry.RulesAdapter
import ru.garnetix.migration.common.BaseViewHolder
import ru.garnetix.migration.entity.Entry
import ru.garnetix.util.DateUtil
import ru.garnetix.util.FormatUtils

class EntryAdapter(val callback: OnItemClickListener) : RecyclerView.Adapter<BaseViewHolder>(), LoadingAdapter<Entry> {
    /**
     * Backing list read by render. setEntries stores the caller's list itself, so later clear,
     * addItems and remove also change that list. setItems keeps its own copy.
     */
    private var entries = arrayListOf<Entry>()

    private var archive = false

    interface OnItemClickListener {
        fun onConditionsClick(position: Int)
        fun onRetryClick(position: Int)
        fun onMoveClick(position: Int)
        fun onItemClick(position: Int)
        fun onCompanyClick(position: Int)
        fun onPhoneClick(position: Int)
        fun onChatClick(position: Int)
        fun onCancelClick(position: Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder =
        ViewHolderEntry(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_item_entry, viewGroup, false)
        )

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        viewHolder.render(position)
    }

    /**
     * Only stores the flag and does not notify, so rows already bound keep their old layout until
     * they are bound again.
     */
    fun setPast(past: Boolean) {
        archive = past
    }

    override fun getItemCount() = entries.size

    fun setEntries(entriesList: ArrayList<Entry>) {
        this.entries = entriesList
        notifyDataSetChanged()
    }

    fun clear() {
        entries.clear()
        notifyDataSetChanged()
    }

    override fun addItems(items: ArrayList<Entry>) {
        entries.addAll(items)
        notifyDataSetChanged()
    }

    override fun setItems(items: ArrayList<Entry>) {
        entries = ArrayList(items)
        notifyDataSetChanged()
    }

    fun remove(clickedPosition: Int) {
        // An empty list is left alone. Otherwise the position must lie in 0 until size, and
        // notifyItemRemoved shifts the later rows up by one instead of rebinding everything.
        if (entries.isEmpty()) return
        entries.removeAt(clickedPosition)
        notifyItemRemoved(clickedPosition)
    }

    inner class ViewHolderEntry(override val containerView: View) : BaseViewHolder(containerView) {
        val adapter = RulesAdapter()

        init {
            containerView.rvConditions.adapter = adapter
            containerView.tvContact.setOnClickListener { showContactPopupMenu(it) }
            // Listeners are set once per holder and read bindingAdapterPosition at click time, so
            // after a removal a tap reports the row's current index rather than the index it was
            // bound with.
            containerView.tvMove.setOnClickListener { callback.onMoveClick(bindingAdapterPosition) }
            containerView.tvRetry.setOnClickListener { callback.onRetryClick(bindingAdapterPosition) }
            containerView.tvCancel.setOnClickListener { callback.onCancelClick(bindingAdapterPosition) }
            containerView.tvCompany.setOnClickListener { callback.onCompanyClick(bindingAdapterPosition) }
            containerView.btnConditions.setOnClickListener { callback.onConditionsClick(bindingAdapterPosition) }
            containerView.setOnClickListener { callback.onItemClick(bindingAdapterPosition) }
        }

        override fun render(pos: Int) {
            val entry = entries[pos]
            containerView.tvDate.text = DateUtil.formatDateForEntry(entry.millisStart, entry.millisEnd)
            containerView.tvEntryLengthCost.text =
                generateCost(entry) + " " + DateUtil.getUiTime(entry.calculateLength(), true)
            containerView.tvServiceName.text = entry.serviceName

            // The transforms run in order: the image is center-cropped first and then rounded by
            // margin_12dp, so the rounded corners stay visible on the cropped result.
            Glide.with(containerView)
                .load(entry.company?.images?.big)
                .apply(
                    RequestOptions()
                        .transforms(
                            CenterCrop(),
                            RoundedCorners(Garnetix.getDimen(R.dimen.margin_12dp))
                        )
                )
                .into(containerView.projectIcon)

            Glide.with(containerView.context)
                .load(entry.workerImage)
                .apply(RequestOptions.circleCropTransform())
                .into(containerView.ivWorkerIcon)

            containerView.tvStatus.visibility = if(archive) View.VISIBLE else View.GONE

            // The badge text and background are set on every bind, even while hidden, so a
            // recycled holder never keeps another entry's badge.
            if (entry.isDeleted) {
                containerView.tvStatus.text = Garnetix.getStr(R.string.cancel_entry_txt)
                containerView.tvStatus.background = Garnetix.getDrwbl(R.drawable.background_entry_canceled)
            } else {
                containerView.tvStatus.text = Garnetix.getStr(R.string.completed_entry_txt)
                containerView.tvStatus.background = Garnetix.getDrwbl(R.drawable.background_entry_completed)
            }
            // A null rules list becomes an empty one, so the nested list of a recycled holder is
            // cleared.
            adapter.setItems(entry.rules ?: arrayListOf())
            containerView.llConditions.visibility = if (entry.rule && !archive) View.VISIBLE else View.GONE
            containerView.tvWarning.visibility = if (!entry.warning.isNullOrEmpty() && !archive ) View.VISIBLE else View.GONE
            containerView.tvTitleWarning.visibility = if (!entry.warning.isNullOrEmpty()&& !archive) View.VISIBLE else View.GONE
            containerView.tvWarning.text = entry.warning

            containerView.tvProjectName.text = entry.company?.name
            // The address may contain HTML markup. A missing company or address renders as an
            // empty string.
            containerView.tvAddress.text = Html.fromHtml(entry.company?.addressString ?: "")
            containerView.tvWorkerName.text = entry.workerName
            containerView.tvCancel.setText(if(archive) R.string.delete else R.string.cancel)
            containerView.tvMove.visibility = if (archive) View.GONE else View.VISIBLE
        }

        /**
         * Builds the total cost of the entry's services with the currency,
         * prefixed with "from" when any service has a floating price.
         * */
        private fun generateCost(entry: Entry): String {
            // find returns the first service with floating set, so this is true if any service
            // floats and false if none does or the list is empty.
            val hasFloatingPrice = entry.services.find { it.floating }?.floating ?: false
            val sumCost = entry.services.map { it.cost }.sum()
            val fromStr = if (hasFloatingPrice) Garnetix.getStr(R.string.from_ot) + " " else ""
            val money = FormatUtils.getMoneyValue(sumCost)
            // With two services costing 500 and 300, one floating, the result is the from_ot text,
            // the formatted 800 and the currency abbreviation. If there is no currency, trimEnd
            // drops the trailing space.
            return "$fromStr$money ${entry.currency?.abbr ?: ""}".trimEnd()
        }

        private fun showContactPopupMenu(view: View) {
            val popup = PopupMenu(itemView.context, view)
            popup.menuInflater.inflate(R.menu.entry_contact_menu, popup.menu)

            popup.setOnMenuItemClickListener { item: MenuItem ->
                when (item.itemId) {
                    R.id.chat -> callback.onChatClick(bindingAdapterPosition)
                    R.id.phone -> callback.onPhoneClick(bindingAdapterPosition)
                }
                true
            }

            val menu = popup.menu
            // Calls the hidden setOptionalIconsVisible by reflection so the menu items show their
            // icons, but only when the menu's class has that name. Any failure is printed and the
            // popup is still shown.
            if (menu.javaClass.simpleName == "MenuBuilder") {
                try {
                    val method = menu.javaClass.getDeclaredMethod("setOptionalIconsVisible", Boolean::class.java)
                    method.isAccessible = true
                    method.invoke(menu, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            popup.show()
        }
    }
}
