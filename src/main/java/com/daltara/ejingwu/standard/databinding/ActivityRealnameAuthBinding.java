/*
 * Holds the views of the real-name auth screen: a title bar, a tab strip and the pager beneath it.
 * The constructor maps the root and three views with ids into a 4-slot array, casts them, links
 * the binding to the root and calls invalidateAll() to schedule a pass. No data is bound, so
 * executeBindings() only clears the flags, and hasPendingBindings() then returns false.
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

public class ActivityRealnameAuthBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    /**
     * The ids map to slots 1 to 3; slot 0 is the root view.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final PagerSlidingTabStrip pagerTabStrip;
    @NonNull
    public final TitleLayout titleLayout;
    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.pager_tabstrip, 2);
        sViewsWithIds.put(R.id.pager, 3);
    }

    public ActivityRealnameAuthBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's layout tag is cleared, so a later bind() on the same view fails its tag
        // check.
        this.rootLayout.setTag(null);
        this.viewPager = (ViewPager) bindings[3];
        this.pagerTabStrip = (PagerSlidingTabStrip) bindings[2];
        this.titleLayout = (TitleLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flags to 0 is all the pass does; it ends the pending state.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Nonzero means a pass is pending until executeBindings() sets it back to 0.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    /**
     * Returns false for every id, because no variables are declared.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static ActivityRealnameAuthBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws a RuntimeException carrying the tag for any view not tagged with this layout's
        // name.
        if ("layout/activity_realname_auth_0".equals(view.getTag())) {
            return new ActivityRealnameAuthBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
