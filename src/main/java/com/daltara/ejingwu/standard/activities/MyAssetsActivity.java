/*
 * Shows the assets registered to an ID card number, passed in as the "idCard" extra, in four
 * sections: persons, buildings, vehicles and companies. onCreate binds the views, sets up the
 * title bar and sends one request with the user's private token. Because the activity is its own
 * callback, the reply reaches onSuccess, which parses the "data" object into registerInfo and
 * hands it to showAssetLists. showAssetLists reveals each section that has items and makes each
 * row open a detail screen, with the row's bean as the "data" extra. The view fields are bound in
 * onCreate and released in onDestroy, so they are only usable between those two calls.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.BuildingInfoAdapter;
import com.daltara.ejingwu.standard.adapters.CompanyInfoAdapter;
import com.daltara.ejingwu.standard.adapters.RegisterUserInfoAdapter;
import com.daltara.ejingwu.standard.adapters.VehicleInfoAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.BuildingInfoBean;
import com.daltara.ejingwu.standard.bean.CompanyInfoBean;
import com.daltara.ejingwu.standard.bean.RegisterInfoBean;
import com.daltara.ejingwu.standard.bean.RegisterUserInfoBean;
import com.daltara.ejingwu.standard.bean.VehicleInfoBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.ListViewInScrollView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

public class MyAssetsActivity extends BaseActivity implements ApiCallback<JsonObject> {

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.lv_user)
    ListViewInScrollView lvUser;
    @BindView(R.id.ll_user_layout)
    LinearLayout llUserLayout;
    @BindView(R.id.lv_building)
    ListViewInScrollView lvBuilding;
    @BindView(R.id.ll_building_layout)
    LinearLayout llBuildingLayout;
    @BindView(R.id.lv_car)
    ListViewInScrollView lvCar;
    @BindView(R.id.ll_car_layout)
    LinearLayout llCarLayout;
    @BindView(R.id.lv_company)
    ListViewInScrollView lvCompany;
    @BindView(R.id.ll_company_layout)
    LinearLayout llCompanyLayout;
    @BindView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    /**
     * Read from the "idCard" extra in onCreate; loadArchiveList calls contains on it, so the
     * starting intent must carry this extra.
     */
    private String idCard;
    /**
     * Kept from ButterKnife.bind so onDestroy can clear the bound view fields.
     */
    private Unbinder unbinder;
    /**
     * Set only by onSuccess when the reply's "data" is not JSON null, and read only by
     * showAssetLists, which runs right after it is set.
     */
    private RegisterInfoBean registerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assets);
        // Must follow setContentView, because the binding looks up every annotated id in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);
        // Has to be assigned before loadArchiveList runs, since that method changes it and sends
        // it.
        idCard = getIntent().getStringExtra("idCard");
        initTitleBar();
        loadArchiveList();
    }

    private void loadArchiveList() {
        // The private token and the ID card number are the two arguments of the archive query.
        String token = UserInfoHelper.getInstance().getPrivateToken();

        // 身份证号转大写
        if (idCard.contains("x")) {
            // Every lowercase x is replaced, so "12x" is sent as "12X"; an uppercase X is left as
            // it is.
            idCard = idCard.replace("x", "X");
        }
        HttpManager httpManager = HttpManager.getInstance();
        // The reply arrives in onSuccess or onFailure, because this activity is passed as the
        // callback.
        httpManager.execute(httpManager.getApiService().queryRegisterByUserId(token, idCard), RequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, this);
    }

    private void initTitleBar() {
        // The left arrow only finishes the activity, which returns to whatever screen started it.
        titleLayout.setTitle("资产信息", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject jsonObject) {
        // When isJsonNull() on the "data" entry is true, nothing is parsed and every section keeps the
        // visibility set in the layout.
        boolean isEmptyArchive = jsonObject.get("data").isJsonNull();
        // This assumes the reply always has a "data" member: Gson's get returns null for a missing
        // member, and isJsonNull is then called on null.
        if (!isEmptyArchive) {
            // "data" must be a JSON object here; getAsJsonObject casts the member to JsonObject.
            registerInfo = GsonUtils.jsonToBean(jsonObject.getAsJsonObject("data"), RegisterInfoBean.class);
            showAssetLists();
        }
    }

    /**
     * A failed request changes nothing, so the screen keeps the visibility set in the layout.
     */
    @Override
    public void onFailure(RequestType requestType, String message, int code) {

    }

    /**
     * The four sections are checked on their own and in the same way. A list that is null or empty
     * leaves its section as the layout set it. Any non-empty list hides the empty view. Example: 2
     * persons, 0 buildings, a null vehicle list and 1 company leave the empty view gone and only
     * the person and company sections shown.
     */
    private void showAssetLists() {
        List<RegisterUserInfoBean> userInfo = registerInfo.getUserInfo();
        if (userInfo != null && userInfo.size() > 0) {
            llEmptyView.setVisibility(View.GONE);
            llUserLayout.setVisibility(View.VISIBLE);
            // Declared final so the anonymous click listener below can read it to fetch the tapped
            // row's bean.
            final RegisterUserInfoAdapter userAdapter = new RegisterUserInfoAdapter(this, userInfo);
            lvUser.setAdapter(userAdapter);
            lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The detail screen opens only when CommonUtils.isFastDoubleClick returns
                    // false; otherwise the tap is ignored.
                    if(!CommonUtils.isFastDoubleClick()){
                        RegisterUserInfoBean bean = (RegisterUserInfoBean) userAdapter.getItem(position);
                        Intent intent = new Intent(view.getContext(),UserDetailActivity.class);
                        // putExtra has no overload for arbitrary objects, so each bean type passed
                        // as "data" must be Serializable or Parcelable.
                        intent.putExtra("data",bean);
                        startActivity(intent);
                    }
                }
            });
        }

        List<BuildingInfoBean> buildingInfo = registerInfo.getBuildingInfo();
        if (buildingInfo != null && buildingInfo.size() > 0) {
            llEmptyView.setVisibility(View.GONE);
            llBuildingLayout.setVisibility(View.VISIBLE);
            final BuildingInfoAdapter buildingAdapter = new BuildingInfoAdapter(this, buildingInfo);
            lvBuilding.setAdapter(buildingAdapter);
            lvBuilding.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(!CommonUtils.isFastDoubleClick()){
                        BuildingInfoBean bean = (BuildingInfoBean) buildingAdapter.getItem(position);
                        Intent intent = new Intent(view.getContext(),BuildingDetailActivity.class);
                        intent.putExtra("data",bean);
                        startActivity(intent);
                    }
                }
            });
        }

        List<VehicleInfoBean> vehicleInfo = registerInfo.getVehicleInfo();
        if (vehicleInfo != null && vehicleInfo.size() > 0) {
            llEmptyView.setVisibility(View.GONE);
            llCarLayout.setVisibility(View.VISIBLE);
            final VehicleInfoAdapter vehicleAdapter = new VehicleInfoAdapter(this, vehicleInfo);
            lvCar.setAdapter(vehicleAdapter);
            lvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(!CommonUtils.isFastDoubleClick()){
                        VehicleInfoBean bean = (VehicleInfoBean) vehicleAdapter.getItem(position);
                        Intent intent = new Intent(view.getContext(),VehicleDetailActivity.class);
                        intent.putExtra("data",bean);
                        startActivity(intent);
                    }
                }
            });
        }

        List<CompanyInfoBean> companyInfo = registerInfo.getCompanyInfo();
        if (companyInfo != null && companyInfo.size() > 0) {
            llEmptyView.setVisibility(View.GONE);
            llCompanyLayout.setVisibility(View.VISIBLE);
            final CompanyInfoAdapter companyAdapter = new CompanyInfoAdapter(this, companyInfo);
            lvCompany.setAdapter(companyAdapter);
            lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(!CommonUtils.isFastDoubleClick()){
                        CompanyInfoBean bean = (CompanyInfoBean) companyAdapter.getItem(position);
                        Intent intent = new Intent(view.getContext(),CompanyDetailActivity.class);
                        intent.putExtra("data",bean);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the bound view fields. A second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
