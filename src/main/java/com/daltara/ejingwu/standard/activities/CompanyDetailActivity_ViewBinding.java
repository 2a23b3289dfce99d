/*
 * Connects CompanyDetailActivity's annotated fields and its click handler to the views of its
 * layout; ButterKnife.bind in the activity builds it from the activity and its window's decor
 * view. The constructor looks up each id, assigns it to the matching field, and hooks the
 * staff-number row to onViewClicked. unbind undoes all of this exactly once, nulling the fields
 * and detaching the listener.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class CompanyDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the binding as already released.
     */
    private CompanyDetailActivity target;

    /**
     * Held so unbind can remove the click listener set on the row.
     */
    private View viewStaffsNumber;

    @UiThread
    public CompanyDetailActivity_ViewBinding(final CompanyDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with the field's name when the id is missing from source or the view
        // has a different type, so a layout mismatch fails at bind time rather than as a later
        // null.
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
        target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
        target.tvWorldCode = Utils.findRequiredViewAsType(source, R.id.tv_world_code, "field 'tvWorldCode'", TextView.class);
        target.tvRegisteredAddress = Utils.findRequiredViewAsType(source, R.id.tv_registered_address, "field 'tvRegisteredAddress'", TextView.class);
        target.tvIndustryCategory = Utils.findRequiredViewAsType(source, R.id.tv_industry_category, "field 'tvIndustryCategory'", TextView.class);
        target.tvScopeOfBusiness = Utils.findRequiredViewAsType(source, R.id.tv_scope_of_business, "field 'tvScopeOfBusiness'", TextView.class);
        target.tvCompanyPhone = Utils.findRequiredViewAsType(source, R.id.tv_company_phone, "field 'tvCompanyPhone'", TextView.class);
        target.tvCompanyType = Utils.findRequiredViewAsType(source, R.id.tv_company_type, "field 'tvCompanyType'", TextView.class);
        target.tvLegalName = Utils.findRequiredViewAsType(source, R.id.tv_legal_name, "field 'tvLegalName'", TextView.class);
        target.tvLegalIdCard = Utils.findRequiredViewAsType(source, R.id.tv_legal_id_card, "field 'tvLegalIdCard'", TextView.class);
        target.tvLegalPhone = Utils.findRequiredViewAsType(source, R.id.tv_legal_phone, "field 'tvLegalPhone'", TextView.class);
        target.tvSecurityPhone = Utils.findRequiredViewAsType(source, R.id.tv_security_phone, "field 'tvSecurityPhone'", TextView.class);
        target.tvNumberOfEmployees = Utils.findRequiredViewAsType(source, R.id.tv_number_of_employees, "field 'tvNumberOfEmployees'", TextView.class);
        target.tvRegisterPerson = Utils.findRequiredViewAsType(source, R.id.tv_register_person, "field 'tvRegisterPerson'", TextView.class);
        target.tvRegisterTime = Utils.findRequiredViewAsType(source, R.id.tv_register_time, "field 'tvRegisterTime'", TextView.class);
        target.tvRegisterStatus = Utils.findRequiredViewAsType(source, R.id.tv_register_status, "field 'tvRegisterStatus'", TextView.class);
        target.tvRegisterOpinion = Utils.findRequiredViewAsType(source, R.id.tv_register_opinion, "field 'tvRegisterOpinion'", TextView.class);
        target.tvStaffsNumber = Utils.findRequiredViewAsType(source, R.id.tv_staffs_number, "field 'tvStaffsNumber'", TextView.class);
        // The row is fetched once as a plain View so the same object both fills llStaffsNumber and
        // receives the click listener.
        view = Utils.findRequiredView(source, R.id.ll_staffs_number, "field 'llStaffsNumber' and method 'onViewClicked'");
        target.llStaffsNumber = Utils.castView(view, R.id.ll_staffs_number, "field 'llStaffsNumber'", LinearLayout.class);
        viewStaffsNumber = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread has processed
        // the previous one, in addition to the fast-click check inside onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CompanyDetailActivity target = this.target;
        // The target is read and then nulled before anything else, so a repeat call finds null and
        // throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views even if the activity
        // object itself stays reachable.
        target.titleLayout = null;
        target.tvCompanyName = null;
        target.tvWorldCode = null;
        target.tvRegisteredAddress = null;
        target.tvIndustryCategory = null;
        target.tvScopeOfBusiness = null;
        target.tvCompanyPhone = null;
        target.tvCompanyType = null;
        target.tvLegalName = null;
        target.tvLegalIdCard = null;
        target.tvLegalPhone = null;
        target.tvSecurityPhone = null;
        target.tvNumberOfEmployees = null;
        target.tvRegisterPerson = null;
        target.tvRegisterTime = null;
        target.tvRegisterStatus = null;
        target.tvRegisterOpinion = null;
        target.tvStaffsNumber = null;
        target.llStaffsNumber = null;

        // Removing the listener breaks the row's link back to the activity through the anonymous
        // click handler.
        viewStaffsNumber.setOnClickListener(null);
        viewStaffsNumber = null;
    }
}
