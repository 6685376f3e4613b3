/*
 * Holds a dialog's messages in one list, with oldest first, in which addOlder prepends a page and
 * addNewer appends one, each announcing only the inserted range. Each holder owns a FilesAdapter
 * in a grid, and that adapter is reused and refilled on every bind. A message is aligned to the
 * end when its user equals the stored user id, and to the start otherwise. A long press on a
 * message reports the id of that message to OnInfoClick.
 */
package ru.garnetix.adapter.chat;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.garnetix.R;
import ru.garnetix.fragment.chat.ChatFragment;
import ru.garnetix.migration.entity.ServerImage;
import ru.garnetix.preferences.Preferences;

/** Messages of a dialog, oldest first, each with its attachments in a FilesAdapter; a long press asks for its info. */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.Holder> {

    /**
     * Receives the id of the message that was long-pressed.
     */
    public interface OnInfoClick {
        void onInfoClick(long messageId);
    }

    /** One message as the chat endpoints send it. */
    public static class Message {
        public long id;
        public int user;
        public String text;
        public String date;
        public ArrayList<ServerImage> files;
    }

    /**
     * Owned by the adapter; every change to it must be paired with a notify call.
     */
    private final List<Message> messages = new ArrayList<>();
    private final ChatFragment.OnMessageClick listener;
    private final OnInfoClick infoListener;

    public MessagesAdapter(ChatFragment.OnMessageClick listener, OnInfoClick infoListener) {
        this.listener = listener;
        this.infoListener = infoListener;
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it bypass notifications.
     */
    public List<Message> getMessages() {
        return messages;
    }

    public void addOlder(List<Message> older) {
        // For example, with 20 messages and 5 older ones, the older ones take positions 0–4 and
        // the rest shift to 5–24.
        messages.addAll(0, older);
        notifyItemRangeInserted(0, older.size());
    }

    public void addNewer(List<Message> newer) {
        messages.addAll(newer);
        // The inserted range starts at the old size: 20 existing plus 5 newer gives a start at 20
        // and a count of 5.
        notifyItemRangeInserted(messages.size() - newer.size(), newer.size());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private final TextView text;
        private final TextView date;
        private final RecyclerView rvFiles;
        private final FilesAdapter files;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvText);
            date = itemView.findViewById(R.id.tvDate);
            rvFiles = itemView.findViewById(R.id.rvFiles);
            // One attachments adapter per holder, created once and refilled in bind.
            files = new FilesAdapter(listener);
            rvFiles.setAdapter(files);
            // The span count starts at 1; bind sets the real count.
            rvFiles.setLayoutManager(new GridLayoutManager(itemView.getContext(), 1));
            itemView.setOnLongClickListener(v -> {
                // The position is read when the press happens, so it still matches after older
                // messages are inserted above.
                infoListener.onInfoClick(messages.get(getBindingAdapterPosition()).id);
                return true;
            });
        }

        void bind(Message message) {
            ((LinearLayout) itemView).setGravity(message.user == Preferences.getInstance().getUserId() ? Gravity.END : Gravity.START);
            text.setText(message.text);
            date.setText(message.date);
            // A message without files gets an empty list, and its grid shows nothing.
            ArrayList<ServerImage> attached = message.files == null ? new ArrayList<>() : message.files;
            // Limited to between 1 and 3 columns: 0 files give 1, 2 give 2, and 7 give 3.
            int columns = Math.max(1, Math.min(3, attached.size()));
            ((GridLayoutManager) rvFiles.getLayoutManager()).setSpanCount(columns);
            // The files adapter is given the same column count as the grid.
            files.setColumns(columns);
            files.setFiles(attached);
        }
    }
}
