/*
 * Wraps one item_bonus_operations row, which has an operation's date, description and sum plus a
 * cashback text view. inflate builds the layout and passes its root to bind, which looks up
 * tvCashback, tvDate, tvDescription and tvSum in that order. The first miss jumps out of the
 * labeled block, and the message names that ID.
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

public final class ItemBonusOperationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvCashback;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvSum;

  private ItemBonusOperationsBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvCashback,
      @NonNull TextView tvDate, @NonNull TextView tvDescription, @NonNull TextView tvSum) {
    this.rootView = rootView;
    this.tvCashback = tvCashback;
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
  public static ItemBonusOperationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps the returned view as the row root;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_bonus_operations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBonusOperationsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tvCashback is checked first, so if both it and tvSum are missing, the exception names
      // tvCashback.
      id = R.id.tvCashback;
      TextView tvCashback = ViewBindings.findChildViewById(rootView, id);
      if (tvCashback == null) {
        break missingId;
      }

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

      // The root cast requires a RelativeLayout at the top of the layout.
      return new ItemBonusOperationsBinding((RelativeLayout) rootView, tvCashback, tvDate,
          tvDescription, tvSum);
    }
    // getResourceName gives the full resource name of the ID that failed, which the message uses.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
