/*
 * Lists actions on a message, each with a UI date. Actions with id 0 use an info row, and all
 * others use a row with an avatar or initial. The private flag cuts the list to its first action,
 * hides the avatar and shows the label instead of the actor. setPrivate does not notify, so it
 * should come before setActions, whose notifyDataSetChanged rebinds with the flag.
 */
package ru.garnetix.adapter.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import ru.garnetix.R;
import ru.garnetix.model.MessageAction;
import ru.garnetix.util.ColorUtils;
import ru.garnetix.util.DateUtil;

public class MessageInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MessageAction> actions = new ArrayList<>();
    private boolean isPrivate;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        if (viewType == R.layout.list_item_message_info) {
            return new ViewHolderMessageInfo(itemView);
        } else {
            return new ViewHolderRead(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Id 0 marks a plain info row, and any other id gives a read row.
        if (actions.get(position).getId() == 0) {
            return R.layout.list_item_message_info;
        } else {
            return R.layout.list_item_action_read;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageAction action = actions.get(position);
        if (holder instanceof ViewHolderRead) {
            ViewHolderRead readHolder = (ViewHolderRead) holder;

            setupDialogIcon(action, readHolder);

            // In private mode the avatar area is hidden and the label is shown; otherwise the
            // actor's name is shown.
            readHolder.avatar.setVisibility(isPrivate ? View.GONE : View.VISIBLE);
            readHolder.actionDate.setText(DateUtil.createUiDate(action.getDate()));
            readHolder.actionLabel.setText(isPrivate ? action.getLabel() : action.getWho());
        } else {
            ViewHolderMessageInfo infoHolder = (ViewHolderMessageInfo) holder;
            infoHolder.actionDate.setText(DateUtil.createUiDate(action.getDate()));
            infoHolder.actionLabel.setText(action.getLabel());
        }
    }

    private void setupDialogIcon(MessageAction action, ViewHolderRead h) {
        // With no icon, the first character of getWho is the placeholder, so getWho must be
        // non-empty here or charAt throws.
        if (action.getIcon() == null) {
            h.shortName.setVisibility(View.VISIBLE);
            h.shortName.setText(String.valueOf(action.getWho().charAt(0)));
            h.shortName.setBackground(ColorUtils.createFixedBackground(action.getId()));
        } else {
            // INVISIBLE keeps the initial's space so the row layout does not shift.
            h.shortName.setVisibility(View.INVISIBLE);
        }
        // The load runs in both branches, so every bind sends a new request to the icon view.
        Glide.with(h.dialogIcon)
                .load(action.getIcon())
                .apply(RequestOptions.circleCropTransform())
                .into(h.dialogIcon);
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows even in private mode, which would otherwise claim one.
        if (actions.isEmpty()) {
            return 0;
        }

        // Private mode shows only the first action, e.g. five actions give one row.
        if (isPrivate) {
            return 1;
        }

        return actions.size();
    }

    class ViewHolderMessageInfo extends RecyclerView.ViewHolder {

        private final TextView actionDate;
        private final TextView actionLabel;

        public ViewHolderMessageInfo(View itemView) {
            super(itemView);
            this.actionDate = itemView.findViewById(R.id.action_date);
            this.actionLabel = itemView.findViewById(R.id.action_label);
        }
    }

    class ViewHolderRead extends RecyclerView.ViewHolder {

        protected TextView shortName;
        protected ImageView dialogIcon;
        private final RelativeLayout avatar;
        private final TextView actionDate;
        private final TextView actionLabel;

        public ViewHolderRead(View itemView) {
            super(itemView);
            this.shortName = itemView.findViewById(net.garnetix.mashasasha.R.id.user_short_name);
            this.dialogIcon = itemView.findViewById(net.garnetix.mashasasha.R.id.dialog_icon);
            this.avatar = itemView.findViewById(R.id.icon_area);
            this.actionDate = itemView.findViewById(R.id.action_date);
            this.actionLabel = itemView.findViewById(R.id.action_label);
        }
    }

    public void setActions(ArrayList<MessageAction> actions) {
        this.actions = actions;
        notifyDataSetChanged();
    }

    /**
     * Takes effect at the next bind, such as the one setActions triggers.
     */
    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }
}
