/*
 * Binds an error block made of an error view, a progress bar and a retry button inside a
 * FrameLayout. The only factory is bind, so callers pass an existing view, as FragmentPhotoBinding
 * does for its included layout. bind checks error_view, progress_bar and retry_button in that
 * order and throws naming the first missing one.
 */
package ru.garnetix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ru.garnetix.R;

public final class MessageLoadingErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button retryButton;

  private MessageLoadingErrorBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout errorView,
      @NonNull ProgressBar progressBar, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the included layout's own root, since children are looked up under it and it
   * is cast to FrameLayout.
   */
  @NonNull
  public static MessageLoadingErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.error_view;
      LinearLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new MessageLoadingErrorBinding((FrameLayout) rootView, errorView, progressBar,
          retryButton);
    }
    // The message uses the ID left in id by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
