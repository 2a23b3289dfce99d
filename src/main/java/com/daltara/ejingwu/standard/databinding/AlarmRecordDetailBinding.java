/*
 * Holds direct references to the views of the alarm record detail screen, which mapBindings finds
 * once in the inflated root and exposes as final fields. The static table maps each view id to a
 * slot in the bindings array, and the constructor casts each slot to its widget type. No binding
 * expression touches these views: setVariable accepts no variable and onFieldChange reports no
 * change. The dirty-flag cycle therefore only keeps hasPendingBindings accurate: invalidateAll
 * sets a flag, requestRebind schedules executeBindings, and executeBindings clears it. bindView is
 * the entry point for a root that is already inflated, and it checks the root's tag first.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.viewmodels.AlarmRecordDetailPresenter;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class AlarmRecordDetailBinding extends ViewDataBinding
{

    /**
     * Null because the layout includes no other binding layouts, so mapBindings has no include
     * slots to fill.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps a view id to its index in the bindings array. Indexes run from 1 to 26 because index 0
     * belongs to the root, which has no entry here.
     */
    private static final SparseIntArray sViewsWithIds;

    public final RelativeLayout activityAlertLocationLayout;

    public final LinearLayout activityAlertPhoneLayout;

    public final LinearLayout activityAlertReporterLayout;

    public final LinearLayout activityAlertTimeLayout;

    public final LinearLayout alarmImgLayout;

    public final LinearLayout alarmTextLayout;

    public final RecyclerView authStepRv;

    public final TextView cancelAlarmTv;

    public final TextView delegateAlarmTv;

    public final LinearLayout dispatchAlarmLl;

    public final View driver;

    public final TextView handoverAlarmTv;

    public final TextView locationLayoutLocation;

    public final TextView locationLayoutTitle;

    public final LinearLayout operateAlarmLl;

    public final TextView operateAlarmTv;

    public final LinearLayout operateContainer;

    public final LinearLayout operateLl;

    public final TextView phoneLayoutTitle;

    public final TextView phoneNumberTv;

    public final TextView reporterLayoutName;

    public final TextView reporterLayoutTitle;

    public final TextView timeLayoutDate;

    public final TextView timeLayoutTitle;

    public final TitleLayout titleLayout;

    public final LinearLayout videoLinkLl;
    /**
     * Nonzero while a rebind is pending. It is read and written only while holding this instance's
     * lock.
     */
    private long dirtyFlags;

    private final LinearLayout rootLayout;
    @Nullable
    private AlarmRecordDetailPresenter viewModel;

    static 
    {
        // Each index here must be below the 27 slots passed to mapBindings, and each id must exist
        // in the layout or its field stays null.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.activity_alert_reporter_layout, 2);
        sViewsWithIds.put(R.id.reporter_layout_title, 3);
        sViewsWithIds.put(R.id.reporter_layout_name, 4);
        sViewsWithIds.put(R.id.activity_alert_time_layout, 5);
        sViewsWithIds.put(R.id.time_layout_title, 6);
        sViewsWithIds.put(R.id.time_layout_date, 7);
        sViewsWithIds.put(R.id.activity_alert_phone_layout, 8);
        sViewsWithIds.put(R.id.phone_layout_title, 9);
        sViewsWithIds.put(R.id.phone_number_tv, 10);
        sViewsWithIds.put(R.id.activity_alert_location_layout, 11);
        sViewsWithIds.put(R.id.location_layout_title, 12);
        sViewsWithIds.put(R.id.location_layout_location, 13);
        sViewsWithIds.put(R.id.alarm_text_layout, 14);
        sViewsWithIds.put(R.id.alarm_img_layout, 15);
        sViewsWithIds.put(R.id.auth_step_rv, 16);
        sViewsWithIds.put(R.id.driver, 17);
        sViewsWithIds.put(R.id.operate_container, 18);
        sViewsWithIds.put(R.id.video_link_ll, 19);
        sViewsWithIds.put(R.id.dispatch_alarm_ll, 20);
        sViewsWithIds.put(R.id.operate_alarm_ll, 21);
        sViewsWithIds.put(R.id.operate_alarm_tv, 22);
        sViewsWithIds.put(R.id.operate_ll, 23);
        sViewsWithIds.put(R.id.cancel_alarm_tv, 24);
        sViewsWithIds.put(R.id.delegate_alarm_tv, 25);
        sViewsWithIds.put(R.id.handover_alarm_tv, 26);
    }

    /**
     * Takes the root of the inflated layout. The third super argument, 0, is the number of
     * observable objects this binding watches, so none are tracked.
     */
    public AlarmRecordDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
    {
        super(bindingComponent, view, 0);
        // 27 is the slot count: one slot for the root plus one for each of the 26 ids in the
        // table.
        Object[] bindings = mapBindings(bindingComponent, view, 27, sIncludes, sViewsWithIds);
        this.dirtyFlags = -1L;
        this.activityAlertLocationLayout = ((RelativeLayout) bindings[11]);
        this.activityAlertPhoneLayout = ((LinearLayout) bindings[8]);
        this.activityAlertReporterLayout = ((LinearLayout) bindings[2]);
        this.activityAlertTimeLayout = ((LinearLayout) bindings[5]);
        this.alarmImgLayout = ((LinearLayout) bindings[15]);
        this.alarmTextLayout = ((LinearLayout) bindings[14]);
        this.authStepRv = ((RecyclerView) bindings[16]);
        this.cancelAlarmTv = ((TextView) bindings[24]);
        this.delegateAlarmTv = ((TextView) bindings[25]);
        this.dispatchAlarmLl = ((LinearLayout) bindings[20]);
        this.driver = ((View) bindings[17]);
        this.handoverAlarmTv = ((TextView) bindings[26]);
        this.locationLayoutLocation = ((TextView) bindings[13]);
        this.locationLayoutTitle = ((TextView) bindings[12]);
        // The root has no id entry; mapBindings places it at index 0 from its layout tag, and that
        // tag is cleared right after.
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.operateAlarmLl = ((LinearLayout) bindings[21]);
        this.operateAlarmTv = ((TextView) bindings[22]);
        this.operateContainer = ((LinearLayout) bindings[18]);
        this.operateLl = ((LinearLayout) bindings[23]);
        this.phoneLayoutTitle = ((TextView) bindings[9]);
        this.phoneNumberTv = ((TextView) bindings[10]);
        this.reporterLayoutName = ((TextView) bindings[4]);
        this.reporterLayoutTitle = ((TextView) bindings[3]);
        this.timeLayoutDate = ((TextView) bindings[7]);
        this.timeLayoutTitle = ((TextView) bindings[6]);
        this.titleLayout = ((TitleLayout) bindings[1]);
        this.videoLinkLl = ((LinearLayout) bindings[19]);
        // Links this binding to the root view so the library can look the binding up from that
        // view later.
        setRootTag(view);
        // Marks a rebind as pending at once, so a first executeBindings pass gets scheduled.
        invalidateAll();
    }

    public void invalidateAll()
    {
        synchronized (this)
        {
            // Any nonzero value makes hasPendingBindings return true until executeBindings zeroes
            // the flags.
            this.dirtyFlags = 2;
        }
        // Called outside the synchronized block so scheduling the rebind does not hold the lock.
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
        // Returns false for every id, so the presenter can only be supplied through setViewModel.
        return false;
    }

    public void setViewModel(@Nullable AlarmRecordDetailPresenter viewModel)
    {
        // Only stores the reference; this sets no dirty flag and requests no rebind.
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // No observable is registered, so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags = 0L;
        // Copying and zeroing the flags under one lock means a flag set by another thread during
        // this pass stays for the next pass.
        synchronized (this)
        {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    @NonNull
    public static AlarmRecordDetailBinding bindView(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
    {
        // The root carries this tag when it was inflated from this layout. Any other tag means a
        // different layout, and the exception message includes the tag that was found.
        if (!"layout/activity_alarm_record_detail_0".equals(view.getTag()))
            throw new RuntimeException(new StringBuilder().append("view tag isn't correct on view:").append(view.getTag()).toString());
        return new AlarmRecordDetailBinding(bindingComponent, view);
    }
}
