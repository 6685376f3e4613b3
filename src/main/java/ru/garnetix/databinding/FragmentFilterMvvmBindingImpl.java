/*
 * Binds the filter screen's views to a FilterViewModel. It observes three LiveData values from the
 * view model (a from-map flag, the current Filter and the selected City), turns them into button
 * visibility and label texts, and forwards eight button clicks back to view model methods. Changes
 * are recorded as bits in mDirtyFlags under a lock and applied later in one executeBindings pass,
 * which only writes the views whose inputs changed. Bits 0x1, 0x2 and 0x4 mark the three LiveData
 * slots, 0x8 a new view model and 0x10 a full refresh. Higher bits are set inside executeBindings
 * to record and pick branches.
 */
package ru.garnetix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import ru.garnetix.R;
import ru.garnetix.migration.entity.City;
import ru.garnetix.migration.entity.Filter;
import ru.garnetix.migration.module.navigation.catalog.filter.FilterModel;
import ru.garnetix.migration.module.navigation.catalog.filter.FilterViewModel;

public class FragmentFilterMvvmBindingImpl extends FragmentFilterMvvmBinding implements ru.garnetix.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are declared, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the six arrow ImageView ids to slots 16 to 21 of the 22-entry bindings array that
     * mapBindings fills.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivBonusesArrow, 16);
        sViewsWithIds.put(R.id.ivBalanceArrow, 17);
        sViewsWithIds.put(R.id.ivMetrosArrow, 18);
        sViewsWithIds.put(R.id.ivTypeArrow, 19);
        sViewsWithIds.put(R.id.ivCategoriesArrow, 20);
        sViewsWithIds.put(R.id.ivSortArrow, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView1;

    /**
     * Each callback carries the number later passed as sourceId to _internalCallbackOnClick: 1
     * city, 2 district, 3 metros, 4 type, 5 categories, 6 sort, 7 clear, 8 filter.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x10 before
     * any binding runs. It is read and written only inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public FragmentFilterMvvmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the number of view slots mapBindings fills: the highest index used, 21, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentFilterMvvmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of observable slots, one for each LiveData registered in executeBindings
        // (0 from-map, 1 filter, 2 city). The bindings indexes fix which view lands in which
        // superclass field.
        super(bindingComponent, root, 3
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags on the bound views after mapBindings has used them to locate those
        // views.
        this.btnCategories.setTag(null);
        this.btnCity.setTag(null);
        this.btnClear.setTag(null);
        this.btnDistrict.setTag(null);
        this.btnFilter.setTag(null);
        this.btnMetros.setTag(null);
        this.btnSort.setTag(null);
        this.btnType.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
        this.mboundView1.setTag(null);
        this.tvCategories.setTag(null);
        this.tvCity.setTag(null);
        this.tvDistrict.setTag(null);
        this.tvMetros.setTag(null);
        this.tvSort.setTag(null);
        this.tvType.setTag(null);
        // Ties this binding to the root view so it can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback6 = new ru.garnetix.generated.callback.OnClickListener(this, 6);
        mCallback2 = new ru.garnetix.generated.callback.OnClickListener(this, 2);
        mCallback5 = new ru.garnetix.generated.callback.OnClickListener(this, 5);
        mCallback1 = new ru.garnetix.generated.callback.OnClickListener(this, 1);
        mCallback8 = new ru.garnetix.generated.callback.OnClickListener(this, 8);
        mCallback4 = new ru.garnetix.generated.callback.OnClickListener(this, 4);
        mCallback7 = new ru.garnetix.generated.callback.OnClickListener(this, 7);
        mCallback3 = new ru.garnetix.generated.callback.OnClickListener(this, 3);
        // Schedules the first binding pass with the full-refresh bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x10 falls inside every mask executeBindings tests
                // (0x1f, 0x19, 0x1a, 0x1c), so the next pass recomputes and rewrites everything.
                // That includes the click listeners, which only the 0x10 bit attaches.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any recorded change has not yet been consumed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the viewModel variable. Any other id is reported as not set by returning false,
        // and the binding is left untouched.
        if (1 == variableId) {
            setViewModel((ru.garnetix.migration.module.navigation.catalog.filter.FilterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ru.garnetix.migration.module.navigation.catalog.filter.FilterViewModel ViewModel) {
        // Bit 0x8 marks all three LiveData blocks for re-reading, since masks 0x19, 0x1a and 0x1c
        // each include it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Notifies observers of property 1, then schedules the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings,
        // so each case casts to that slot's LiveData type. Unknown slots return false and request
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProviderFromMap((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelProviderFilter((androidx.lifecycle.MutableLiveData<ru.garnetix.migration.entity.Filter>) object, fieldId);
            case 2 :
                return onChangeViewModelProviderCity((androidx.lifecycle.MutableLiveData<ru.garnetix.migration.entity.City>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelProviderFromMap(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelProviderFromMap, int fieldId) {
        // Only fieldId 0, a change of the LiveData value itself, marks bit 0x1 and returns true so
        // a rebind follows. Other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProviderFilter(androidx.lifecycle.MutableLiveData<ru.garnetix.migration.entity.Filter> ViewModelProviderFilter, int fieldId) {
        // Marks bit 0x2, which feeds mask 0x1a and so refreshes the district, metro, category,
        // sort and type views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProviderCity(androidx.lifecycle.MutableLiveData<ru.garnetix.migration.entity.City> ViewModelProviderCity, int fieldId) {
        // Marks bit 0x4, which feeds mask 0x1c and so refreshes only the city label.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A change arriving during this pass sets
        // fresh bits in mDirtyFlags and is handled by a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copied into a local so the whole pass works from one view model reference.
        FilterViewModel viewModel = mViewModel;
        int viewModelProviderFromMapVisibility = 0;
        FilterModel viewModelProviderFilterDistricts = null;
        FilterModel viewModelProviderFilterCategories = null;
        FilterModel viewModelProviderFilterMetros = null;
        boolean viewModelProviderFilterDistrictsIsEmpty = false;
        boolean viewModelProviderFilterCategoriesIsEmpty = false;
        boolean viewModelProviderFilterMetrosIsEmpty = false;
        boolean viewModelProviderFilterNotEmpty = false;
        String viewModelProviderCityName = null;
        String viewModelProviderFilterTypesSingle = null;
        String viewModelProviderFilterSortTypesSingle = null;

        // 0x1f covers all five input bits. If none is set, no LiveData is read and none of the
        // view-writing blocks below run, since each of their masks lies inside 0x1f.
        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {
                MutableLiveData<Boolean> viewModelProviderFromMap = null;
                if (viewModel != null) {
                    // read viewModel.providerFromMap
                    viewModelProviderFromMap = viewModel.getProviderFromMap();
                }
                // Re-registers slot 0 with whatever LiveData the current view model returns, so
                // changes to it reach onFieldChange. A null view model passes null.
                updateLiveDataRegistration(0, viewModelProviderFromMap);

                // read viewModel.providerFromMap.getValue()
                boolean viewModelProviderFromMapValue = ViewDataBinding.safeUnbox(viewModelProviderFromMap != null ? viewModelProviderFromMap.getValue() : null);
                if((dirtyFlags & 0x19L) != 0) {
                    // Records the branch taken as bit 0x1000 or 0x800 in the local copy only.
                    // mDirtyFlags is not affected.
                    if(viewModelProviderFromMapValue) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }

                // read viewModel.providerFromMap.getValue() ? View.GONE : View.VISIBLE
                viewModelProviderFromMapVisibility = ((viewModelProviderFromMapValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                MutableLiveData<Filter> viewModelProviderFilter = null;
                if (viewModel != null) {
                    // read viewModel.providerFilter
                    viewModelProviderFilter = viewModel.getProviderFilter();
                }
                // Slot 1 observes the Filter LiveData. All district, metro, category, sort and
                // type outputs derive from this one value.
                updateLiveDataRegistration(1, viewModelProviderFilter);

                Filter viewModelProviderFilterGet = null;
                if (viewModelProviderFilter != null) {
                    // read viewModel.providerFilter.getValue()
                    viewModelProviderFilterGet = viewModelProviderFilter.getValue();
                }

                FilterModel viewModelProviderFilterTypes = null;
                FilterModel viewModelProviderFilterSortTypes = null;
                boolean viewModelProviderFilterIsEmpty = false;
                // With a null Filter every part stays null and isEmpty stays false, so notEmpty
                // below becomes true. All sizes then read as 0, so the three group buttons end
                // GONE and all five labels get null text.
                if (viewModelProviderFilterGet != null) {
                    viewModelProviderFilterTypes = viewModelProviderFilterGet.getTypes();
                    viewModelProviderFilterDistricts = viewModelProviderFilterGet.getDistricts();
                    viewModelProviderFilterCategories = viewModelProviderFilterGet.getCategories();
                    viewModelProviderFilterIsEmpty = viewModelProviderFilterGet.isEmpty();
                    viewModelProviderFilterSortTypes = viewModelProviderFilterGet.getSortTypes();
                    viewModelProviderFilterMetros = viewModelProviderFilterGet.getMetros();
                }

                if (viewModelProviderFilterTypes != null) {
                    // read viewModel.providerFilter.getValue().types.single
                    viewModelProviderFilterTypesSingle = viewModelProviderFilterTypes.getSingle();
                }
                if (viewModelProviderFilterDistricts != null) {
                    // read viewModel.providerFilter.getValue().districts.isEmpty()
                    viewModelProviderFilterDistrictsIsEmpty = viewModelProviderFilterDistricts.isEmpty();
                }
                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelProviderFilterDistrictsIsEmpty) {
                            // Bit 0x20 (districts not empty) later allows districts.count() to be
                            // read. 0x40 marks the empty case, which gets the all string instead.
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if (viewModelProviderFilterCategories != null) {
                    // read viewModel.providerFilter.getValue().categories.isEmpty()
                    viewModelProviderFilterCategoriesIsEmpty = viewModelProviderFilterCategories.isEmpty();
                }
                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelProviderFilterCategoriesIsEmpty) {
                            // Same scheme for categories: 0x20000 allows count(), 0x40000 marks
                            // empty.
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                // read !viewModel.providerFilter.getValue().isEmpty()
                viewModelProviderFilterNotEmpty = !viewModelProviderFilterIsEmpty;
                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelProviderFilterNotEmpty) {
                            // When the filter is not empty, 0x400, 0x4000 and 0x100000 allow the
                            // categories, districts and metros size checks. The other three bits
                            // mark an empty filter.
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x80000L;
                    }
                }
                if (viewModelProviderFilterSortTypes != null) {
                    // read viewModel.providerFilter.getValue().sortTypes.single
                    viewModelProviderFilterSortTypesSingle = viewModelProviderFilterSortTypes.getSingle();
                }
                if (viewModelProviderFilterMetros != null) {
                    // read viewModel.providerFilter.getValue().metros.isEmpty()
                    viewModelProviderFilterMetrosIsEmpty = viewModelProviderFilterMetros.isEmpty();
                }
                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelProviderFilterMetrosIsEmpty) {
                            // Same scheme for metros: 0x8000 allows count(), 0x10000 marks empty.
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                MutableLiveData<City> viewModelProviderCity = null;
                if (viewModel != null) {
                    // read viewModel.providerCity
                    viewModelProviderCity = viewModel.getProviderCity();
                }
                // Slot 2 observes the selected City. Only its name is used.
                updateLiveDataRegistration(2, viewModelProviderCity);

                City viewModelProviderCityGet = null;
                if (viewModelProviderCity != null) {
                    // read viewModel.providerCity.getValue()
                    viewModelProviderCityGet = viewModelProviderCity.getValue();
                }

                if (viewModelProviderCityGet != null) {
                    // read viewModel.providerCity.getValue().name
                    viewModelProviderCityName = viewModelProviderCityGet.getName();
                }
            }
        }

        String viewModelProviderFilterMetrosText = null;
        // Each count() text is read only when its group is not empty. For an empty group the text
        // is replaced by the all string further down.
        if ((dirtyFlags & 0x8000L) != 0 && viewModelProviderFilterMetros != null) {
            // read viewModel.providerFilter.getValue().metros.count()
            viewModelProviderFilterMetrosText = viewModelProviderFilterMetros.count();
        }
        String viewModelProviderFilterDistrictsText = null;
        if ((dirtyFlags & 0x20L) != 0 && viewModelProviderFilterDistricts != null) {
            // read viewModel.providerFilter.getValue().districts.count()
            viewModelProviderFilterDistrictsText = viewModelProviderFilterDistricts.count();
        }
        String viewModelProviderFilterCategoriesText = null;
        if ((dirtyFlags & 0x20000L) != 0 && viewModelProviderFilterCategories != null) {
            // read viewModel.providerFilter.getValue().categories.count()
            viewModelProviderFilterCategoriesText = viewModelProviderFilterCategories.count();
        }
        // Example: a non-empty filter with three categories sets 0x400, size 3 > 0 gives true, and
        // btnCategories becomes VISIBLE. With zero categories, or with 0x400 absent, the button
        // becomes GONE.
        boolean categoriesVisible = (dirtyFlags & 0x400L) != 0 && (viewModelProviderFilterCategories != null ? viewModelProviderFilterCategories.size() : 0) > 0;
        boolean metrosVisible = (dirtyFlags & 0x100000L) != 0 && (viewModelProviderFilterMetros != null ? viewModelProviderFilterMetros.size() : 0) > 0;
        boolean districtsVisible = (dirtyFlags & 0x4000L) != 0 && (viewModelProviderFilterDistricts != null ? viewModelProviderFilterDistricts.size() : 0) > 0;

        int categoriesVisibility;
        int districtsVisibility;
        int metrosVisibility;
        if ((dirtyFlags & 0x1aL) != 0) {
            if (viewModelProviderFilterDistrictsIsEmpty) {
                // An empty group shows the all resource string rather than a count. The TextView
                // is used only to reach Resources.
                viewModelProviderFilterDistrictsText = tvDistrict.getResources().getString(R.string.all);
            }
            // the groups are only shown while the filter itself is not empty
            if (!viewModelProviderFilterNotEmpty) {
                categoriesVisible = false;
                districtsVisible = false;
                metrosVisible = false;
            }
            if (viewModelProviderFilterMetrosIsEmpty) {
                viewModelProviderFilterMetrosText = tvMetros.getResources().getString(R.string.all);
            }
            if (viewModelProviderFilterCategoriesIsEmpty) {
                viewModelProviderFilterCategoriesText = tvCategories.getResources().getString(R.string.all);
            }
            if((dirtyFlags & 0x1aL) != 0) {
                // Records the chosen visibility branch in the local flags only.
                dirtyFlags |= categoriesVisible ? 0x100L : 0x80L;
            }
            if((dirtyFlags & 0x1aL) != 0) {
                dirtyFlags |= districtsVisible ? 0x400000L : 0x200000L;
            }
            if((dirtyFlags & 0x1aL) != 0) {
                dirtyFlags |= metrosVisible ? 0x1000000L : 0x800000L;
            }
            categoriesVisibility = ((categoriesVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            districtsVisibility = ((districtsVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            metrosVisibility = ((metrosVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        else {
            // Java needs these locals assigned on every path. The views take them only under the
            // same 0x1a mask, checked again below.
            categoriesVisibility = 0;
            districtsVisibility = 0;
            metrosVisibility = 0;
            viewModelProviderFilterDistrictsText = null;
            viewModelProviderFilterMetrosText = null;
            viewModelProviderFilterCategoriesText = null;
        }

        // Click listeners are attached only on a full refresh (0x10), not when only the view model
        // or its data changes.
        if ((dirtyFlags & 0x10L) != 0) {
            this.btnCategories.setOnClickListener(mCallback5);
            this.btnCity.setOnClickListener(mCallback1);
            this.btnClear.setOnClickListener(mCallback7);
            this.btnDistrict.setOnClickListener(mCallback2);
            this.btnFilter.setOnClickListener(mCallback8);
            this.btnMetros.setOnClickListener(mCallback3);
            this.btnSort.setOnClickListener(mCallback6);
            this.btnType.setOnClickListener(mCallback4);
        }
        // All filter-derived outputs are written together whenever the Filter LiveData or the view
        // model changed, or a full refresh is pending.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.btnCategories.setVisibility(categoriesVisibility);
            this.btnDistrict.setVisibility(districtsVisibility);
            this.btnMetros.setVisibility(metrosVisibility);
            TextViewBindingAdapter.setText(this.tvCategories, viewModelProviderFilterCategoriesText);
            TextViewBindingAdapter.setText(this.tvDistrict, viewModelProviderFilterDistrictsText);
            TextViewBindingAdapter.setText(this.tvMetros, viewModelProviderFilterMetrosText);
            TextViewBindingAdapter.setText(this.tvSort, viewModelProviderFilterSortTypesSingle);
            TextViewBindingAdapter.setText(this.tvType, viewModelProviderFilterTypesSingle);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // One from-map visibility value hides or shows the city button, the sort button and
            // the container in slot 1 together.
            this.btnCity.setVisibility(viewModelProviderFromMapVisibility);

            this.btnSort.setVisibility(viewModelProviderFromMapVisibility);

            this.mboundView1.setVisibility(viewModelProviderFromMapVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // A null City or view model writes null text to the city label.
            TextViewBindingAdapter.setText(this.tvCity, viewModelProviderCityName);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The view model is read at click time. Clicks while no view model is set do nothing.
        ru.garnetix.migration.module.navigation.catalog.filter.FilterViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is the number given to each listener in the constructor. Case 4, from btnType,
        // calls onExecutorClicked, and case 8, from btnFilter, applies the filter.
        switch(sourceId) {
            case 6: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onSortingClicked();
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onDistrictClicked();
                }
                break;
            }
            case 5: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onCategoriesClicked();
                }
                break;
            }
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onCityClicked();
                }
                break;
            }
            case 8: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onFilterApply();
                }
                break;
            }
            case 4: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onExecutorClicked();
                }
                break;
            }
            case 7: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onFilterCleared();
                }
                break;
            }
            case 3: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onMetrosClicked();
                }
                break;
            }
        }
    }
}
