/*
 * Resolves the title bar and service grid of one layout into final fields and keeps the dirty flag
 * the data-binding runtime checks. bind verifies the root's layout tag; the constructor maps views
 * by slot, clears that tag, records the binding on the root and invalidates once. With no
 * variables, setVariable refuses every id and executeBindings only clears the flag.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * Binding for the fragment_micro_service layout: title and service grid, with no bound data.
 */
public class FragmentMicroServiceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final GridView serviceGridView;
    @NonNull
    public final TitleLayout titleLayout;
    /**
     * Single flag: 1 while a rebind is pending, 0 after executeBindings, guarded by this binding's
     * monitor.
     */
    private long dirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root and slots 1 and 2 are these views, so the array size below is 3.
        sViewsWithIds.put(R.id.title, 1);
        // The title bar is found by R.id.title and the grid by R.id.gridview, so renaming either
        // id in the layout needs a change here.
        sViewsWithIds.put(R.id.gridview, 2);
    }

    public FragmentMicroServiceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleLayout = (TitleLayout) bindings[1];
        this.serviceGridView = (GridView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is refused because this layout declares no variable.
        return false;
    }

    @NonNull
    public static FragmentMicroServiceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/fragment_micro_service_0".equals(view.getTag())) {
            return new FragmentMicroServiceBinding(bindingComponent, view);
        }
        // Also reached when bind is called twice on the same root, since the constructor clears
        // the tag.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
