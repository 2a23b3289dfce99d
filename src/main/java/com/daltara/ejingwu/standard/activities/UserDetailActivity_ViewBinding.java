/*
 * Binds UserDetailActivity's title bar and twelve text views to views found by id in a source
 * view, and clears them again through ButterKnife's Unbinder interface. The constructor looks each
 * view up once and writes it straight into the activity's fields. unbind may then be called only
 * once, because it nulls the stored target and a second call throws.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class UserDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. It is held until unbind and is null afterwards, which is
     * how unbind detects a repeat call.
     */
    private UserDetailActivity target;

    /**
     * Must run on the UI thread. Each required lookup fails if its id is absent from source or the
     * view is not of the given type, and the quoted field name goes into that error message.
     */
    @UiThread
    public UserDetailActivity_ViewBinding(UserDetailActivity target, View source) {
        this.target = target;

        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvResidenceAddress = Utils.findRequiredViewAsType(source, R.id.tv_residence_address, "field 'tvResidenceAddress'", TextView.class);
        target.tvCurrentAddress = Utils.findRequiredViewAsType(source, R.id.tv_current_address, "field 'tvCurrentAddress'", TextView.class);
        target.tvWxNum = Utils.findRequiredViewAsType(source, R.id.tv_wx_num, "field 'tvWxNum'", TextView.class);
        target.tvQqNum = Utils.findRequiredViewAsType(source, R.id.tv_qq_num, "field 'tvQqNum'", TextView.class);
        target.tvOccupation = Utils.findRequiredViewAsType(source, R.id.tv_occupation, "field 'tvOccupation'", TextView.class);
        target.tvRegisterPerson = Utils.findRequiredViewAsType(source, R.id.tv_register_person, "field 'tvRegisterPerson'", TextView.class);
        target.tvRegisterTime = Utils.findRequiredViewAsType(source, R.id.tv_register_time, "field 'tvRegisterTime'", TextView.class);
        target.tvRegisterStatus = Utils.findRequiredViewAsType(source, R.id.tv_register_status, "field 'tvRegisterStatus'", TextView.class);
        target.tvRegisterOpinion = Utils.findRequiredViewAsType(source, R.id.tv_register_opinion, "field 'tvRegisterOpinion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and nulling the field before clearing means a second unbind hits the
        // null check and throws instead of clearing twice.
        UserDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each view reference means the activity no longer holds the views after
        // unbinding. This list must stay in step with the fields set in the constructor.
        target.titleLayout = null;
        target.tvName = null;
        target.tvIdCard = null;
        target.tvPhone = null;
        target.tvResidenceAddress = null;
        target.tvCurrentAddress = null;
        target.tvWxNum = null;
        target.tvQqNum = null;
        target.tvOccupation = null;
        target.tvRegisterPerson = null;
        target.tvRegisterTime = null;
        target.tvRegisterStatus = null;
        target.tvRegisterOpinion = null;
    }
}
