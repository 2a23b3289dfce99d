/*
 * Exposes the four views of the approval remark screen (title bar, remark input, reject and pass
 * buttons) as fields, found once by mapBindings. No expressions are bound, so the dirty-flag
 * methods only track whether the single pass that invalidateAll requests is still pending.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class AuthRemarkBinding extends ViewDataBinding
{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Index 0 is kept for the root, so the four ids take indexes 1 to 4.
     */
    private static final SparseIntArray sViewsWithIds;

    public final Button passBtn;

    public final Button rejectBtn;

    public final EmojiOrNotEditText remarkEt;

    public final TitleLayout titleLayout;
    private long dirtyFlags;

    private final LinearLayout rootLayout;

    static 
    {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.remark_et, 2);
        sViewsWithIds.put(R.id.reject_btn, 3);
        sViewsWithIds.put(R.id.pass_btn, 4);
    }

    public AuthRemarkBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
    {
        super(bindingComponent, view, 0);
        // Five slots: the root plus the four ids in the table.
        Object[] bindings = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
        this.dirtyFlags = -1L;
        this.rootLayout = ((LinearLayout)bindings[0]);
        // The root is located through its layout tag, which is cleared once the lookup is done.
        this.rootLayout.setTag(null);
        this.passBtn = ((Button)bindings[4]);
        this.rejectBtn = ((Button)bindings[3]);
        this.remarkEt = ((EmojiOrNotEditText)bindings[2]);
        this.titleLayout = ((TitleLayout)bindings[1]);
        setRootTag(view);
        // Schedules the first pass, leaving hasPendingBindings true until it runs.
        invalidateAll();
    }

    public void invalidateAll()
    {
        synchronized (this)
        {
            // A nonzero value marks a pending pass; requestRebind runs outside the lock.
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
        // Rejects every variable id, because this layout binds no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // Nothing is observed (0 passed to super), so there is no change to report.
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags = 0L;
        synchronized (this)
        {
            // The copy and the reset happen in one locked step, so hasPendingBindings reports
            // false once the pass has taken the flags.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    @NonNull
    public static AuthRemarkBinding bindView(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
    {
        // A different root tag means the view was not inflated from this layout, so construction
        // stops with that tag in the message.
        if (!"layout/activity_auth_remark_0".equals(view.getTag()))
            throw new RuntimeException(new StringBuilder().append("view tag isn't correct on view:").append(view.getTag()).toString());
        return new AuthRemarkBinding(bindingComponent, view);
    }
}
