/*
 * Declares the filter screen's views and view-model slot for a subclass to fill. The constructor
 * receives twenty views and assigns each to a public final field, so callers reach the buttons,
 * arrows and labels directly. setViewModel is left to the subclass, and getViewModel returns the
 * model it stored.
 */
package ru.garnetix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import ru.garnetix.migration.module.navigation.catalog.filter.FilterViewModel;

/** The abstract half of the data binding for fragment_filter_mvvm.xml. */
public abstract class FragmentFilterMvvmBinding extends ViewDataBinding {
  /**
   * Six of the btn fields are RelativeLayout rows, while btnClear and btnFilter are TextViews;
   * casts or listeners added later must match these types.
   */
  @NonNull public final RelativeLayout btnCategories;
  @NonNull public final RelativeLayout btnCity;
  @NonNull public final TextView btnClear;
  @NonNull public final RelativeLayout btnDistrict;
  @NonNull public final TextView btnFilter;
  @NonNull public final RelativeLayout btnMetros;
  @NonNull public final RelativeLayout btnSort;
  @NonNull public final RelativeLayout btnType;
  @NonNull public final ImageView ivBalanceArrow;
  @NonNull public final ImageView ivBonusesArrow;
  @NonNull public final ImageView ivCategoriesArrow;
  @NonNull public final ImageView ivMetrosArrow;
  @NonNull public final ImageView ivSortArrow;
  @NonNull public final ImageView ivTypeArrow;
  @NonNull public final TextView tvCategories;
  @NonNull public final TextView tvCity;
  @NonNull public final TextView tvDistrict;
  @NonNull public final TextView tvMetros;
  @NonNull public final TextView tvSort;
  @NonNull public final TextView tvType;

  /**
   * Stays null until the subclass's setViewModel stores a model, so getViewModel can return null.
   */
  @Bindable protected FilterViewModel mViewModel;

  /**
   * Views are assigned by position, so if a subclass call swaps two arguments of the same type,
   * such as tvSort and tvType, it still compiles but binds the wrong view.
   */
  protected FragmentFilterMvvmBinding(Object bindingComponent, View root, int localFieldCount,
      RelativeLayout btnCategories, RelativeLayout btnCity, TextView btnClear, RelativeLayout btnDistrict,
      TextView btnFilter, RelativeLayout btnMetros, RelativeLayout btnSort, RelativeLayout btnType,
      ImageView ivBalanceArrow, ImageView ivBonusesArrow, ImageView ivCategoriesArrow,
      ImageView ivMetrosArrow, ImageView ivSortArrow, ImageView ivTypeArrow, TextView tvCategories,
      TextView tvCity, TextView tvDistrict, TextView tvMetros, TextView tvSort, TextView tvType) {
    // localFieldCount is passed through to ViewDataBinding to size its table of observed fields.
    super(bindingComponent, root, localFieldCount);
    this.btnCategories = btnCategories;
    this.btnCity = btnCity;
    this.btnClear = btnClear;
    this.btnDistrict = btnDistrict;
    this.btnFilter = btnFilter;
    this.btnMetros = btnMetros;
    this.btnSort = btnSort;
    this.btnType = btnType;
    this.ivBalanceArrow = ivBalanceArrow;
    this.ivBonusesArrow = ivBonusesArrow;
    this.ivCategoriesArrow = ivCategoriesArrow;
    this.ivMetrosArrow = ivMetrosArrow;
    this.ivSortArrow = ivSortArrow;
    this.ivTypeArrow = ivTypeArrow;
    this.tvCategories = tvCategories;
    this.tvCity = tvCity;
    this.tvDistrict = tvDistrict;
    this.tvMetros = tvMetros;
    this.tvSort = tvSort;
    this.tvType = tvType;
  }

  public abstract void setViewModel(@Nullable FilterViewModel viewModel);

  @Nullable
  public FilterViewModel getViewModel() {
    return mViewModel;
  }
}
