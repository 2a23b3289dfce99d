/*
 * Connects the clues screen to a CluesViewModel. The two tabs get click listeners that forward to
 * the view model, and the pager receives the view model's adapter and clue list through
 * ViewPagerHelper.bindPagerAdapter. setViewModel, and changes to the observable clue list or
 * adapter field, each set a dirty bit and request a rebind. executeBindings then tests those bits
 * with masks to decide whether to rebuild the listeners, rebind the pager, or both. The two
 * observables are registered under local ids 0 and 1, onFieldChange routes their callbacks back to
 * the matching bit, and the listener objects are created once and reused.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.CluesViewPagerAdapter;
import com.daltara.ejingwu.standard.bean.ClueInfo;
import com.daltara.ejingwu.standard.viewmodels.CluesViewModel;
import com.daltara.ejingwu.standard.viewmodels.ViewPagerHelper;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class CluesBinding extends ViewDataBinding
{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    public final TextView firstTab;

    public final TextView secondTab;

    public final TitleLayout titleLayout;

    public final ViewPager viewPager;
    // bit 0: clue list, bit 1: adapter field, bit 2: view model, bit 3: full rebind
    private long dirtyFlags;
    /**
     * Created lazily on the first pass that has a view model, then kept; later passes only swap
     * its view model.
     */
    private FirstClickListener firstClickListener;

    private final LinearLayout rootLayout;
    private SecondClickListener secondClickListener;
    @Nullable
    private CluesViewModel viewModel;

    static 
    {
        sViewsWithIds = new SparseIntArray();
        // Only the title has an id entry. The pager and both tabs carry binding tags, so
        // mapBindings places them at indexes 1 to 3.
        sViewsWithIds.put(R.id.title, 4);
    }

    public CluesBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root)
    {
        // 2 is the number of observables this binding can watch: local id 0 for the clue list and
        // 1 for the adapter field.
        super(bindingComponent, root, 2);
        // Five slots: root 0, pager 1, second tab 2, first tab 3, title 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.dirtyFlags = -1L;
        this.rootLayout = ((LinearLayout)bindings[0]);
        // Views found through binding tags have those tags cleared once mapping is done.
        this.rootLayout.setTag(null);
        this.firstTab = ((TextView)bindings[3]);
        this.firstTab.setTag(null);
        this.secondTab = ((TextView)bindings[2]);
        this.secondTab.setTag(null);
        this.titleLayout = ((TitleLayout)bindings[4]);
        this.viewPager = ((ViewPager)bindings[1]);
        this.viewPager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll()
    {
        synchronized (this)
        {
            // Sets only the full-rebind bit. Both masks in executeBindings include it, so the
            // first pass sets the listeners and binds the pager.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)
    {
        return false;
    }

    public void setViewModel(@Nullable CluesViewModel viewModel)
    {
        this.viewModel = viewModel;
        synchronized (this)
        {
            // Bit value 4 falls inside both masks (12 and 15), so the next pass rebuilds the tab
            // listeners and rebinds the pager.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // Local id 0 goes to the clue-list handler and 1 to the adapter handler; any other id
        // returns false and causes no rebind.
        switch (localFieldId)
        {
        default:
            return false;
        case 0:
            return onChangeViewModelInfo((android.databinding.ObservableArrayList)object, fieldId);
        // This case has no statement, so it leaves the switch and reaches the adapter handler
        // below.
        case 1:
        }
        return onChangeViewModelAdapter((ObservableField)object, fieldId);
    }

    private boolean onChangeViewModelInfo(android.databinding.ObservableArrayList<ClueInfo> viewModelInfo, int fieldId)
    {
        // Only field id 0 marks the list dirty (bit value 1); any other id returns false, so no
        // rebind is requested.
        if (fieldId == 0)
        {
            synchronized (this)
            {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelAdapter(ObservableField<CluesViewPagerAdapter> viewModelAdapter, int fieldId)
    {
        // Only field id 0 marks the adapter dirty (bit value 2); any other id is ignored.
        if (fieldId == 0)
        {
            synchronized (this)
            {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags = 0L;
        SecondClickListener secondListener = null;
        synchronized (this)
        {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once into a local, so every step of this pass uses the same view model even if
        // setViewModel runs meanwhile.
        CluesViewModel localViewModel = this.viewModel;
        android.databinding.ObservableArrayList viewModelInfo;
        CluesViewPagerAdapter viewModelAdapterGet;
        FirstClickListener firstListener;
        // 15 covers all four bits, so any pending change enters this block.
        if ((dirtyFlags & 15) != 0L)
        {
            // 12 covers the view-model and full-rebind bits. For example, after setViewModel the
            // flags are 4, 4 & 12 is nonzero, and the listeners are refreshed. A list-only change
            // leaves 1, and 1 & 12 is 0.
            if ((dirtyFlags & 12) != 0L && localViewModel != null)
            {
                if (this.firstClickListener == null)
                {
                    this.firstClickListener = new FirstClickListener();
                }
                // withViewModel returns the listener itself for a non-null view model, so the same
                // object is reused on every pass.
                firstListener = this.firstClickListener.withViewModel(localViewModel);
                if (this.secondClickListener == null)
                {
                    this.secondClickListener = new SecondClickListener();
                }
                secondListener = this.secondClickListener.withViewModel(localViewModel);
            }
            else
            {
                // Null listeners here mean setOnClickListener below removes click handling when
                // the view model is null. When bits 4 and 8 are both clear, the tabs are not
                // touched, so the existing listeners stay.
                secondListener = null;
                firstListener = null;
            }
            ObservableField<CluesViewPagerAdapter> viewModelAdapter;
            if (localViewModel != null)
            {
                viewModelInfo = localViewModel.clues;
                viewModelAdapter = localViewModel.adapter;
            }
            else
            {
                viewModelAdapter = null;
                viewModelInfo = null;
            }
            // Re-registering on every dirty pass makes the binding observe the current view
            // model's list and adapter. Passing null drops the observation for that local id.
            updateRegistration(0, viewModelInfo);
            updateRegistration(1, viewModelAdapter);
            if (viewModelAdapter != null)
            {
                // Reads the field's value now; a null field or null view model leaves the adapter
                // null for the pager call.
                viewModelAdapterGet = viewModelAdapter.get();
            }
            else
            {
                viewModelAdapterGet = null;
            }
        }
        else
        {
            // Nothing is dirty, so both update blocks below are skipped and these nulls are never
            // applied.
            viewModelInfo = null;
            firstListener = null;
            viewModelAdapterGet = null;
        }
        if ((dirtyFlags & 12) != 0L)
        {
            // The first tab's listener calls onNextClick and the second tab's calls
            // onPreviousClick.
            this.firstTab.setOnClickListener(firstListener);
            this.secondTab.setOnClickListener(secondListener);
        }
        if ((dirtyFlags & 15) != 0L)
        {
            // Runs for any dirty bit. For example, an adapter change gives flags 2: 2 & 12 is 0,
            // so the tabs are untouched, but 2 & 15 is nonzero, so the pager is rebound with the
            // current adapter and list.
            ViewPagerHelper.bindPagerAdapter(this.viewPager, viewModelAdapterGet, viewModelInfo);
        }
    }

    @NonNull
    public static CluesBinding bindView(@NonNull View root, @Nullable DataBindingComponent bindingComponent)
    {
        if (!"layout/activity_clues_0".equals(root.getTag()))
            throw new RuntimeException(new StringBuilder().append("view tag isn't correct on view:").append(root.getTag()).toString());
        return new CluesBinding(bindingComponent, root);
    }
    
    /**
     * Click handler for the second tab that forwards the clicked view to the view model's
     * onPreviousClick.
     */
    public static class SecondClickListener implements View.OnClickListener

    {
        private CluesViewModel viewModel;

        public CluesBinding.SecondClickListener withViewModel(CluesViewModel viewModel)
        {
            this.viewModel = viewModel;
            // Returning null for a null view model lets the caller pass the result straight to
            // setOnClickListener and clear the handler.
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View view)
        {
            this.viewModel.onPreviousClick(view);
        }
    }

    /**
     * Click handler for the first tab that forwards the clicked view to the view model's
     * onNextClick.
     */
    public static class FirstClickListener implements View.OnClickListener
    {
        private CluesViewModel viewModel;

        public CluesBinding.FirstClickListener withViewModel(CluesViewModel viewModel)
        {
            this.viewModel = viewModel;
            // Like the second listener, it hands back itself only when a view model is present.
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View view)
        {
            this.viewModel.onNextClick(view);
        }
    }
    
}
