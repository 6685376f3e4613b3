/*
 * Keeps the search field and the search LiveData of a MapCatalogViewModel in step in both
 * directions. Model changes set dirty bits and request a rebind, and executeBindings then pushes
 * the current value into etCatalogSearch. A text watcher, installed on the first full pass, sends
 * user edits back through the inverse listener into the LiveData. mDirtyFlags, guarded by the
 * object's lock, is the state shared between the setters, change callbacks and executeBindings.
 */
package ru.garnetix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.google.android.gms.maps.MapView;
import ru.garnetix.BR;
import ru.garnetix.R;
import ru.garnetix.migration.module.navigation.catalog.map.MapCatalogViewModel;

/**
 * Binds android:text="@={viewModel.providerSearch}" (LiveData, observable slot 0) on etCatalogSearch
 * ("binding_1"). mDirtyFlags: 0x1 providerSearch changed, 0x2 viewModel replaced, 0x4 full rebind.
 */
public class FragmentCatalogMapV2BindingImpl extends FragmentCatalogMapV2Binding {
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.vMap, 2);
    // These indices must match the bindings[2] and bindings[3] casts in the constructor; 4 views
    // in total go to mapBindings.
    sViewsWithIds.put(R.id.btnMe, 3);
  }

  @NonNull private final FrameLayout mboundView0;
  private long mDirtyFlags = -1L;

  /**
   * Called by the text watcher after each edit; it reads the field's text and tries to store it in
   * the view model's search LiveData.
   */
  private final InverseBindingListener etCatalogSearchandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String text = TextViewBindingAdapter.getTextString(etCatalogSearch);
      MapCatalogViewModel viewModel = mViewModel;
      LiveData<String> search = viewModel != null ? viewModel.getProviderSearch() : null;
      // A null view model or a read-only LiveData fails this check, so the edit then stays only in
      // the field.
      if (search instanceof MutableLiveData) {
        ((MutableLiveData<String>) search).setValue(text);
      }
    }
  };

  public FragmentCatalogMapV2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentCatalogMapV2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1, (CardView) bindings[3], (EditText) bindings[1], (MapView) bindings[2]);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.etCatalogSearch.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
      setViewModel((MapCatalogViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable MapCatalogViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MapCatalogViewModel viewModel = mViewModel;
    if ((dirtyFlags & 0x7L) != 0) {
      LiveData<String> search = viewModel != null ? viewModel.getProviderSearch() : null;
      updateLiveDataRegistration(0, search);
      // TextViewBindingAdapter.setText returns early when the text is unchanged, so the value just
      // written by the inverse listener does not reset the field or its cursor.
      TextViewBindingAdapter.setText(this.etCatalogSearch, search != null ? search.getValue() : null);
    }
    // Only a full rebind (0x4) installs the watcher, so model or value changes never attach it
    // again.
    if ((dirtyFlags & 0x4L) != 0) {
      // The three nulls leave the before-, on- and after-change callbacks unset; only the inverse
      // listener hears edits.
      TextViewBindingAdapter.setTextWatcher(this.etCatalogSearch, null, null, null,
          etCatalogSearchandroidTextAttrChanged);
    }
  }
}
