/*
 * Maps this module's three data-bound layouts to their generated binding classes, and back from a
 * root view's tag string to a layout id. getDataBinder first rejects layouts it does not own, then
 * checks the view's tag through getLayoutId before it builds a binding, so the tag and the
 * requested layout must agree. convertBrIdToString names the two BR ids this module declares.
 * collectDependencies adds the base adapters mapper, which the merged mapper also consults.
 */
package ru.garnetix;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import java.util.Collections;
import java.util.List;
import ru.garnetix.databinding.DialogConditionsBindingImpl;
import ru.garnetix.databinding.FragmentCatalogMapV2BindingImpl;
import ru.garnetix.databinding.FragmentFilterMvvmBindingImpl;

/** The module's mapper: layout id <-> root tag <-> binding class, and BR ids to names. */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Tag strings that a data-bound root view of each layout carries; getLayoutId compares a view's
   * tag against exactly these values.
   */
  private static final String DIALOG_CONDITIONS = "layout/dialog_conditions_0";
  private static final String FRAGMENT_CATALOG_MAP_V2 = "layout/fragment_catalog_map_v2_0";
  private static final String FRAGMENT_FILTER_MVVM = "layout/fragment_filter_mvvm_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Returns null for any layout not in this module, so a merging mapper can go on to ask other
    // mappers.
    if (layoutId != R.layout.dialog_conditions && layoutId != R.layout.fragment_catalog_map_v2
        && layoutId != R.layout.fragment_filter_mvvm) {
      return null;
    }
    Object tag = view.getTag();
    // A null or non-String tag fails here, and so does a tag belonging to a different layout: a
    // view tagged for fragment_filter_mvvm, passed with dialog_conditions, resolves to
    // fragment_filter_mvvm's id, which does not match, so this throws.
    if (!(tag instanceof String) || getLayoutId((String) tag) != layoutId) {
      throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.dialog_conditions) {
      return new DialogConditionsBindingImpl(component, view);
    }
    if (layoutId == R.layout.fragment_catalog_map_v2) {
      return new FragmentCatalogMapV2BindingImpl(component, view);
    }
    // Only fragment_filter_mvvm can reach this point, because the first check has already excluded
    // every other layout.
    return new FragmentFilterMvvmBindingImpl(component, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here is bound from several root views, so this overload returns null for every id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (DIALOG_CONDITIONS.equals(tag)) {
      return R.layout.dialog_conditions;
    }
    if (FRAGMENT_CATALOG_MAP_V2.equals(tag)) {
      return R.layout.fragment_catalog_map_v2;
    }
    // An unknown or null tag gives 0, which is never a valid resource id, so the comparison in
    // getDataBinder fails.
    return FRAGMENT_FILTER_MVVM.equals(tag) ? R.layout.fragment_filter_mvvm : 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only BR._all and BR.viewModel have names; any other id gives null.
    return id == BR._all ? "_all" : id == BR.viewModel ? "viewModel" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
  }
}
