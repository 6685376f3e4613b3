package ru.garnetix.fragment.chat

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.format.Formatter
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import ru.garnetix.R
import ru.garnetix.adapter.chat.MessageGalleryAdapter
import ru.garnetix.adapter.chat.MessageInfoAdapter
import ru.garnetix.adapter.chat.MessagesAdapter
import ru.garnetix.fragment.PhotoPagerFragment
import ru.garnetix.http.OkHttpQuery
import ru.garnetix.http.Queries
import ru.garnetix.listener.HttpResponseListener
import ru.garnetix.listener.PhotoClickListener
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.entity.ServerImage
import ru.garnetix.model.MessageAction
import ru.garnetix.preferences.Preferences

/**
 * One dialog: its messages (older ones load when scrolled to the top), a composer with picked
 * attachments, and a message's read info on a long press.
 */
class ChatFragment : BaseAppFragment() {

    interface OnMessageClick {
        fun onImageClick(images: ArrayList<ServerImage>, index: Int)
        fun onFileClick(image: ServerImage)
    }

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private val messageClick = object : OnMessageClick {
        override fun onImageClick(images: ArrayList<ServerImage>, index: Int) {
            replaceFragment(PhotoPagerFragment.newInstance(ArrayList(images.map { it.imageUrl ?: it.medium }), index))
        }

        override fun onFileClick(image: ServerImage) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(image.imageUrl ?: image.medium)))
            } catch (e: ActivityNotFoundException) {
                showMessage(R.string.file_open_failed)
            }
        }
    }
    private val messages = MessagesAdapter(messageClick) { id -> showInfo(id) }
    private val picked = arrayListOf<ServerImage>()
    private val gallery: MessageGalleryAdapter by lazy { MessageGalleryAdapter(object : PhotoClickListener {
        override fun onDeleteClick(adapterPosition: Int) {
            if (adapterPosition !in picked.indices) return
            picked.removeAt(adapterPosition)
            gallery.removeAt(adapterPosition)
            showState()
        }
    }) }
    private val authors = HashMap<Int, String>()
    private var dialogId = 0
    private var isPrivate = true
    private var loaded = false
    private var loadingPast = false
    private var hasPast = true
    private lateinit var rvMessages: RecyclerView
    private lateinit var rvAttachments: RecyclerView
    private lateinit var etMessage: EditText
    private lateinit var btnSend: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvMessages = view.findViewById(R.id.rvMessages)
        rvMessages.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        rvMessages.adapter = messages
        rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (!rv.canScrollVertically(-1)) loadPast()
            }
        })
        rvAttachments = view.findViewById(R.id.rvAttachments)
        rvAttachments.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rvAttachments.adapter = gallery
        etMessage = view.findViewById(R.id.etMessage)
        btnSend = view.findViewById(R.id.btnSend)
        btnSend.setOnClickListener { send() }
        view.findViewById<View>(R.id.btnAttach).setOnClickListener {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(pick, REQUEST_PICK)
        }
        if (dialogId == 0) dialogId = requireArguments().getInt(DIALOG_ID)
        if (!loaded) loadDialog()
        showState()
    }

    private fun showState() {
        val view = view ?: return
        view.findViewById<View>(R.id.progressBar).visibility = if (loaded) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.tvEmpty).visibility = if (loaded && messages.itemCount == 0) View.VISIBLE else View.GONE
        rvAttachments.visibility = if (picked.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun loadDialog() {
        val url = Queries.getDialogData(requireArguments().getInt(COMPANY_ID), dialogId, 0, true, true, false)
        query(url, form().build(), { view?.findViewById<View>(R.id.progressBar)?.visibility = View.GONE }) { data ->
            dialogId = data.optInt("id", dialogId)
            isPrivate = data.optBoolean("private", isPrivate)
            val users = data.optJSONArray("users") ?: JSONArray()
            for (i in 0 until users.length()) users.optJSONObject(i)?.let { authors[it.optInt("id")] = it.optString("name") }
            loaded = true
            messages.addNewer(parse(data.optJSONArray("messages")))
            scrollToEnd()
        }
    }

    private fun loadPast() {
        val first = messages.messages.firstOrNull() ?: return
        if (!loaded || loadingPast || !hasPast) return
        loadingPast = true
        query(Queries.getPastMessages(dialogId, first.id.toInt()), form().build(), { loadingPast = false }) { data ->
            loadingPast = false
            val older = parse(data.optJSONArray("messages"))
            hasPast = older.isNotEmpty()
            messages.addOlder(older)
        }
    }

    private fun send() {
        val text = etMessage.text.toString().trim()
        if (!loaded || (text.isEmpty() && picked.isEmpty())) return
        val body = form().add("dialog", dialogId.toString()).add("text", text)
        for (file in picked) {
            body.add("file_names[]", file.fileName)
            body.add("files[]", Base64.encodeToString((file as PickedFile).content, Base64.NO_WRAP))
        }
        btnSend.isEnabled = false
        query(Queries.sendMessage(), body.build(), { btnSend.isEnabled = true }) { data ->
            btnSend.isEnabled = true
            etMessage.text.clear()
            picked.clear()
            gallery.setImages(picked)
            messages.addNewer(parse(JSONArray().put(data.optJSONObject("message") ?: JSONObject())))
            scrollToEnd()
        }
    }

    private fun showInfo(messageId: Long) {
        query(Queries.getMessageInfo(messageId), form().build()) { data ->
            val actions = Gson().fromJson((data.optJSONArray("actions") ?: JSONArray()).toString(), Array<MessageAction>::class.java)
            val info = MessageInfoAdapter()
            info.setPrivate(data.optBoolean("private", isPrivate))
            info.setActions(ArrayList(actions.toList()))
            val list = RecyclerView(requireContext())
            list.layoutManager = LinearLayoutManager(requireContext())
            list.adapter = info
            AlertDialog.Builder(requireContext()).setTitle(R.string.message_info).setView(list)
                .setPositiveButton(R.string.ok, null).show()
        }
    }

    private fun scrollToEnd() {
        showState()
        if (messages.itemCount > 0) rvMessages.scrollToPosition(messages.itemCount - 1)
    }

    private fun form() = FormBody.Builder().add("token", Preferences.getInstance().token ?: "")

    private fun parse(array: JSONArray?): List<MessagesAdapter.Message> =
        Gson().fromJson((array ?: JSONArray()).toString(), Array<MessagesAdapter.Message>::class.java)
            .onEach { it.author = authors[it.user] }.toList()

    /** Posts [body] to [url]; [onData] gets the reply's "data" object while the view exists. */
    private fun query(url: String, body: RequestBody, onFail: () -> Unit = {}, onData: (JSONObject) -> Unit) {
        OkHttpQuery(url, context, object : HttpResponseListener {
            override fun onAnswerReceived(json: JSONObject) {
                if (view != null) onData(json.optJSONObject("data") ?: JSONObject())
            }

            override fun onError(error: String, code: Int) {
                if (view == null) return
                onFail()
                showMessage(error)
            }
        }, body).execute()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || uri == null) return
        val resolver = requireContext().contentResolver
        val content = (try {
            resolver.openInputStream(uri)?.use { it.readBytes() }
        } catch (e: Exception) {
            null
        }) ?: return showMessage(R.string.file_open_failed)
        var name = uri.lastPathSegment ?: "file"
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        val ext = name.substringAfterLast('.', "").lowercase()
        val mime = resolver.getType(uri) ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        val image = mime?.startsWith("image/") ?: ext.matches(Regex("jpe?g|png|gif|webp|bmp"))
        val size = Formatter.formatShortFileSize(requireContext(), content.size.toLong())
        picked.add(PickedFile(uri.toString(), name, size, image, content))
        gallery.setImages(picked)
        showState()
    }

    /** An attachment picked on the device, not yet sent. */
    private class PickedFile(
        private val uri: String,
        private val name: String,
        private val size: String,
        private val image: Boolean,
        @JvmField val content: ByteArray
    ) : ServerImage() {
        override fun isImage() = image
        override fun getMedium() = uri
        override fun getFileName() = name
        override fun getExtension() = name.substringAfterLast('.', "")
        override fun getFileSize() = size
    }

    companion object {
        const val DIALOG_ID = "dialog_id"
        const val COMPANY_ID = "company_id"
        private const val REQUEST_PICK = 3301

        fun newInstance(args: Bundle) = ChatFragment().apply { arguments = Bundle(args) }
    }
}
