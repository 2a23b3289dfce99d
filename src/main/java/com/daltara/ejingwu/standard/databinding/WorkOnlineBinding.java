/*
 * Resolves the title bar, tab strip and pager of one screen into final fields for callers to wire
 * up. bind checks the root's layout tag; the constructor maps views by slot through sViewsWithIds,
 * clears that tag, records the binding on the root and calls invalidateAll, which sets the single
 * dirty flag and requests a rebind. executeBindings only clears the flag again.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.PagerSlidingTabStrip;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * Binding for the activity_work_online layout: title, tab strip and pager, with no bound data.
 */
public class WorkOnlineBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final PagerSlidingTabStrip tabStrip;
    @NonNull
    public final TitleLayout titleLayout;
    @NonNull
    public final ViewPager viewPager;
    /**
     * 1 while a rebind is pending and 0 afterwards; every access is synchronized on this binding.
     */
    private long dirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root and slots 1 to 3 are these views, so the array size below is 4.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.pager_tabstrip, 2);
        // The tab strip is found by R.id.pager_tabstrip and the pager by R.id.pager; these ids and
        // slot numbers must match the casts in the constructor.
        sViewsWithIds.put(R.id.pager, 3);
    }

    public WorkOnlineBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // With the plain tag cleared, a later bind on this root no longer matches and throws.
        this.rootLayout.setTag(null);
        this.titleLayout = (TitleLayout) bindings[1];
        this.tabStrip = (PagerSlidingTabStrip) bindings[2];
        this.viewPager = (ViewPager) bindings[3];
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
        // No variables are declared, so every id is refused.
        return false;
    }

    @NonNull
    public static WorkOnlineBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/activity_work_online_0".equals(view.getTag())) {
            return new WorkOnlineBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
