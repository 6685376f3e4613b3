/*
 * Loads a company's example images by posting its id and shows them as a grid; a tap opens
 * PhotoFragment with the full image. show drives the overlay: progress while loading, the error
 * view with a retry button after a failure, and the empty message only when a successful load
 * returned nothing. images outlives the view, so a recreated view reuses it without a new request.
 */
package ru.garnetix.fragment.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import okhttp3.FormBody
import org.json.JSONObject
import ru.garnetix.R
import ru.garnetix.databinding.FragmentExamplesBinding
import ru.garnetix.fragment.PhotoFragment
import ru.garnetix.http.OkHttpQuery
import ru.garnetix.http.Queries
import ru.garnetix.listener.HttpResponseListener
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.entity.Company

/** A company's examples of work as a grid of images; a tap opens the photo page. */
class ExamplesFragment : BaseAppFragment() {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * Set in onCreateView and cleared in onDestroyView; each use checks for null, because replies
     * can arrive when there is no view.
     */
    private var binding: FragmentExamplesBinding? = null
    /**
     * Read once from the arguments; null when none was stored.
     */
    private val company by lazy { requireArguments().getParcelable<Company>(COMPANY) }
    /** (thumbnail, full image) URL pairs. */
    private val images = arrayListOf<Pair<String, String>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentExamplesBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        b.message.setText(R.string.examples_empty)
        // A null company leaves the caption empty.
        b.deatailed.text = company?.name
        b.rvExamples.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_example, parent, false)
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The item view is itself the ImageView from list_item_example, loaded with the
                // small URL.
                Glide.with(holder.itemView).load(images[position].first).into(holder.itemView as ImageView)
                // The position is read at click time through bindingAdapterPosition, so the full
                // URL matches the row shown now.
                holder.itemView.setOnClickListener { replaceFragment(PhotoFragment.newInstance(images[holder.bindingAdapterPosition].second, false)) }
            }

            override fun getItemCount() = images.size
        }
        b.messageLoadingError.retryButton.setOnClickListener { load() }
        // An empty list loads again, also after an earlier load that found nothing.
        if (images.isEmpty()) load() else show(loading = false, failed = false)
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the title comes back when the user returns to this screen.
        context.setCurrentTitle(R.string.examples_title)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun load() {
        show(loading = true, failed = false)
        // Without a company, the id is sent as 0.
        val body = FormBody.Builder().add("company", (company?.id ?: 0).toString()).build()
        OkHttpQuery(Queries.examples(), context, object : HttpResponseListener {
            override fun onAnswerReceived(json: JSONObject) {
                val list = json.optJSONArray("data")
                // The list is replaced rather than appended to, so a retry does not duplicate
                // images.
                images.clear()
                // optString turns missing fields into empty strings, and a null array adds
                // nothing.
                for (i in 0 until (list?.length() ?: 0)) list!!.getJSONObject(i).let { images.add(it.optString("small") to it.optString("big")) }
                // The grid is refreshed only if a view exists; images is updated either way.
                binding?.rvExamples?.adapter?.notifyDataSetChanged()
                show(loading = false, failed = false)
            }

            override fun onError(error: String, code: Int) = show(loading = false, failed = true)
        }, body).execute()
    }

    private fun show(loading: Boolean, failed: Boolean) {
        val b = binding ?: return
        // The overlay root shows both while loading and after a failure; the empty message shows
        // only when neither holds and no images came back.
        b.messageLoadingError.root.isVisible = loading || failed
        b.messageLoadingError.progressBar.isVisible = loading
        b.messageLoadingError.errorView.isVisible = failed
        b.messageView.isVisible = !loading && !failed && images.isEmpty()
    }

    companion object {
        private const val COMPANY = "company"

        fun newInstance(company: Company?) = ExamplesFragment().apply {
            arguments = Bundle().apply { putParcelable(COMPANY, company) }
        }
    }
}
