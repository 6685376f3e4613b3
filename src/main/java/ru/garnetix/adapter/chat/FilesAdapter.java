/*
 * Lists a message's attachments in a grid of cells, each half the screen width divided by the
 * column count. Images show as rounded, center-cropped thumbnails and other files as square tiles
 * with size and extension. setColumns and setFiles feed the layout; the holders send taps back to
 * the listener. An image tap sends every image in the list plus the tapped one's index. A file tap
 * sends only that file.
 */
package ru.garnetix.adapter.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.fragment.chat.ChatFragment;
import ru.garnetix.migration.entity.ServerImage;
import ru.garnetix.util.ColorUtils;

/**
 * Shows a message's attachments: images as thumbnails, other files as square tiles. Both are sized
 * from half the screen width split across `columns` columns.
 */
public class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives taps from both holder types; it is called from the holders' onClick with data read
     * from `files`.
     */
    private final ChatFragment.OnMessageClick listener;
    private ArrayList<ServerImage> files = new ArrayList<>();
    /**
     * Half the screen width in pixels, shared by all columns. For example, a width of 1080 gives
     * 540, and with `columns` = 3 each cell is 180.
     */
    private final int maxPixels = (int) (Garnetix.getWidth() * 0.50);
    /**
     * Starts at 0, so setColumns must be called with a positive value before any item is bound.
     * Otherwise `maxPixels / columns` throws ArithmeticException.
     */
    private int columns;

    FilesAdapter(ChatFragment.OnMessageClick listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, and notifyDataSetChanged rebinds every row.
     */
    void setFiles(ArrayList<ServerImage> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
        // directly.
        return files.get(position).isImage() ? R.layout.list_item_chat_image : R.layout.list_item_chat_file;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        // Any view type other than the image layout falls through to a FileHolder.
        return viewType == R.layout.list_item_chat_image
                ? new ImageHolder(itemView)
                : new FileHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // Only a minimum width is set, so the thumbnail may grow wider but never narrower than
            // one cell.
            imageHolder.imageView.setMinimumWidth(maxPixels / columns);
            Glide.with(holder.itemView.getContext())
                    .load(files.get(position).getMedium())
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(Garnetix.getDimen(R.dimen.margin_4dp))))
                    .into(imageHolder.imageView);
        } else {
            FileHolder fileHolder = (FileHolder) holder;
            ServerImage image = files.get(position);

            // Square tile with side `maxPixels / columns`, e.g. 180 x 180 for the numbers above.
            fileHolder.internal.setLayoutParams(new LinearLayout.LayoutParams(
                    maxPixels / columns,
                    maxPixels / columns
            ));
            fileHolder.size.setText(image.getFileSize());
            // The tile background is built from the item's id by ColorUtils.
            fileHolder.itemView.setBackground(ColorUtils.createRoundedBackground(image.getId()));
            fileHolder.extension.setText(image.getExtension());
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.image);
        }

        @Override
        public void onClick(View v) {
            // The index sent to the listener is into the filtered image list, not the adapter
            // position. For example, files [doc, imgA, imgB] with imgB tapped at position 2 give
            // images [imgA, imgB] and index 1.
            ServerImage serverImage = files.get(getAdapterPosition());

            ArrayList<ServerImage> images = new ArrayList<>();
            for (int i = 0, size = files.size(); i < size; i++) {
                ServerImage image = files.get(i);
                if (image.isImage()) {
                    images.add(image);
                }
            }

            listener.onImageClick(images, images.indexOf(serverImage));
        }
    }

    public class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final LinearLayout internal;
        private final TextView size;
        private final TextView extension;

        FileHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            internal = itemView.findViewById(R.id.internal_layout);
            size = itemView.findViewById(R.id.size);
            extension = itemView.findViewById(R.id.extension);
        }

        @Override
        public void onClick(View v) {
            // Sends the single file at the tapped position.
            listener.onFileClick(files.get(getAdapterPosition()));
        }
    }

    /**
     * No notify call here, so rows already bound keep their old cell size until they are rebound.
     */
    void setColumns(int columns) {
        this.columns = columns;
    }
}
