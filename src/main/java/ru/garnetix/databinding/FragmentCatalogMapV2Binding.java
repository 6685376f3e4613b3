/*
 * Declares the map screen's views and view-model slot. A subclass passes the card button, search
 * field and map view to the constructor and implements setViewModel, and getViewModel returns
 * whatever that method stored.
 */
package ru.garnetix.databinding;

import android.view.View;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.google.android.gms.maps.MapView;
import ru.garnetix.migration.module.navigation.catalog.map.MapCatalogViewModel;

/** The abstract half of the data binding for fragment_catalog_map_v2.xml. */
public abstract class FragmentCatalogMapV2Binding extends ViewDataBinding {
  @NonNull public final CardView btnMe;
  @NonNull public final EditText etCatalogSearch;
  @NonNull public final MapView vMap;

  /**
   * Null until setViewModel runs; the subclass reads it both when binding and when copying edited
   * search text back.
   */
  @Bindable protected MapCatalogViewModel mViewModel;

  protected FragmentCatalogMapV2Binding(Object bindingComponent, View root, int localFieldCount,
      CardView btnMe, EditText etCatalogSearch, MapView vMap) {
    super(bindingComponent, root, localFieldCount);
    this.btnMe = btnMe;
    this.etCatalogSearch = etCatalogSearch;
    this.vMap = vMap;
  }

  public abstract void setViewModel(@Nullable MapCatalogViewModel viewModel);

  @Nullable
  public MapCatalogViewModel getViewModel() {
    return mViewModel;
  }
}
