/*
 * Feeds the condition LiveData of a ConditionsBottomViewModel into the conditions list.
 * setViewModel and LiveData change callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits, moves the observer to the current LiveData
 * and passes its value to ConditionsBottomDialog.bindConditions. The constructor ends with
 * invalidateAll, so one binding pass is queued before any view model is set.
 */
package ru.garnetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import ru.garnetix.BR;
import ru.garnetix.R;
import ru.garnetix.migration.entity.retrofit.response.ReservationResponse;
import ru.garnetix.migration.module.entry.ConditionsBottomDialog;
import ru.garnetix.migration.module.entry.ConditionsBottomViewModel;

/**
 * Binds app:conditions="@{viewModel.providerConditions}" (LiveData, observable slot 0) on rvConditions
 * ("binding_1"). mDirtyFlags: 0x1 providerConditions changed, 0x2 viewModel replaced, 0x4 full rebind.
 */
public class DialogConditionsBindingImpl extends DialogConditionsBinding {
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Index 2 must match the bindings[2] cast in the constructor; indices 0 and 1 come from layout
    // tags, so mapBindings expects 3 views.
    sViewsWithIds.put(R.id.btnClose, 2);
  }

  @NonNull private final LinearLayout mboundView0;
  private long mDirtyFlags = -1L;

  public DialogConditionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private DialogConditionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1, (ImageView) bindings[2], (RecyclerView) bindings[1]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rvConditions.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This assigns rather than ORs, so pending 0x1 or 0x2 bits can be dropped, because 0x4 alone
      // makes executeBindings redo everything.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((ConditionsBottomViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable ConditionsBottomViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // LiveData changes arrive with BR._all on slot 0; anything else returns false, so no rebind
    // follows.
    if (localFieldId == 0 && fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Reading and clearing the flags under the lock means a change that arrives during this pass
      // sets fresh bits and causes another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ConditionsBottomViewModel viewModel = mViewModel;
    // Any of the three bits runs the same work; for example, a LiveData change gives 0x1 & 0x7 =
    // 1.
    if ((dirtyFlags & 0x7L) != 0) {
      MutableLiveData<ReservationResponse.Condition> conditions =
          viewModel != null ? viewModel.getProviderConditions() : null;
      // Moves the slot-0 observer to the current model's LiveData, or drops it when conditions is
      // null.
      updateLiveDataRegistration(0, conditions);
      ConditionsBottomDialog.bindConditions(this.rvConditions, conditions != null ? conditions.getValue() : null);
    }
  }
}
