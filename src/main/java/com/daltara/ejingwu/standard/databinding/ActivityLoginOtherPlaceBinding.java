/*
 * Finds the views of the screen that reports a login from another place: time, IP and address text
 * views plus a title bar. It keeps them in fields. The constructor maps the root and four views
 * with ids into a 5-slot array, casts them, links the binding to the root and triggers one rebind
 * through invalidateAll(). executeBindings() writes no view; it only resets the flags, so each
 * pass ends at once.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class ActivityLoginOtherPlaceBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    /**
     * Maps each id to its slot. Slot 0 is the root, so the ids take slots 1 to 4 and mapBindings
     * is asked for 5 slots.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView loginAddrTv;
    @NonNull
    public final TextView loginIpTv;
    @NonNull
    public final TextView loginTimeTv;
    @NonNull
    public final TitleLayout titleLayout;
    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.login_time, 2);
        sViewsWithIds.put(R.id.login_ip, 3);
        sViewsWithIds.put(R.id.login_addr, 4);
    }

    public ActivityLoginOtherPlaceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // All bits are set until invalidateAll() below replaces them with 1. executeBindings() clears them, and
        // hasPendingBindings() reports whether any remain.
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.loginAddrTv = (TextView) bindings[4];
        this.loginIpTv = (TextView) bindings[3];
        this.loginTimeTv = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Slot 0 is the root; clearing its layout tag makes a later bind() on it throw.
        this.rootLayout.setTag(null);
        this.titleLayout = (TitleLayout) bindings[1];
        // Ties this binding to the root view before the first rebind is requested.
        setRootTag(root);
        invalidateAll();
    }

    protected void executeBindings() {
        synchronized (this) {
            // Resetting the word to 0 is what ends the pending state that hasPendingBindings()
            // reports.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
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
     * Rejects every id, because this layout declares no variables.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * 0 was passed to super as the count of observed objects, so no field change is handled.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static ActivityLoginOtherPlaceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or other tag throws a RuntimeException that prints the tag.
        if ("layout/activity_login_other_place_0".equals(view.getTag())) {
            return new ActivityLoginOtherPlaceBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
