/*
 * Holds the views and the view-model slot for the conditions dialog. The constructor stores the
 * two views passed in by a subclass, which also supplies setViewModel, and getViewModel reads back
 * the stored model.
 */
package ru.garnetix.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import ru.garnetix.migration.module.entry.ConditionsBottomViewModel;

/** The abstract half of the data binding for dialog_conditions.xml. */
public abstract class DialogConditionsBinding extends ViewDataBinding {
  public final ImageView btnClose;
  public final RecyclerView rvConditions;

  @Bindable protected ConditionsBottomViewModel mViewModel;

  /**
   * localFieldCount sizes ViewDataBinding's table of observed fields; DialogConditionsBindingImpl
   * passes 1.
   */
  protected DialogConditionsBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView btnClose, RecyclerView rvConditions) {
    super(bindingComponent, root, localFieldCount);
    this.btnClose = btnClose;
    this.rvConditions = rvConditions;
  }

  public abstract void setViewModel(@Nullable ConditionsBottomViewModel viewModel);

  @Nullable
  public ConditionsBottomViewModel getViewModel() {
    return mViewModel;
  }
}
