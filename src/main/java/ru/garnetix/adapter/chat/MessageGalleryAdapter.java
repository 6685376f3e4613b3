/*
 * Shows a set of attachments, each with a remove button that reports its position to a
 * PhotoClickListener. Images are loaded as rounded thumbnails; other files show their name plus
 * "extension, size" on a gray rounded tile. setImages copies the incoming list, and removeAt
 * deletes from that copy by position. Both holders derive from RenderViewHolder, so binding is one
 * render call.
 */
package ru.garnetix.adapter.chat;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.listener.PhotoClickListener;
import ru.garnetix.migration.entity.ServerImage;

public class MessageGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only onDeleteClick is called on it, with the holder's adapter position.
     */
    private final PhotoClickListener listener;
    private ArrayList<ServerImage> files = new ArrayList<>();

    public MessageGalleryAdapter(PhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is the view type, which onCreateViewHolder inflates and uses to pick the
        // holder.
        return files.get(position).isImage() ? R.layout.list_item_chat_add_image : R.layout.list_item_chat_add_file;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return viewType == R.layout.list_item_chat_add_image
                ? new ImageHolder(itemView)
                : new FileHolder(itemView);
    }

    /**
     * The unchecked cast holds because onCreateViewHolder only builds ImageHolder or FileHolder,
     * both RenderViewHolder<ServerImage>.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RenderViewHolder<ServerImage>) holder).render(files.get(position));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Gives each holder one render entry point and a shared builder for the remove-button circle.
     */
    public abstract class RenderViewHolder<M> extends RecyclerView.ViewHolder {

        RenderViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void render(M model);

        /**
         * Builds a new gray_01 oval on each call; each render sets it on that row's remove button.
         */
        Drawable createRemoveBackground() {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setCornerRadius(2 * Garnetix.getDensity());
            shape.setColor(Garnetix.getClr(R.color.gray_01));
            return shape;
        }
    }

    public class FileHolder extends RenderViewHolder<ServerImage> implements View.OnClickListener {

        private final ImageView removeButton;
        private final TextView name;
        private final ImageView background;
        private final TextView extensionSize;

        FileHolder(View itemView) {
            super(itemView);
            removeButton = itemView.findViewById(net.garnetix.mashasasha.R.id.ivCheckbox);
            name = itemView.findViewById(net.garnetix.mashasasha.R.id.name);
            background = itemView.findViewById(net.garnetix.mashasasha.R.id.example);
            extensionSize = itemView.findViewById(R.id.type_and_size);

            // Only the remove button listens for taps; tapping the rest of the row does nothing.
            removeButton.setOnClickListener(this);
        }

        @Override
        public void render(ServerImage model) {
            // The corner radius scales with density, e.g. density 3 gives 6 pixels.
            background.setBackground(createBackground());
            removeButton.setBackground(createRemoveBackground());

            name.setText(model.getFileName());
            // Joins extension and size with a comma and space.
            extensionSize.setText(String.format("%s, %s", model.getExtension(), model.getFileSize()));
        }

        public Drawable createBackground() {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(2 * Garnetix.getDensity());
            shape.setColor(Garnetix.getClr(R.color.gray_03));
            return shape;
        }

        @Override
        public void onClick(View v) {
            // Reports the position only; the row stays until removeAt is called with it.
            listener.onDeleteClick(getAdapterPosition());
        }
    }

    public class ImageHolder extends RenderViewHolder<ServerImage> implements View.OnClickListener {

        private final ImageView imageView;
        private final ImageView removeButton;

        ImageHolder(View itemView) {
            super(itemView);
            removeButton = itemView.findViewById(net.garnetix.mashasasha.R.id.ivCheckbox);
            imageView = itemView.findViewById(net.garnetix.mashasasha.R.id.example);

            removeButton.setOnClickListener(this);
        }

        @Override
        public void render(ServerImage model) {
            // Binding the request to itemView ties the load to that view.
            Glide.with(itemView)
                    .load(model.getMedium())
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(Garnetix.getDimen(R.dimen.margin_2dp))))
                    .into(imageView);

            removeButton.setBackground(createRemoveBackground());
        }

        @Override
        public void onClick(View view) {
            listener.onDeleteClick(getAdapterPosition());
        }
    }

    public void setImages(ArrayList<ServerImage> files) {
        // The copy means later edits to the caller's list don't reach the adapter, and removeAt
        // doesn't change the caller's list.
        this.files = new ArrayList<>(files);
        notifyDataSetChanged();
    }

    /**
     * The position must be in range. notifyItemRemoved shifts later rows, so after removing
     * position 1 of four, the former position 2 reports 1.
     */
    public void removeAt(int adapterPosition) {
        files.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }
}
