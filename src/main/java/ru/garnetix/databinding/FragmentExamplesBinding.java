/*
 * Wraps the fragment_examples layout. inflate builds the view tree and hands it to bind. bind
 * looks up each required child by id and returns an object holding direct references to them, or
 * throws if any is absent. The message_loading_error child is wrapped in its own
 * MessageLoadingErrorBinding, so callers reach its views through that nested object.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.garnetix.R;

public final class FragmentExamplesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deatailed;

  @NonNull
  public final TextView message;

  @NonNull
  public final MessageLoadingErrorBinding messageLoadingError;

  @NonNull
  public final LinearLayout messageView;

  @NonNull
  public final RecyclerView rvExamples;

  private FragmentExamplesBinding(@NonNull RelativeLayout rootView, @NonNull TextView deatailed,
      @NonNull TextView message, @NonNull MessageLoadingErrorBinding messageLoadingError,
      @NonNull LinearLayout messageView, @NonNull RecyclerView rvExamples) {
    this.rootView = rootView;
    this.deatailed = deatailed;
    this.message = message;
    this.messageLoadingError = messageLoadingError;
    this.messageView = messageView;
    this.rvExamples = rvExamples;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExamplesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExamplesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it build layout params
    // for the root, and the explicit addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.fragment_examples, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExamplesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break out of this labeled block
    // leaves id naming the first view not found. The lookups run in a fixed order and stop at the
    // first miss.
    missingId: {
      id = R.id.deatailed;
      TextView deatailed = ViewBindings.findChildViewById(rootView, id);
      if (deatailed == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_loading_error;
      View messageLoadingError = ViewBindings.findChildViewById(rootView, id);
      if (messageLoadingError == null) {
        break missingId;
      }
      // The included layout is bound through its own binding class, which runs its own lookups on
      // its children.
      MessageLoadingErrorBinding binding__messageLoadingError = MessageLoadingErrorBinding.bind(messageLoadingError);

      id = R.id.message_view;
      LinearLayout messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = net.garnetix.mashasasha.R.id.rvExamples;
      RecyclerView rvExamples = ViewBindings.findChildViewById(rootView, id);
      if (rvExamples == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The cast requires the layout root to
      // be a RelativeLayout.
      return new FragmentExamplesBinding((RelativeLayout) rootView, deatailed, message,
          binding__messageLoadingError, messageView, rvExamples);
    }
    // Reached only through a break. getResourceName turns the saved id into its resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
