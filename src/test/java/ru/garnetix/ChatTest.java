/*
 * Robolectric tests of the chat screens, run on a SignedIn session against the stub server. They
 * cover attachments shown in messages, the photo page with its error and retry, picking and
 * removing attachments before sending, and the message-info list of readers. chat opens
 * ChatWrapper for a company id or a dialog id. files and extension reach into one message's
 * attachment list, and readers long-presses a message and counts the rows of the dialog that
 * opens.
 */
package ru.garnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import ru.garnetix.fragment.PhotoFragment;
import ru.garnetix.fragment.wrapper.ChatWrapper;

public class ChatTest extends SignedIn {

    /**
     * key is COMPANY_ID or DIALOG_ID, and the wrapper's arguments decide which conversation loads.
     */
    RecyclerView chat(String key, int id) throws Exception {
        Bundle args = new Bundle();
        args.putInt(key, id);
        show(ChatWrapper.Companion.newInstance(args));
        return a.findViewById(R.id.rvMessages);
    }

    /** The attachments of the message at position. */
    static RecyclerView files(RecyclerView messages, int position) {
        // Scrolling and idling first lays out the holder for that position; otherwise
        // findViewHolderForAdapterPosition could return null.
        messages.scrollToPosition(position);
        Start.idle();
        return messages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rvFiles);
    }

    /**
     * The extension label of the first attachment in the list.
     */
    static CharSequence extension(RecyclerView files) {
        return ((TextView) files.getChildAt(0).findViewById(R.id.extension)).getText();
    }

    @Test
    public void chatShowsAttachmentsAndAnImageOpensThePhotoPage() throws Exception {
        RecyclerView messages = chat(ChatWrapper.COMPANY_ID, 1);
        // The message at position 2 holds a pdf, and the one at position 1 holds two images.
        assertEquals("pdf", extension(files(messages, 2)));
        RecyclerView images = files(messages, 1);
        assertEquals(2, images.getAdapter().getItemCount());
        images.getChildAt(1).performClick();
        Start.settle();
        ProgressBar progress = a.findViewById(R.id.progress);
        // After the download the bar keeps its final progress but is hidden.
        assertEquals(360, progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());
        ImageView photo = a.findViewById(R.id.photo);
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
        Fragment page = FragmentManager.findFragment(photo);
        // Taking the page through STARTED and RESUMED again checks that the bitmap is still there
        // afterwards.
        for (Lifecycle.State state : new Lifecycle.State[]{Lifecycle.State.STARTED, Lifecycle.State.RESUMED}) {
            page.getParentFragmentManager().beginTransaction().setMaxLifecycle(page, state).commitNow();
        }
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void aMissingPhotoShowsTheErrorAndRetryDownloadsAgain() throws Exception {
        // The stub server does not serve this file, so the first load fails.
        show(PhotoFragment.newInstance(server.url() + "files/gone.png", false));
        View error = a.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        a.findViewById(R.id.retry_button).performClick();
        // Retry hides the error at once, and the error shows again when the second download fails
        // too.
        assertEquals(View.GONE, error.getVisibility());
        Start.settle();
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void aPickedAttachmentCanBeRemovedAndTheRestIsSent() throws Exception {
        RecyclerView messages = chat(ChatWrapper.COMPANY_ID, 1);
        ShadowActivity activity = shadowOf(a);
        // Each file is written to the cache, btnAttach launches the picker, and the picker's
        // result is faked with the file's URI.
        for (String name : new String[]{"a.png", "b.txt"}) {
            File file = new File(a.getCacheDir(), name);
            Files.write(file.toPath(), name.getBytes());
            a.findViewById(R.id.btnAttach).performClick();
            activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        Start.idle();
        RecyclerView picked = a.findViewById(R.id.rvAttachments);
        // Tapping the checkbox removes the first picked file, the png, leaving one.
        picked.getChildAt(0).findViewById(R.id.ivCheckbox).performClick();
        assertEquals(1, picked.getAdapter().getItemCount());
        a.findViewById(R.id.btnSend).performClick();
        Start.settle();
        // After sending, the picked list is hidden and the new message at position 3 carries the
        // txt.
        assertEquals(View.GONE, picked.getVisibility());
        assertEquals("txt", extension(files(messages, 3)));
    }

    @Test
    public void messageInfoShowsOneRowInAPrivateChatAndEveryReaderInAGroup() throws Exception {
        // In the company chat the info shows one row, while in dialog 2 the group message shows
        // three readers.
        assertEquals(1, readers(ChatWrapper.COMPANY_ID, 1, 1));
        assertEquals(3, readers(ChatWrapper.DIALOG_ID, 2, 0));
    }

    int readers(String key, int id, int position) throws Exception {
        ((View) files(chat(key, id), position).getParent()).performLongClick();
        Start.settle();
        return ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvList)).getAdapter().getItemCount();
    }
}
