/*
 * Gives typed access to the hint text and times list of the fragment_entry_one_time layout, whose
 * root is a NestedScrollView. Both inflate overloads end in bind, which checks hint and then
 * timesList and throws a NullPointerException naming whichever is missing first.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ru.garnetix.R;

public final class FragmentEntryOneTimeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView hint;

  @NonNull
  public final RecyclerView timesList;

  private FragmentEntryOneTimeBinding(@NonNull NestedScrollView rootView, @NonNull TextView hint,
      @NonNull RecyclerView timesList) {
    this.rootView = rootView;
    this.hint = hint;
    this.timesList = timesList;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEntryOneTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes are not turned into layout params and the
    // view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEntryOneTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so the returned View is the layout root rather than parent.
    View root = inflater.inflate(R.layout.fragment_entry_one_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEntryOneTimeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.timesList;
      RecyclerView timesList = ViewBindings.findChildViewById(rootView, id);
      if (timesList == null) {
        break missingId;
      }

      // The cast assumes the layout root is a NestedScrollView; any other root type throws
      // ClassCastException.
      return new FragmentEntryOneTimeBinding((NestedScrollView) rootView, hint, timesList);
    }
    // Reached only through a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
