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

/**
 * Messages of a dialog, oldest first. Each row shows its attachments through a FilesAdapter; a long
 * press asks for the message's info.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.Holder> {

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
        /** The sender's name, filled in from the dialog's users. */
        public transient String author;
    }

    private final List<Message> messages = new ArrayList<>();
    private final ChatFragment.OnMessageClick listener;
    private final OnInfoClick infoListener;

    public MessagesAdapter(ChatFragment.OnMessageClick listener, OnInfoClick infoListener) {
        this.listener = listener;
        this.infoListener = infoListener;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void addOlder(List<Message> older) {
        messages.addAll(0, older);
        notifyItemRangeInserted(0, older.size());
    }

    public void addNewer(List<Message> newer) {
        int start = messages.size();
        messages.addAll(newer);
        notifyItemRangeInserted(start, newer.size());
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
        private final TextView author;
        private final TextView text;
        private final TextView date;
        private final RecyclerView rvFiles;
        private final FilesAdapter files;

        Holder(View itemView) {
            super(itemView);
            author = itemView.findViewById(R.id.tvAuthor);
            text = itemView.findViewById(R.id.tvText);
            date = itemView.findViewById(R.id.tvDate);
            rvFiles = itemView.findViewById(R.id.rvFiles);
            files = new FilesAdapter(listener);
            rvFiles.setAdapter(files);
            itemView.setOnLongClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return false;
                infoListener.onInfoClick(messages.get(position).id);
                return true;
            });
        }

        void bind(Message message) {
            boolean mine = message.user == Preferences.getInstance().getUserId();
            ((LinearLayout) itemView).setGravity(mine ? Gravity.END : Gravity.START);
            author.setVisibility(mine || message.author == null ? View.GONE : View.VISIBLE);
            author.setText(message.author);
            text.setVisibility(message.text == null || message.text.isEmpty() ? View.GONE : View.VISIBLE);
            text.setText(message.text);
            date.setText(message.date);
            ArrayList<ServerImage> attached = message.files == null ? new ArrayList<>() : message.files;
            int colons = Math.max(1, Math.min(3, attached.size()));
            rvFiles.setVisibility(attached.isEmpty() ? View.GONE : View.VISIBLE);
            rvFiles.setLayoutManager(new GridLayoutManager(itemView.getContext(), colons));
            files.setColons(colons);
            files.setFiles(attached);
        }
    }
}
