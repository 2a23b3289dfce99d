/*
 * Finds the views of the investigation detail screen once, in the constructor, and keeps them in
 * fields; it also keeps a flag word that says whether a binding pass is due. The constructor maps
 * the view tree into an array and casts each slot to its field. It then links this binding to the
 * root view and calls invalidateAll(), which sets the flags and requests a rebind.
 * executeBindings() only clears those flags, so this class writes to no view.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.viewmodels.InvestigationViewModel;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class ActivityInvestigationDetailBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    /**
     * Maps each layout id to its slot in the array that mapBindings returns. Slot 0 is taken by
     * the root view, so the ids use slots 1 to 15, and the constructor asks for 16 slots.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView addrTv;
    @NonNull
    public final RecyclerView authStepRv;
    @NonNull
    public final TextView cancelAlarmTv;
    @NonNull
    public final TextView clueCountTv;
    @NonNull
    public final WebView contentWv;
    @NonNull
    public final TextView delegateAlarmTv;
    @NonNull
    public final LinearLayout dispatchAlarmLl;
    @NonNull
    public final TextView feedbackTimeTv;
    @NonNull
    public final TextView handoverAlarmTv;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout operateAlarmLl;
    @NonNull
    public final TextView operateAlarmTv;
    @NonNull
    public final LinearLayout operateContainer;
    @NonNull
    public final LinearLayout operateLl;
    @NonNull
    public final TextView timeTv;
    @NonNull
    public final TitleLayout titleLayout;
    @Nullable
    private InvestigationViewModel viewModel;
    /**
     * Nonzero means a binding pass is pending. The methods below read and clear it under
     * synchronized (this).
     */
    private long dirtyFlags;

    static {
        // This layout binds no included layouts, so null is passed to mapBindings.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.content_wv, 2);
        sViewsWithIds.put(R.id.time_tv, 3);
        sViewsWithIds.put(R.id.addr_tv, 4);
        sViewsWithIds.put(R.id.clues_count_tv, 5);
        sViewsWithIds.put(R.id.feedback_time_tv, 6);
        sViewsWithIds.put(R.id.auth_step_rv, 7);
        sViewsWithIds.put(R.id.operate_container, 8);
        sViewsWithIds.put(R.id.dispatch_alarm_ll, 9);
        sViewsWithIds.put(R.id.operate_alarm_ll, 10);
        sViewsWithIds.put(R.id.operate_alarm_tv, 11);
        sViewsWithIds.put(R.id.operate_ll, 12);
        sViewsWithIds.put(R.id.cancel_alarm_tv, 13);
        sViewsWithIds.put(R.id.delegate_alarm_tv, 14);
        sViewsWithIds.put(R.id.handover_alarm_tv, 15);
    }

    public ActivityInvestigationDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument, 0, is the number of observed objects, so onFieldChange has no case
        // to handle.
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.addrTv = (TextView) bindings[4];
        this.authStepRv = (RecyclerView) bindings[7];
        this.cancelAlarmTv = (TextView) bindings[13];
        this.clueCountTv = (TextView) bindings[5];
        this.contentWv = (WebView) bindings[2];
        this.delegateAlarmTv = (TextView) bindings[14];
        this.dispatchAlarmLl = (LinearLayout) bindings[9];
        this.feedbackTimeTv = (TextView) bindings[6];
        this.handoverAlarmTv = (TextView) bindings[15];
        // Slot 0 is the root view itself. Clearing its layout tag here means a second bind() on
        // the same view fails the tag check and throws.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.operateAlarmLl = (LinearLayout) bindings[10];
        this.operateAlarmTv = (TextView) bindings[11];
        this.operateContainer = (LinearLayout) bindings[8];
        this.operateLl = (LinearLayout) bindings[12];
        this.timeTv = (TextView) bindings[3];
        this.titleLayout = (TitleLayout) bindings[1];
        // Links this binding to the root view. invalidateAll() then marks everything dirty and
        // schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    protected void executeBindings() {
        synchronized (this) {
            // The flags are copied and reset under the lock, and nothing else happens.
            // hasPendingBindings() therefore turns false after each pass.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * Any nonzero value makes hasPendingBindings() report pending work until executeBindings() clears it.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    /**
     * Returns false for every id, so no variable can be set through this generic path;
     * setViewModel is the only way to store the model.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    /**
     * Stores the model only: it neither changes dirtyFlags nor requests a rebind.
     */
    public void setViewModel(@Nullable InvestigationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @NonNull
    public static ActivityInvestigationDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is null or any other string falls through to a RuntimeException that
        // names the tag.
        if ("layout/activity_investigation_detail_0".equals(view.getTag())) {
            return new ActivityInvestigationDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
