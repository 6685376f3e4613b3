/*
 * Finds the company screen's views in an inflated fragment_company layout and keeps typed
 * references to them. inflate creates the layout and passes its root to bind. bind looks up each
 * required child in turn; the first one not found stops the lookup and is reported by resource
 * name in a NullPointerException.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ru.garnetix.R;

public final class FragmentCompanyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedScrollView companyLayout;

  @NonNull
  public final RecyclerView companyWidgets;

  @NonNull
  public final TextView recordButton;

  @NonNull
  public final RelativeLayout rlClientInfo;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final TextView tvCashback;

  /**
   * Private, so instances come from bind, which has found every child before calling it.
   */
  private FragmentCompanyBinding(@NonNull FrameLayout rootView,
      @NonNull NestedScrollView companyLayout, @NonNull RecyclerView companyWidgets,
      @NonNull TextView recordButton, @NonNull RelativeLayout rlClientInfo,
      @NonNull TextView tvBalance, @NonNull TextView tvBonus, @NonNull TextView tvCashback) {
    this.rootView = rootView;
    this.companyLayout = companyLayout;
    this.companyWidgets = companyWidgets;
    this.recordButton = recordButton;
    this.rlClientInfo = rlClientInfo;
    this.tvBalance = tvBalance;
    this.tvBonus = tvBonus;
    this.tvCashback = tvCashback;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, so bind
    // receives that root; parent still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_company, parent, false);
    if (attachToParent) {
      // Attaching happens here instead, which needs a non-null parent whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompanyBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the ID just searched, so the message below names the first
    // missing view; for example, it names record_button when that is the only one absent.
    missingId: {
      id = R.id.companyLayout;
      NestedScrollView companyLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyLayout == null) {
        break missingId;
      }

      id = R.id.company_widgets;
      RecyclerView companyWidgets = ViewBindings.findChildViewById(rootView, id);
      if (companyWidgets == null) {
        break missingId;
      }

      id = R.id.record_button;
      TextView recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.rlClientInfo;
      RelativeLayout rlClientInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlClientInfo == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvBonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.tvCashback;
      TextView tvCashback = ViewBindings.findChildViewById(rootView, id);
      if (tvCashback == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentCompanyBinding((FrameLayout) rootView, companyLayout, companyWidgets,
          recordButton, rlClientInfo, tvBalance, tvBonus, tvCashback);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
