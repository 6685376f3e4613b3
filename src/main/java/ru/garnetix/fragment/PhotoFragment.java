/*
 * Shows one photo. It either loads a local file with Glide or downloads the image over HTTP in an
 * inner AsyncTask that reports progress, decodes the bytes with downsampling, and shows an error
 * view with a retry button on failure. The arguments written by newInstance decide which path
 * onViewCreated takes. The fragment and its task share state: onViewCreated stores httpUrl before
 * the first task starts, the task writes bitmap on its background thread, and onPostExecute reads
 * bitmap on the UI thread to choose between the image and the error view.
 */
package ru.garnetix.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.garnetix.databinding.FragmentPhotoBinding;
import ru.garnetix.databinding.MessageLoadingErrorBinding;

public class PhotoFragment extends Fragment {
    /**
     * Written by load on the background thread and read in onPostExecute; it stays null when the
     * download or the decode fails.
     */
    private Bitmap bitmap;

    /**
     * Set in onViewCreated before the first task runs; the retry button reuses the same value.
     */
    private String httpUrl;

    private FragmentPhotoBinding binding;
    private MessageLoadingErrorBinding messageLoadingErrorBinding;

    public PhotoFragment() {
    }

    /**
     * url is a local file path when isFile is true, otherwise an HTTP address to download.
     */
    public static PhotoFragment newInstance(String url, boolean isFile) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();

        args.putString("from_url", url);
        args.putBoolean("from_file", isFile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPhotoBinding.inflate(inflater, container, false);
        // The error and retry layout is an included binding inside the main one, so it is kept in
        // its own field for direct access.
        messageLoadingErrorBinding = binding.messageLoadingError;

        return binding.getRoot();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRetryButton();

        // Hides the included progress bar; download progress is shown on binding.progress instead.
        messageLoadingErrorBinding.progressBar.setVisibility(View.GONE);

        // getArguments() is assumed non-null, which holds when the fragment is created through
        // newInstance.
        if (getArguments().getBoolean("from_file", false)) {
            // The path becomes a file URI string, and noTransformation keeps Glide from applying
            // any transformation such as cropping.
            Glide.with(getContext()).load(Uri.fromFile(new File(getArguments().getString("from_url"))).toString()).apply(RequestOptions.noTransformation()).into(binding.photo);
        } else if (bitmap == null) {
            httpUrl = getArguments().getString("from_url");
            new ProgressImageQuery().execute();
        } else binding.photo.setImageBitmap(bitmap);
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and outHeight
     * without allocating pixels, and the second decodes at the sample size chosen from them. It
     * returns null if the bytes are not a decodable image.
     */
    public Bitmap decodeSampledBitmapFromBytes(byte[] data) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options) {
        final int REQUIRED_HEIGHT = 1000;
        final int REQUIRED_WIDTH = 1000;
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000x3000 image gives halves 2000 and 1500. Both exceed 1000, so the size
        // becomes 2; then 1500/2 = 750 fails the test, so 2 is returned and the image decodes at
        // 2000x1500. Images no larger than 1000 on either side keep 1.
        if (height > REQUIRED_HEIGHT || width > REQUIRED_WIDTH) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > REQUIRED_HEIGHT
                    && (halfWidth / inSampleSize) > REQUIRED_WIDTH) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private void setupRetryButton() {
        // Each tap starts a fresh task that uses the httpUrl stored on the first load.
        messageLoadingErrorBinding.retryButton.setOnClickListener(v -> new ProgressImageQuery().execute());
    }

    @Override
    public void onDestroyView() {
        // The download task can outlive the view, which is why onProgressUpdate and onPostExecute
        // check binding for null. Clearing the cached bitmap means a recreated view downloads
        // again instead of reusing it.
        bitmap = null;
        binding = null;
        messageLoadingErrorBinding = null;
        super.onDestroyView();
    }

    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread and doInBackground on
     * a worker thread. As an inner class, the task reads and writes the fragment's fields
     * directly.
     */
    public class ProgressImageQuery extends AsyncTask<Void, Integer, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Unlike the later callbacks, this one does not check binding for null, so the task
            // has to be started while the view exists.
            binding.progress.setVisibility(View.VISIBLE);
            messageLoadingErrorBinding.errorView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(httpUrl);
                // The connection is wrapped by Firebase Performance so that the request is
                // measured.
                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setDoInput(true);

                urlConnection.connect();
                // getContentLength returns -1 when the server sends no length. load then returns
                // without reading, bitmap stays null, and the error view appears.
                int totalSize = urlConnection.getContentLength(); // В итоге получим размер содержимого
                try (InputStream in = urlConnection.getInputStream()) {
                    load(totalSize, in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // disconnect runs after try-with-resources has already closed the input stream.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return null;
        }

        /**
         * Copies the stream into an array sized to the declared length, with offset as the next
         * free index, then decodes it.
         */
        public void load(int totalSize, InputStream in) throws IOException {
            long total = 0;
            if (totalSize <= 0) return;
            byte[] data = new byte[totalSize];
            byte[] buffer = new byte[1024];
            int readBytes, offset = 0;
            while (true) {
                readBytes = in.read(buffer, 0, buffer.length);
                // At end of stream read returns -1, so this copy loop runs zero times before the
                // break below.
                for (int i = 0; i < readBytes; i++) {
                    data[offset] = buffer[i];
                    offset++;
                }

                if (readBytes == -1) break;
                else {
                    total += readBytes;
                    // Example: 25,600 of 102,400 bytes gives 25 percent, which is published as 90.
                    int progress = (int) (total * 100 / totalSize);
                    // The percentage is scaled to 0..360, so 50% becomes 180 on the progress
                    // view, which onProgressUpdate sets on the UI thread.
                    publishProgress((int) (progress * 3.6));
                }
            }
            // Decoding happens on the background thread, so the UI thread only has to set the
            // finished bitmap.
            bitmap = decodeSampledBitmapFromBytes(data);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the single scaled value passed to publishProgress.
            if (binding != null) binding.progress.setProgress(values[0]);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // binding is null when the view was destroyed before the task finished, and the result
            // is then dropped.
            if (binding != null) {
                binding.photo.setImageBitmap(bitmap);
                binding.progress.setVisibility(View.GONE);

                if (bitmap == null) {
                    messageLoadingErrorBinding.errorView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
