/*
 * Maps the seventeen views of one clue page once, at construction, into typed final fields, and
 * keeps the dirty-flag bookkeeping the data-binding runtime expects. bind checks the root's layout
 * tag, the constructor resolves each view by slot through mapBindings, and setViewModel or
 * invalidateAll mark flags and ask for a rebind, which executeBindings answers by clearing them.
 * Callers can hold and use the view fields directly for the life of the page.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.viewmodels.ClueInfoViewModel;

/**
 * Binding for one clue page (clue_viewpager_item). The view model fills the views and sets the
 * click listeners itself, so nothing is bound here; setViewModel only keeps the variable.
 */
public class ClueViewPagerItemBinding extends ViewDataBinding {

    // BR id of the viewModel variable, the same id CluesBinding notifies for its view model.
    private static final int BR_VIEW_MODEL = 5;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ScrollView rootLayout;
    @NonNull
    public final LinearLayout activityAlertLocationLayout;
    @NonNull
    public final TextView addressTv;
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final TextView contentTitleView;
    @NonNull
    public final TextView contentTv;
    @NonNull
    public final TextView createTimeTv;
    @NonNull
    public final HorizontalScrollView imagesContainer;
    @NonNull
    public final LinearLayout imagesLayout;
    @NonNull
    public final TextView imagesTitleView;
    @NonNull
    public final TextView phoneNumberTv;
    @NonNull
    public final TextView realNameTv;
    @NonNull
    public final LinearLayout videosLayout;
    @NonNull
    public final TextView videosTitleView;
    @NonNull
    public final LinearLayout voicesContainer;
    @NonNull
    public final LinearLayout voicesLayout;
    @NonNull
    public final TextView voicesTitleView;
    @Nullable
    private ClueInfoViewModel viewModel;
    /**
     * Bit 1 means the view model changed, bit 2 means everything is stale, 0 means nothing is
     * pending; every read and write is synchronized on this binding.
     */
    private long dirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root and slots 1 to 16 are these views, so the array size below is 17.
        sViewsWithIds.put(R.id.real_name_tv, 1);
        sViewsWithIds.put(R.id.create_time_tv, 2);
        sViewsWithIds.put(R.id.phone_number_tv, 3);
        sViewsWithIds.put(R.id.activity_alert_location_layout, 4);
        sViewsWithIds.put(R.id.address_tv, 5);
        sViewsWithIds.put(R.id.content_title_view, 6);
        sViewsWithIds.put(R.id.content_container, 7);
        sViewsWithIds.put(R.id.content_tv, 8);
        sViewsWithIds.put(R.id.images_title_view, 9);
        sViewsWithIds.put(R.id.images_container, 10);
        sViewsWithIds.put(R.id.images_layout, 11);
        sViewsWithIds.put(R.id.voices_title_view, 12);
        sViewsWithIds.put(R.id.voices_container, 13);
        sViewsWithIds.put(R.id.voices_layout, 14);
        sViewsWithIds.put(R.id.videos_title_view, 15);
        sViewsWithIds.put(R.id.videos_layout, 16);
    }

    public ClueViewPagerItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class this layout observes no fields, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0);
        // Starts with every bit set, but invalidateAll at the end of the constructor replaces this
        // with 2.
        this.dirtyFlags = -1L;
        // mapBindings walks the view tree under root and places each view whose id is in
        // sViewsWithIds at its slot, with root at slot 0.
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.rootLayout = (ScrollView) bindings[0];
        // Clears the plain tag that bind checked, so a second bind on the same root throws.
        this.rootLayout.setTag(null);
        this.realNameTv = (TextView) bindings[1];
        this.createTimeTv = (TextView) bindings[2];
        this.phoneNumberTv = (TextView) bindings[3];
        this.activityAlertLocationLayout = (LinearLayout) bindings[4];
        this.addressTv = (TextView) bindings[5];
        this.contentTitleView = (TextView) bindings[6];
        this.contentContainer = (LinearLayout) bindings[7];
        this.contentTv = (TextView) bindings[8];
        this.imagesTitleView = (TextView) bindings[9];
        this.imagesContainer = (HorizontalScrollView) bindings[10];
        this.imagesLayout = (LinearLayout) bindings[11];
        this.voicesTitleView = (TextView) bindings[12];
        this.voicesContainer = (LinearLayout) bindings[13];
        this.voicesLayout = (LinearLayout) bindings[14];
        this.videosTitleView = (TextView) bindings[15];
        this.videosLayout = (LinearLayout) bindings[16];
        // Records this binding on the root so the data-binding runtime can find it from the view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable ClueInfoViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Tells observers of the viewModel property through the shared BR id; requestRebind then
        // schedules executeBindings rather than running it here.
        notifyPropertyChanged(BR_VIEW_MODEL);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the viewModel id is accepted, and the cast throws ClassCastException for an object
        // of another type; any other id returns false, meaning this layout has no such variable.
        if (variableId == BR_VIEW_MODEL) {
            setViewModel((ClueInfoViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Setting 0 drops bit 1 and bit 2 together, so hasPendingBindings turns false after one
        // pass.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending bit 1 is replaced by 2; both still count as
            // pending.
            this.dirtyFlags = 2;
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

    @NonNull
    public static ClueViewPagerItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null tag or any other tag makes this throw, with the tag in the message.
        if ("layout/clue_viewpager_item_0".equals(view.getTag())) {
            return new ClueViewPagerItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
