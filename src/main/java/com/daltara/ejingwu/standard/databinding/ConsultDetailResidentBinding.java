/*
 * Exposes the views of the consultation detail screen shown to residents as fields. Besides the
 * consultation header, replies, evaluation display and likes, it holds the bottom actions (ask
 * again, evaluate and the evaluation input). mapBindings finds each view once, the constructor
 * casts it into a field, and eleven of those views are also published under second field names. No
 * expressions are bound, so the dirty-flag methods only track whether the pass requested by
 * invalidateAll has run.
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

public class ConsultDetailResidentBinding extends ViewDataBinding
{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Indexes 0 to 2 belong to the tagged root, content frame and bottom layout, so the id entries
     * start at 3.
     */
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    public final TextView askAgainTv;

    @NonNull
    public final TextView consultContent;

    @NonNull
    public final ImageView consultHead;

    @NonNull
    public final TextView consultName;

    @NonNull
    public final RecyclerView consultRv;

    @NonNull
    public final TextView consultTime;

    /**
     * Nullable because its slot stays null when the inflated layout has no view with this id.
     */
    @Nullable
    public final View dataOutofTime;

    @NonNull
    public final TextView evaluateBottomTv;

    @NonNull
    public final LinearLayout evaluateLl;

    @NonNull
    public final TextView evaluateTv;

    @NonNull
    public final ImageView likeClick;

    @NonNull
    public final TextView likeCount;

    @NonNull
    public final RelativeLayout likeRl;

    @NonNull
    public final TextView likeTv;

    @NonNull
    public final EvaluateView operateEvaluate;

    @NonNull
    public final LinearLayout operateEvaluateLayout;

    @NonNull
    public final EvaluateView showEvaluate;

    @NonNull
    public final View spit;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TitleLayout titleLayout;

    /**
     * The names ResidentConsultDetailActivity uses for views held above: each one is the view of
     * the same slot (nameTv is consultName, avatarIv consultHead, contentTv consultContent, timeTv
     * consultTime, evaluateLabelTv evaluateTv, appraiseLayout evaluateLl, appraiseView
     * showEvaluate, evaluateView operateEvaluate, likeLayout likeRl, likeCountTv likeCount,
     * replyRecyclerView consultRv).
     */
    @NonNull
    public final TextView nameTv;

    @NonNull
    public final ImageView avatarIv;

    @NonNull
    public final TextView contentTv;

    @NonNull
    public final TextView timeTv;

    @NonNull
    public final TextView evaluateLabelTv;

    @NonNull
    public final LinearLayout appraiseLayout;

    @NonNull
    public final EvaluateView appraiseView;

    @NonNull
    public final EvaluateView evaluateView;

    @NonNull
    public final RelativeLayout likeLayout;

    @NonNull
    public final TextView likeCountTv;

    @NonNull
    public final RecyclerView replyRecyclerView;
    private long dirtyFlags;

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    private final FrameLayout contentFrame;

    /**
     * Public here, so callers can reach the bottom action area directly; it is located by its
     * binding tag at index 2.
     */
    @NonNull
    public final LinearLayout bottomLayout;

    static 
    {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.data_outof_time, 3);
        sViewsWithIds.put(R.id.title, 4);
        // The id sv fills the scrollView field.
        sViewsWithIds.put(R.id.sv, 5);
        sViewsWithIds.put(R.id.consult_head, 6);
        sViewsWithIds.put(R.id.consult_name, 7);
        sViewsWithIds.put(R.id.consult_time, 8);
        sViewsWithIds.put(R.id.consult_content, 9);
        sViewsWithIds.put(R.id.consult_rv, 10);
        sViewsWithIds.put(R.id.evaluate_ll, 11);
        sViewsWithIds.put(R.id.evaluate_tv, 12);
        sViewsWithIds.put(R.id.show_evaluate, 13);
        sViewsWithIds.put(R.id.like_rl, 14);
        sViewsWithIds.put(R.id.like_click, 15);
        sViewsWithIds.put(R.id.like_tv, 16);
        sViewsWithIds.put(R.id.spit, 17);
        sViewsWithIds.put(R.id.like_count, 18);
        sViewsWithIds.put(R.id.operate_evaluate_layout, 19);
        sViewsWithIds.put(R.id.ask_again_tv, 20);
        sViewsWithIds.put(R.id.evaluate_bottom_tv, 21);
        sViewsWithIds.put(R.id.operate_evaluate, 22);
    }

    public ConsultDetailResidentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
    {
        super(bindingComponent, view, 0);
        // 23 slots: three tagged containers plus the 20 ids in the table.
        Object[] bindings = mapBindings(bindingComponent, view, 23, sIncludes, sViewsWithIds);
        this.dirtyFlags = -1L;
        this.askAgainTv = ((TextView)bindings[20]);
        this.consultContent = ((TextView)bindings[9]);
        this.consultHead = ((ImageView)bindings[6]);
        this.consultName = ((TextView)bindings[7]);
        this.consultRv = ((RecyclerView)bindings[10]);
        this.consultTime = ((TextView)bindings[8]);
        this.dataOutofTime = ((View)bindings[3]);
        this.evaluateBottomTv = ((TextView)bindings[21]);
        this.evaluateLl = ((LinearLayout)bindings[11]);
        this.evaluateTv = ((TextView)bindings[12]);
        this.likeClick = ((ImageView)bindings[15]);
        this.likeCount = ((TextView)bindings[18]);
        this.likeRl = ((RelativeLayout)bindings[14]);
        this.likeTv = ((TextView)bindings[16]);
        this.operateEvaluate = ((EvaluateView)bindings[22]);
        this.operateEvaluateLayout = ((LinearLayout)bindings[19]);
        this.rootLayout = ((LinearLayout)bindings[0]);
        // The three tagged containers have their binding tags cleared after lookup.
        this.rootLayout.setTag(null);
        this.contentFrame = ((FrameLayout)bindings[1]);
        this.contentFrame.setTag(null);
        this.bottomLayout = ((LinearLayout)bindings[2]);
        this.bottomLayout.setTag(null);
        this.showEvaluate = ((EvaluateView)bindings[13]);
        this.spit = ((View)bindings[17]);
        this.scrollView = ((NestedScrollView)bindings[5]);
        this.titleLayout = ((TitleLayout)bindings[4]);
        // These copies must come after the assignments above: reading a field before it is set
        // would store null in a final field. Each alias is the same object as its source, so a
        // change through either name affects one widget.
        this.nameTv = this.consultName;
        this.avatarIv = this.consultHead;
        this.contentTv = this.consultContent;
        this.timeTv = this.consultTime;
        this.evaluateLabelTv = this.evaluateTv;
        this.appraiseLayout = this.evaluateLl;
        this.appraiseView = this.showEvaluate;
        this.evaluateView = this.operateEvaluate;
        this.likeLayout = this.likeRl;
        this.likeCountTv = this.likeCount;
        this.replyRecyclerView = this.consultRv;
        setRootTag(view);
        // Requests the first pass, so hasPendingBindings is true as soon as construction ends.
        invalidateAll();
    }

    public void invalidateAll()
    {
        synchronized (this)
        {
            // Any nonzero value marks a pending pass; the rebind is scheduled outside the lock.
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
        // Every variable id is refused because this layout binds no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // No observable is registered, so there is no change to report.
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags = 0L;
        synchronized (this)
        {
            // The flags are read and cleared in one locked step, so a flag set during the pass
            // survives for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ConsultDetailResidentBinding bindView(@NonNull View root, @Nullable DataBindingComponent bindingComponent)
    {
        // A mismatched root tag means another layout was inflated; the exception reports the tag
        // that was found.
        if (!"layout/activity_consult_detail_resident_0".equals(root.getTag()))
            throw new RuntimeException(new StringBuilder().append("view tag isn't correct on view:").append(root.getTag()).toString());
        return new ConsultDetailResidentBinding(bindingComponent, root);
    }
}
