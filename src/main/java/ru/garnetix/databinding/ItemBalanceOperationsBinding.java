/*
 * Wraps one item_balance_operations row, rooted in a RelativeLayout, that holds date, description
 * and sum text views. The three-argument inflate passes the new root to bind. bind checks tvDate,
 * tvDescription and tvSum in order and names the first missing one in a NullPointerException.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ru.garnetix.R;

public final class ItemBalanceOperationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvSum;

  /**
   * Private; bind calls it only after finding all three text views.
   */
  private ItemBalanceOperationsBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvDate,
      @NonNull TextView tvDescription, @NonNull TextView tvSum) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.tvDescription = tvDescription;
    this.tvSum = tvSum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBalanceOperationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the row itself, which bind needs, instead of parent.
    View root = inflater.inflate(R.layout.item_balance_operations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBalanceOperationsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup share the one throw below; code after the block
    // runs only after a break.
    missingId: {
      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvSum;
      TextView tvSum = ViewBindings.findChildViewById(rootView, id);
      if (tvSum == null) {
        break missingId;
      }

      // Fails with ClassCastException if the row's root is not a RelativeLayout.
      return new ItemBalanceOperationsBinding((RelativeLayout) rootView, tvDate, tvDescription,
          tvSum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
