/*
 * Shows the details of one company, passed in the launching intent as a CompanyInfoBean under
 * "data". onCreate binds the views with ButterKnife, fills them from the bean in setupViews, and
 * then fires two dictionary lookups whose replies come back through this activity's ApiCallback
 * methods. Industry category and company type first show the raw codes stored in the bean;
 * onSuccess replaces each with its dictionary name when a matching code is returned. Tapping the
 * staff-number row opens EmployeeListActivity for the company's id, and onDestroy releases the
 * bindings.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.CompanyInfoBean;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

public class CompanyDetailActivity extends BaseActivity implements ApiCallback<JsonObject> {

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.tv_world_code)
    TextView tvWorldCode;
    @BindView(R.id.tv_registered_address)
    TextView tvRegisteredAddress;
    @BindView(R.id.tv_industry_category)
    TextView tvIndustryCategory;
    @BindView(R.id.tv_scope_of_business)
    TextView tvScopeOfBusiness;
    @BindView(R.id.tv_company_phone)
    TextView tvCompanyPhone;
    @BindView(R.id.tv_company_type)
    TextView tvCompanyType;
    @BindView(R.id.tv_legal_name)
    TextView tvLegalName;
    @BindView(R.id.tv_legal_id_card)
    TextView tvLegalIdCard;
    @BindView(R.id.tv_legal_phone)
    TextView tvLegalPhone;
    @BindView(R.id.tv_security_phone)
    TextView tvSecurityPhone;
    @BindView(R.id.tv_number_of_employees)
    TextView tvNumberOfEmployees;
    @BindView(R.id.tv_register_person)
    TextView tvRegisterPerson;
    @BindView(R.id.tv_register_time)
    TextView tvRegisterTime;
    @BindView(R.id.tv_register_status)
    TextView tvRegisterStatus;
    @BindView(R.id.tv_register_opinion)
    TextView tvRegisterOpinion;
    @BindView(R.id.tv_staffs_number)
    TextView tvStaffsNumber;
    @BindView(R.id.ll_staffs_number)
    LinearLayout llStaffsNumber;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    private CompanyInfoBean companyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        unbinder = ButterKnife.bind(this);
        // setupViews, onSuccess and onViewClicked all dereference companyInfo without a null
        // check, so the launcher must supply this extra.
        companyInfo = getIntent().getParcelableExtra("data");
        setupViews();
        // Both requests go out with the same callback but different RequestType values; their
        // replies may arrive in either order because each one updates only its own field.
        loadIndustryCategory();
        loadCompanyTypeDictionary();
    }

    private void loadIndustryCategory() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // Requests the children of the "IndustryCategory" dictionary with the user's private
        // token; tagging it DATA_REQUEST_TYPE_CHECK_DICTIONARY lets onSuccess route the reply to
        // the industry field.
        httpManager.execute(httpManager.getApiService().findDictByParent(token, "IndustryCategory", ""),
                RequestType.DATA_REQUEST_TYPE_CHECK_DICTIONARY, this);
    }

    private void loadCompanyTypeDictionary() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // Requests the "enterprise_unitType" dictionary; the DATA_REQUEST_TYPE_QUERY_DICTIONARY
        // tag routes its reply to the company-type field.
        httpManager.execute(httpManager.getApiService().findDictByParent(token, "enterprise_unitType", ""),
                RequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);
    }

    private void setupViews() {
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle("公司详情", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvCompanyName.setText(companyInfo.getCompanyName());
        tvWorldCode.setText(companyInfo.getWorldCode());
        tvRegisteredAddress.setText(companyInfo.getRegisterAdd());
        // Shows the raw industry code for now; onSuccess swaps in the readable name once the
        // IndustryCategory dictionary returns.
        tvIndustryCategory.setText(companyInfo.getType());
        tvScopeOfBusiness.setText(companyInfo.getJyRange());
        tvCompanyPhone.setText(companyInfo.getCompanyPhone());
        tvCompanyType.setText(companyInfo.getCompanyType());
        tvLegalName.setText(companyInfo.getLegalName());
        tvLegalIdCard.setText(companyInfo.getLegalIdcard());
        tvLegalPhone.setText(companyInfo.getLegalPhone());
        tvSecurityPhone.setText(companyInfo.getSecurityPhone());
        // Converted with String.valueOf because a bare int handed to TextView.setText would be
        // taken as a string resource id.
        tvNumberOfEmployees.setText(String.valueOf(companyInfo.getPractitionersNum()));
        tvRegisterPerson.setText(companyInfo.getCreatorName());
        tvRegisterTime.setText(companyInfo.getCreateTime());
        // Maps the review state to a label: 0 under review, 1 approved, 2 rejected; any other
        // value, for example 5, leaves the status text empty.
        int state = companyInfo.getState();
        String status = "";
        if (state == 0) {
            status = "审核中";
        } else if (state == 1) {
            status = "通过";
        } else if (state == 2) {
            status = "被驳回";
        }
        tvRegisterStatus.setText(status);
        tvRegisterOpinion.setText(companyInfo.getReason());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every bound view field once the activity is torn down; a second unbind on the
        // same binder throws.
        unbinder.unbind();
    }

    @OnClick(R.id.ll_staffs_number)
    public void onViewClicked(View view) {
        // Opens the employee list only when CommonUtils.isFastDoubleClick() returns false, passing
        // the company id under "id".
        if (!CommonUtils.isFastDoubleClick()) {
            Intent intent = new Intent(view.getContext(), EmployeeListActivity.class);
            intent.putExtra("id", companyInfo.getId());
            startActivity(intent);
        }
    }


    @Override
    public void onSuccess(RequestType requestType, JsonObject response) {
        // A JSON-null "data" changes nothing, so both fields keep showing their raw codes.
        if(!response.get("data").isJsonNull()){
            List<DictionaryBean> dictionaries = GsonUtils.jsonToList(response.getAsJsonArray("data"), DictionaryBean.class);
            for (DictionaryBean bean:dictionaries){
                // For example, if the bean's type is code A and the returned list holds an entry
                // with code A, the field shows that entry's name; with no match the raw code
                // stays.
                if (requestType == RequestType.DATA_REQUEST_TYPE_CHECK_DICTIONARY){  // 从字典表查询所属行业
                    if(companyInfo.getType().equals(bean.getCode())){
                        tvIndustryCategory.setText(bean.getName());
                    }
                }else if (requestType == RequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY){  // 从字典表查询合作单位类别
                    if (companyInfo.getCompanyType().equals(bean.getCode())){
                        tvCompanyType.setText(bean.getName());
                    }
                }
            }
        }
    }

    /**
     * Failures are ignored, so the two dictionary-backed fields keep the raw codes set in
     * setupViews.
     */
    @Override
    public void onFailure(RequestType requestType, String s, int returnCode) {

    }
}
