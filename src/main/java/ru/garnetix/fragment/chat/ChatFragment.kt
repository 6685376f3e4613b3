/*
 * Runs one chat dialog over form posts that all carry the stored token. loadDialog fetches the
 * dialog and its latest messages, loadPast pages older ones when the list reaches its top, send
 * posts text and attachments, and showInfo opens a message's info. Every request goes through
 * query, which drops replies once the view is gone. loaded gates sending and the progress bar, and
 * picked holds attachments from the system picker until a send succeeds.
 */
package ru.garnetix.fragment.chat

import android.app.Activity
import android.app.AlertDialog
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
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import ru.garnetix.migration.common.BlankViewModel
import ru.garnetix.migration.common.core.BaseAppFragment
import ru.garnetix.migration.entity.ServerImage
import ru.garnetix.model.MessageAction
import ru.garnetix.preferences.Preferences
import ru.garnetix.util.GsonUnmarshaller

/** A dialog's messages (older ones load at the top), a composer with picked attachments, a message's readers on a long press. */
class ChatFragment : BaseAppFragment() {

    /**
     * Called by MessagesAdapter for taps on a message's images and on its file attachments.
     */
    interface OnMessageClick {
        fun onImageClick(images: ArrayList<ServerImage>, index: Int)
        fun onFileClick(image: ServerImage)
    }

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private val messages = MessagesAdapter(object : OnMessageClick {
        override fun onImageClick(images: ArrayList<ServerImage>, index: Int) =
            replaceFragment(PhotoPagerFragment.newInstance(ArrayList(images.map { it.imageUrl ?: it.medium }), index))

        override fun onFileClick(image: ServerImage) = try {
            // Opens the file's URL in any app that handles ACTION_VIEW; when there is none, a
            // message is shown instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(image.imageUrl ?: image.medium)))
        } catch (e: ActivityNotFoundException) {
            showMessage(R.string.file_open_failed)
        }
    }) { id -> showInfo(id) }
    /**
     * Attachments picked on the device, kept index for index in step with gallery.
     */
    private val picked = arrayListOf<ServerImage>()
    private val gallery: MessageGalleryAdapter by lazy {
        MessageGalleryAdapter(PhotoClickListener { position ->
            if (position in picked.indices) {
                picked.removeAt(position)
                gallery.removeAt(position)
                showState()
            }
        })
    }
    /**
     * The server's id for this dialog, set by loadDialog and used for paging and sending.
     */
    private var dialogId = 0
    /**
     * Lives on the fragment, so a recreated view does not load the dialog again.
     */
    private var loaded = false
    /** Whether older messages may remain; false while a page loads and after one fails. */
    private var past = true
    private lateinit var rvMessages: RecyclerView
    private lateinit var etMessage: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvMessages = view.findViewById(R.id.rvMessages)
        // stackFromEnd keeps a short list at the bottom, as a chat does.
        rvMessages.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        rvMessages.adapter = messages
        rvMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Fires whenever the list cannot scroll further up, including a list that fits on
                // screen; loadPast ignores repeats.
                if (!rv.canScrollVertically(-1)) loadPast()
            }
        })
        view.findViewById<RecyclerView>(R.id.rvAttachments).adapter = gallery
        etMessage = view.findViewById(R.id.etMessage)
        view.findViewById<View>(R.id.btnSend).setOnClickListener { send(it) }
        view.findViewById<View>(R.id.btnAttach).setOnClickListener {
            // The result comes back in onActivityResult under REQUEST_PICK; any MIME type is
            // accepted.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_PICK)
        }
        if (!loaded) loadDialog()
        showState()
    }

    private fun showState() {
        // Returns when there is no view, because replies can arrive after it is gone.
        val view = view ?: return
        view.findViewById<View>(R.id.progress_bar).isVisible = !loaded
        view.findViewById<View>(R.id.rvAttachments).isVisible = picked.isNotEmpty()
        // Each state change scrolls to the newest message, including after an attachment is
        // removed.
        if (messages.itemCount > 0) rvMessages.scrollToPosition(messages.itemCount - 1)
    }

    private fun loadDialog() {
        val url = Queries.getDialogData(requireArguments().getInt(COMPANY_ID), requireArguments().getInt(DIALOG_ID), 0, false, true, false)
        // On failure only the progress bar is hidden; loaded stays false, so sending stays blocked
        // and a new view loads again.
        query(url, form().build(), { view?.findViewById<View>(R.id.progress_bar)?.isVisible = false }) { data ->
            dialogId = data.optInt("id")
            loaded = true
            messages.addNewer(parse(data.optJSONArray("messages")))
            showState()
        }
    }

    private fun loadPast() {
        // There is nothing to page from until the first messages are in.
        val first = messages.messages.firstOrNull() ?: return
        if (!past) return
        // Cleared before the request, so scroll events during it start no second one.
        past = false
        // The oldest shown message's id tells the server where the older page starts.
        query(Queries.getPastMessages(dialogId, first.id.toInt()), form().build()) { data ->
            val older = parse(data.optJSONArray("messages"))
            // An empty page ends paging for this fragment.
            past = older.isNotEmpty()
            messages.addOlder(older)
        }
    }

    private fun send(button: View) {
        val text = etMessage.text.toString().trim()
        // Nothing is sent before the dialog loads, or when there is neither text nor an
        // attachment.
        if (!loaded || (text.isEmpty() && picked.isEmpty())) return
        val body = form().add("dialog", dialogId.toString()).add("text", text)
        for (file in picked) {
            body.add("file_names[]", file.fileName)
            // Only PickedFile entries are ever added to picked, so the cast holds; each file goes
            // as Base64 without line breaks, at the same index as its name.
            body.add("files[]", Base64.encodeToString((file as PickedFile).content, Base64.NO_WRAP))
        }
        // Stays disabled until the reply or the error enables it, so one tap sends once.
        button.isEnabled = false
        query(Queries.sendMessage(), body.build(), { button.isEnabled = true }) { data ->
            button.isEnabled = true
            etMessage.text.clear()
            picked.clear()
            gallery.setImages(picked)
            // The reply's single message is wrapped in an array so parse can be reused; when it is
            // missing, an empty object is parsed.
            messages.addNewer(parse(JSONArray().put(data.optJSONObject("message") ?: JSONObject())))
            showState()
        }
    }

    private fun showInfo(messageId: Long) {
        query(Queries.getMessageInfo(messageId), form().build()) { data ->
            val info = MessageInfoAdapter()
            info.setPrivate(data.optBoolean("private"))
            // Missing actions become an empty list.
            info.setActions(ArrayList(GsonUnmarshaller.unmarshal(Array<MessageAction>::class.java, (data.optJSONArray("actions") ?: JSONArray()).toString()).toList()))
            val list = RecyclerView(requireContext())
            list.id = R.id.rvList
            list.layoutManager = LinearLayoutManager(requireContext())
            list.adapter = info
            AlertDialog.Builder(requireContext()).setTitle(R.string.message_info).setView(list).setPositiveButton(R.string.ok, null).show()
        }
    }

    /**
     * A missing token is sent as an empty string.
     */
    private fun form() = FormBody.Builder().add("token", Preferences.getInstance().token ?: "")

    private fun parse(array: JSONArray?): List<MessagesAdapter.Message> =
        GsonUnmarshaller.unmarshal(Array<MessagesAdapter.Message>::class.java, (array ?: JSONArray()).toString()).toList()

    /** Posts [body] to [url]; [onData] gets the reply's "data" object while the view exists. */
    private fun query(url: String, body: RequestBody, onFail: () -> Unit = {}, onData: (JSONObject) -> Unit) {
        OkHttpQuery(url, context, object : HttpResponseListener {
            override fun onAnswerReceived(json: JSONObject) {
                // onData gets an empty object when the reply has no "data".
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
        // Any read failure, including a null stream, shows a message and adds nothing; the whole
        // file is read into memory.
        val content = runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            ?: return showMessage(R.string.file_open_failed)
        // The last path segment, or else "file", is used when the provider gives no display name.
        var name = uri.lastPathSegment ?: "file"
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        picked.add(PickedFile(uri.toString(), name, Formatter.formatShortFileSize(requireContext(), content.size.toLong()), content))
        gallery.setImages(picked)
        showState()
    }

    /** An attachment picked on the device, not yet sent. */
    private class PickedFile(private val uri: String, private val name: String, private val size: String, @JvmField val content: ByteArray) : ServerImage() {
        /**
         * Decides by extension, ignoring case: "IMG.JPG" counts as an image, "doc.pdf" does not.
         */
        override fun isImage() = extension.matches(Regex("(?i)jpe?g|png|gif|webp|bmp"))
        override fun getMedium() = uri
        override fun getFileName() = name
        /**
         * Empty when the name has no dot.
         */
        override fun getExtension() = name.substringAfterLast('.', "")
        override fun getFileSize() = size
    }

    companion object {
        const val DIALOG_ID = "dialog_id"
        const val COMPANY_ID = "company_id"
        private const val REQUEST_PICK = 3301

        /**
         * The arguments are copied, so later changes to args do not reach the fragment.
         */
        fun newInstance(args: Bundle) = ChatFragment().apply { arguments = Bundle(args) }
    }
}
