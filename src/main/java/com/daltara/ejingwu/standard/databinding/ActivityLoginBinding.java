/*
 * Finds the login screen's fields, buttons and text views once, in the constructor, and exposes
 * them as public fields; nothing is bound from data. The constructor fills an 8-slot array: the
 * root plus the seven ids in the static block. It casts each slot, links the binding to the root
 * and calls invalidateAll(). That marks the flags dirty and requests a rebind, and
 * executeBindings() then just clears them, after which hasPendingBindings() reports false.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;

public class ActivityLoginBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    /**
     * Maps each layout id to its array slot. Slot 0 is the root, so the ids use slots 1 to 7.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView forgetPwdTv;
    @NonNull
    public final TextView kickoffTipTv;
    @NonNull
    public final Button loginBtn;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView lookPwdIv;
    @NonNull
    public final EditText phoneNumEt;
    @NonNull
    public final EditText pwdEt;
    @NonNull
    public final TextView registerTv;
    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.phone_num, 1);
        sViewsWithIds.put(R.id.pwd, 2);
        sViewsWithIds.put(R.id.look_pwd_iv, 3);
        sViewsWithIds.put(R.id.login, 4);
        sViewsWithIds.put(R.id.forget_pwd, 5);
        sViewsWithIds.put(R.id.register, 6);
        sViewsWithIds.put(R.id.kickofftiptv, 7);
    }

    public ActivityLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Every bit stays set until invalidateAll() below overwrites the word with 1.
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.forgetPwdTv = (TextView) bindings[5];
        this.kickoffTipTv = (TextView) bindings[7];
        this.loginBtn = (Button) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag, so calling bind() on this view again would throw.
        this.rootLayout.setTag(null);
        this.lookPwdIv = (ImageView) bindings[3];
        this.phoneNumEt = (EditText) bindings[1];
        this.pwdEt = (EditText) bindings[2];
        this.registerTv = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks a pass as pending; executeBindings() resets it to 0.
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
     * No variables exist, so every id is rejected with false.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 observed objects were given to super, so there is no field change to handle.
        return false;
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or mismatched tag falls through to the RuntimeException below.
        if ("layout/activity_login_0".equals(view.getTag())) {
            return new ActivityLoginBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
