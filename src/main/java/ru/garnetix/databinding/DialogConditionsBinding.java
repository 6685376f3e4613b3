package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import ru.garnetix.R;
import ru.garnetix.migration.module.entry.ConditionsBottomViewModel;

/** The abstract half of the data binding for dialog_conditions.xml. */
public abstract class DialogConditionsBinding extends ViewDataBinding {
  @NonNull public final ImageView btnClose;
  @NonNull public final RecyclerView rvConditions;

  @Bindable protected ConditionsBottomViewModel mViewModel;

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

  @NonNull
  public static DialogConditionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.dialog_conditions, root, attachToRoot);
  }

  @NonNull
  public static DialogConditionsBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
