/*
 * Shows one vehicle record handed over in the launching intent, then asks the server for the
 * "carType" dictionary to turn the record's type code into a readable name. onCreate binds the
 * views and reads the record. It fills every text field and thumbnail at once through
 * showVehicleInfo, and only then starts the request. The answer arrives in onSuccess, which writes
 * just the vehicle type label. Tapping a thumbnail opens AuditImagesActivity on the full image
 * list at that thumbnail's index.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.bean.VehicleInfoBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.RoundedImageView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;

public class VehicleDetailActivity extends BaseActivity implements ApiCallback<JsonObject> {

    private Unbinder unbinder;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.tv_plate_number)
    TextView tvPlateNumber;
    @BindView(R.id.tv_vehicle_type)
    TextView tvVehicleType;
    @BindView(R.id.tv_vehicle_brand)
    TextView tvVehicleBrand;
    @BindView(R.id.tv_vehicle_identification_code)
    TextView tvVehicleIdentificationCode;
    @BindView(R.id.tv_engine_num)
    TextView tvEngineNum;
    @BindView(R.id.tv_car_owner)
    TextView tvCarOwner;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.ll_car_images)
    LinearLayout llCarImages;
    @BindView(R.id.tv_register_person)
    TextView tvRegisterPerson;
    @BindView(R.id.tv_register_time)
    TextView tvRegisterTime;
    @BindView(R.id.tv_register_status)
    TextView tvRegisterStatus;
    @BindView(R.id.tv_register_opinion)
    TextView tvRegisterOpinion;

    /**
     * Record read from the "data" extra in onCreate; the display methods and onSuccess read it and
     * nothing replaces it.
     */
    private VehicleInfoBean vehicleInfo;
    /**
     * Absolute URLs of all thumbnails, passed whole to the image viewer so it can page through
     * them.
     */
    private ArrayList<String> carImageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        // Must run before showVehicleInfo, because the @BindView fields stay null until bound.
        unbinder = ButterKnife.bind(this);
        // The caller must supply a VehicleInfoBean under "data"; showVehicleInfo and onSuccess
        // dereference it without a null check.
        vehicleInfo = getIntent().getParcelableExtra("data");
        showVehicleInfo();
        // Runs after the fields are filled, so the type label is the only one left empty until the
        // dictionary arrives, and it stays empty if the request fails.
        loadVehicleType();
    }

    private void loadVehicleType() {

        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager http = HttpManager.getInstance();
        // The reply comes back to this activity's onSuccess or onFailure, tagged with the
        // dictionary request type.
        http.execute(http.getApiService().findDictByParent(privateToken,"carType",""), RequestType.DATA_REQUEST_TYPE_CHECK_DICTIONARY, this);

    }

    private void showVehicleInfo() {
        titleLayout.setTitle("车辆信息", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvPlateNumber.setText(vehicleInfo.getPlate());
        tvVehicleBrand.setText(vehicleInfo.getBrand());
        tvVehicleIdentificationCode.setText(vehicleInfo.getNumber());
        tvEngineNum.setText(vehicleInfo.getEngineNo());
        tvCarOwner.setText(vehicleInfo.getName());
        tvIdCard.setText(vehicleInfo.getIdcard());
        showCarImages();
        tvRegisterPerson.setText(vehicleInfo.getCreatorName());
        tvRegisterTime.setText(vehicleInfo.getCreateTime());
        // State 0 shows 审核中 (under review), 1 shows 通过 (passed) and 2 shows 被驳回 (rejected); any
        // other value leaves the status label blank.
        int state = vehicleInfo.getState();
        String status = "";
        if(state == 0){
            status = "审核中";
        }else if(state == 1){
            status="通过";
        }else if(state == 2){
            status="被驳回";
        }
        tvRegisterStatus.setText(status);
        tvRegisterOpinion.setText(vehicleInfo.getReason());
    }

    private void showCarImages() {
        String img = vehicleInfo.getImg();
        // A null or empty img string adds no thumbnails at all.
        if(!TextUtils.isEmpty(img)){
            // String.split drops trailing empty pieces, so "a.jpg,b.jpg," gives two thumbnails,
            // while an empty piece in the middle still gets one.
            final String[] imageUrls = img.split(",");
            for (int i = 0; i < imageUrls.length; i++) {
                // Final copy of the loop index for the click listener; tapping the second of two
                // thumbnails sends position 1.
                final int position = i;
                RoundedImageView images = new RoundedImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        CommonUtils.dp2px(this,70),
                        CommonUtils.dp2px(this, 50)
                );
                lp.rightMargin = CommonUtils.dp2px(this,10);
                images.setLayoutParams(lp);
                images.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadImage(this,
                        CommonUtils.getAbsoluteUrl(imageUrls[i]),
                        R.drawable.default_pic_image,
                        images);

                // Rebuilt with the same content on every pass; the listeners read the field when
                // clicked, so each one gets the complete list.
                carImageUrls = new ArrayList<>();
                for(String url:imageUrls){
                    carImageUrls.add(CommonUtils.getAbsoluteUrl(url));
                }
                images.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
                        intent.putStringArrayListExtra("arraylist_urls", carImageUrls);
                        intent.putExtra("photo_position", position);
                        startActivity(intent);
                    }
                });

                llCarImages.addView(images);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject result) {
        // A JSON null "data" is ignored and the type label stays empty.
        if(!result.get("data").isJsonNull()){
            for(DictionaryBean bean:GsonUtils.jsonToList(result.getAsJsonArray("data"), DictionaryBean.class)){
                // Compares the record's type code with each dictionary code; if several entries
                // match the last one wins, and no match leaves the label blank.
                if(this.vehicleInfo.getType().equals(bean.getCode())){
                    tvVehicleType.setText(bean.getName());
                }
            }
        }
    }

    /**
     * Failures are ignored; the screen keeps everything already shown from the intent record.
     */
    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {

    }

}
