package ru.garnetix.fragment.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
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
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.entity.Company

/** A company's examples of work as a grid of images; a tap opens the photo page. */
class ExamplesFragment : BaseAppFragment() {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private var binding: FragmentExamplesBinding? = null
    private val company by lazy { requireArguments().getParcelable<Company>(COMPANY) }
    private val adapter = ExamplesAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentExamplesBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        b.message.setText(R.string.examples_empty)
        b.deatailed.text = company?.name
        b.deatailed.visibility = if (company?.name.isNullOrEmpty()) View.GONE else View.VISIBLE
        b.rvExamples.layoutManager = GridLayoutManager(requireContext(), 3)
        b.rvExamples.adapter = adapter
        b.messageLoadingError.retryButton.setOnClickListener { load() }
        if (adapter.images.isEmpty()) load() else show(loading = false, failed = false)
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.examples_title)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun load() {
        show(loading = true, failed = false)
        val body = FormBody.Builder().add("company", (company?.id ?: 0).toString()).build()
        OkHttpQuery(Queries.examples(), context, object : HttpResponseListener {
            override fun onAnswerReceived(json: JSONObject) {
                val list = json.optJSONArray("data")
                adapter.images.clear()
                for (i in 0 until (list?.length() ?: 0)) {
                    val item = list!!.optJSONObject(i) ?: continue
                    adapter.images.add(item.optString("small", item.optString("big")) to item.optString("big", item.optString("small")))
                }
                adapter.notifyDataSetChanged()
                show(loading = false, failed = false)
            }

            override fun onError(error: String, code: Int) {
                show(loading = false, failed = true)
            }
        }, body).execute()
    }

    private fun show(loading: Boolean, failed: Boolean) {
        val b = binding ?: return
        b.messageLoadingError.root.visibility = if (loading || failed) View.VISIBLE else View.GONE
        b.messageLoadingError.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        b.messageLoadingError.errorView.visibility = if (failed) View.VISIBLE else View.GONE
        b.messageView.visibility = if (!loading && !failed && adapter.images.isEmpty()) View.VISIBLE else View.GONE
        b.rvExamples.visibility = if (adapter.images.isEmpty()) View.GONE else View.VISIBLE
    }

    /** (thumbnail, full image) URL pairs. */
    private inner class ExamplesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val images = arrayListOf<Pair<String, String>>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_example, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView.findViewById<ImageView>(R.id.ivExample)
            Glide.with(image).load(images[position].first).into(image)
            holder.itemView.setOnClickListener {
                images.getOrNull(holder.bindingAdapterPosition)?.let { replaceFragment(PhotoFragment.newInstance(it.second, false)) }
            }
        }

        override fun getItemCount() = images.size
    }

    companion object {
        private const val COMPANY = "company"

        fun newInstance(company: Company?) = ExamplesFragment().apply {
            arguments = Bundle().apply { putParcelable(COMPANY, company) }
        }
    }
}
