/*
 * Gives the work guide search screen its view references: a back icon, the search field, a cancel
 * text, a result text and a list. The constructor fills a 6-slot array from the root and five ids,
 * casts each slot, links the binding to the root and calls invalidateAll(). With no data bound,
 * executeBindings() only resets the flags, which ends the pending state that hasPendingBindings()
 * reports.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;

public class ActivitySearchWorkGuideBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    /**
     * The ids use slots 1 to 5; slot 0 is the root view.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView backIv;
    @NonNull
    public final TextView cancelTv;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView resultTv;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final EmojiOrNotEditText searchEditText;
    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_iv, 1);
        sViewsWithIds.put(R.id.search_et, 2);
        sViewsWithIds.put(R.id.cancleTv, 3);
        sViewsWithIds.put(R.id.result_tv, 4);
        sViewsWithIds.put(R.id.rv, 5);
    }

    public ActivitySearchWorkGuideBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // All bits stay set until invalidateAll() below replaces them with 1.
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.backIv = (ImageView) bindings[1];
        this.cancelTv = (TextView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag, so calling bind() on this view again would throw.
        this.rootLayout.setTag(null);
        this.resultTv = (TextView) bindings[4];
        this.recyclerView = (RecyclerView) bindings[5];
        this.searchEditText = (EmojiOrNotEditText) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Clearing the flags is the whole pass; no view is written.
            this.dirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value reads as pending in hasPendingBindings().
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
     * No variables are declared, so every id gets false.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * 0 was given to super as the count of observed objects, so no change is handled.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static ActivitySearchWorkGuideBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or mismatched tag leads to the RuntimeException below, which names the tag.
        if ("layout/activity_search_work_guide_0".equals(view.getTag())) {
            return new ActivitySearchWorkGuideBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
