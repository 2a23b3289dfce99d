/*
 * Exposes the views of the consultation detail screen shown to police users (consultation header,
 * reply list, evaluation, likes and reply button) as fields. mapBindings finds them once in the
 * inflated root. No expressions are bound: setVariable and onFieldChange refuse everything, and
 * the dirty flag only records whether the pass requested by invalidateAll has run. bindView checks
 * the root tag before constructing.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.EvaluateView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class ConsultDetailPoliceBinding extends ViewDataBinding
{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Indexes 0 to 2 are kept for the root, content frame and bottom layout, which are found
     * through binding tags, so the id entries start at 3.
     */
    private static final SparseIntArray sViewsWithIds;

    public final TextView consultContent;

    public final ImageView consultHead;

    public final TextView consultName;

    public final ImageView consultOpenSwitch;

    public final LinearLayout consultOpenSwitchLl;

    public final TextView consultOpenSwitchTv;

    public final TextView consultReplyTv;

    public final RecyclerView consultRv;

    public final TextView consultTime;

    /**
     * Marked nullable because its slot stays null when the inflated layout has no view with this
     * id.
     */
    @Nullable
    public final View dataOutofTime;

    public final LinearLayout evaluateLl;

    public final TextView evaluateTv;

    public final ImageView likeClick;

    public final TextView likeCount;

    public final RelativeLayout likeRl;

    public final TextView likeTv;

    public final EvaluateView showEvaluate;

    public final View spit;

    public final NestedScrollView scrollView;

    public final TitleLayout titleLayout;
    private long dirtyFlags;

    private final LinearLayout rootLayout;

    /**
     * Private: it is reachable only inside this binding and is located by its binding tag at index
     * 1.
     */
    private final FrameLayout contentFrame;

    /**
     * Located by its binding tag at index 2.
     */
    private final LinearLayout bottomLayout;

    static 
    {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.data_outof_time, 3);
        sViewsWithIds.put(R.id.title, 4);
        // The id sv fills the scrollView field.
        sViewsWithIds.put(R.id.sv, 5);
        sViewsWithIds.put(R.id.consult_head, 6);
        sViewsWithIds.put(R.id.consult_name, 7);
        sViewsWithIds.put(R.id.consult_open_switch_ll, 8);
        sViewsWithIds.put(R.id.consult_open_switch, 9);
        sViewsWithIds.put(R.id.consult_open_switch_tv, 10);
        sViewsWithIds.put(R.id.consult_time, 11);
        sViewsWithIds.put(R.id.consult_content, 12);
        sViewsWithIds.put(R.id.consult_rv, 13);
        sViewsWithIds.put(R.id.evaluate_ll, 14);
        sViewsWithIds.put(R.id.evaluate_tv, 15);
        sViewsWithIds.put(R.id.show_evaluate, 16);
        sViewsWithIds.put(R.id.like_rl, 17);
        sViewsWithIds.put(R.id.like_click, 18);
        sViewsWithIds.put(R.id.like_tv, 19);
        sViewsWithIds.put(R.id.spit, 20);
        sViewsWithIds.put(R.id.like_count, 21);
        sViewsWithIds.put(R.id.consult_reply_tv, 22);
    }

    public ConsultDetailPoliceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
    {
        super(bindingComponent, view, 0);
        // 23 slots: indexes 0 to 2 for the tagged containers plus the 20 ids from the table.
        Object[] bindings = mapBindings(bindingComponent, view, 23, sIncludes, sViewsWithIds);
        this.dirtyFlags = -1L;
        this.consultContent = ((TextView)bindings[12]);
        this.consultHead = ((ImageView)bindings[6]);
        this.consultName = ((TextView)bindings[7]);
        this.consultOpenSwitch = ((ImageView)bindings[9]);
        this.consultOpenSwitchLl = ((LinearLayout)bindings[8]);
        this.consultOpenSwitchTv = ((TextView)bindings[10]);
        this.consultReplyTv = ((TextView)bindings[22]);
        this.consultRv = ((RecyclerView)bindings[13]);
        this.consultTime = ((TextView)bindings[11]);
        this.dataOutofTime = ((View)bindings[3]);
        this.evaluateLl = ((LinearLayout)bindings[14]);
        this.evaluateTv = ((TextView)bindings[15]);
        this.likeClick = ((ImageView)bindings[18]);
        this.likeCount = ((TextView)bindings[21]);
        this.likeRl = ((RelativeLayout)bindings[17]);
        this.likeTv = ((TextView)bindings[19]);
        this.rootLayout = ((LinearLayout)bindings[0]);
        // The root, content frame and bottom layout each have their binding tag cleared once they
        // are located.
        this.rootLayout.setTag(null);
        this.contentFrame = ((FrameLayout)bindings[1]);
        this.contentFrame.setTag(null);
        this.bottomLayout = ((LinearLayout)bindings[2]);
        this.bottomLayout.setTag(null);
        this.showEvaluate = ((EvaluateView)bindings[16]);
        this.spit = ((View)bindings[20]);
        this.scrollView = ((NestedScrollView)bindings[5]);
        this.titleLayout = ((TitleLayout)bindings[4]);
        setRootTag(view);
        // Schedules the first pass so hasPendingBindings is true right after construction.
        invalidateAll();
    }

    public void invalidateAll()
    {
        synchronized (this)
        {
            // Any nonzero value means a pass is pending; requestRebind is called after the lock is
            // released.
            this.dirtyFlags = 1;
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
        // Refuses every variable id, because this layout binds no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // No observable is tracked (0 passed to super), so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags = 0L;
        synchronized (this)
        {
            // Taking and zeroing the flags in one locked step keeps a flag set during the pass for
            // the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    @NonNull
    public static ConsultDetailPoliceBinding bindView(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
    {
        // A root with any other tag was not inflated from this layout, so this fails with that tag
        // in the message.
        if (!"layout/activity_consult_detail_police_0".equals(view.getTag()))
            throw new RuntimeException(new StringBuilder().append("view tag isn't correct on view:").append(view.getTag()).toString());
        return new ConsultDetailPoliceBinding(bindingComponent, view);
    }
}
