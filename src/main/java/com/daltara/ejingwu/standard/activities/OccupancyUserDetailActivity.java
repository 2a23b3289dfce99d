/*
 * Shows one resident's details from the RegisterUserInfoBean passed in the Intent and fills the
 * relationship field from a dictionary fetched from the server. onCreate sets the layout, binds
 * the annotated views, reads the bean, fills the fixed fields through initViews, then starts the
 * dictionary request with this activity as the ApiCallback. Sex and age are derived from the ID
 * number, and thumbnails of the ID card images each open AuditImagesActivity at their own index.
 * onDestroy releases the view bindings.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.bean.RegisterUserInfoBean;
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
import java.util.List;

/**
 * 入住人详情界面
 */
public class OccupancyUserDetailActivity extends BaseActivity implements ApiCallback<JsonObject> {

    /**
     * These fields are assigned by OccupancyUserDetailActivity_ViewBinding when ButterKnife.bind
     * runs and set back to null on unbind, so they hold views only between onCreate and onDestroy.
     */
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_relation)
    TextView tvRelation;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_residence_address)
    TextView tvResidenceAddress;
    @BindView(R.id.ll_id_card_images)
    LinearLayout llIdCardImages;

    private Unbinder unbinder;
    private RegisterUserInfoBean registerUserInfo;
    /**
     * Holds the non-empty image URLs in display order, front then back; the same list goes to the
     * viewer, so its indexes match the thumbnails.
     */
    private ArrayList<String> idCardImageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occupancy_user_detail);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout; each one is required, so a missing id fails here.
        unbinder = ButterKnife.bind(this);
        // Read before initViews, which dereferences the bean for every field it fills.
        registerUserInfo = (RegisterUserInfoBean)getIntent().getParcelableExtra("data");
        initViews();
        // Runs after initViews, so the relation text stays blank until onSuccess matches a code,
        // and stays blank if the request fails.
        loadRelationDictionary();
    }

    /**
     * 获取关系选项字典值
     */
    private void loadRelationDictionary() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // The parent key OccupancyRelationship selects the relationship options; the result
        // arrives in onSuccess tagged DATA_REQUEST_TYPE_CHECK_DICTIONARY.
        httpManager.execute(httpManager.getApiService().findDictByParent(token,"OccupancyRelationship",""), RequestType.DATA_REQUEST_TYPE_CHECK_DICTIONARY, this);
    }

    private void initViews() {
        titleLayout.setTitle("人员信息", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvName.setText(registerUserInfo.getName());
        String idCard = registerUserInfo.getIdCard();
        // Sex and age are computed from the ID number by CommonUtils, not read from the bean.
        String sex = CommonUtils.getSexByIdCard(idCard);
        int age = CommonUtils.getAgeByIdCard(idCard);
        tvSex.setText(sex);
        // String.valueOf is needed because setText with an int would be taken as a string resource
        // id.
        tvAge.setText(String.valueOf(age));
        tvIdCard.setText(idCard);
        tvPhone.setText(registerUserInfo.getCellphone());
        tvResidenceAddress.setText(registerUserInfo.getResidence());

        initIdCardImages();
    }

    private void initIdCardImages(){
        String idcardImgTop = registerUserInfo.getIdcardImgTop();
        String idcardImgDown = registerUserInfo.getIdcardImgDown();

        idCardImageUrls = new ArrayList<String>();
        // Empty or null URLs are skipped, so the list has zero, one or two entries; e.g. with only
        // a back image it is [down] and that thumbnail gets index 0.
        if (!TextUtils.isEmpty(idcardImgTop)) {
            idCardImageUrls.add(idcardImgTop);
        }
        if (!TextUtils.isEmpty(idcardImgDown)) {
            idCardImageUrls.add(idcardImgDown);
        }

        if (idCardImageUrls != null && idCardImageUrls.size() > 0) {
            for (int i = 0; i < idCardImageUrls.size(); i++) {
                RoundedImageView ivPicture = new RoundedImageView(OccupancyUserDetailActivity.this);
                // Each thumbnail is 70 by 50 dp with a 10 dp gap on its right, converted to pixels
                // for this screen's density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dp2px(OccupancyUserDetailActivity.this, 70), CommonUtils.dp2px(OccupancyUserDetailActivity.this, 50));
                layoutParams.rightMargin = CommonUtils.dp2px(OccupancyUserDetailActivity.this, 10);
                ivPicture.setLayoutParams(layoutParams);
                ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);

                String picUrl = (String)idCardImageUrls.get(i);
                // The stored path is made absolute before loading, with default_pic_image passed
                // along as the default picture.
                GlideUtils.loadImage(OccupancyUserDetailActivity.this, CommonUtils.getAbsoluteUrl(picUrl), R.drawable.default_pic_image, ivPicture);

                // Copied to a final local because the anonymous listener can only capture
                // effectively final values, and i keeps changing.
                final int position = i;
                ivPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtils.isFastDoubleClick()) {
                            Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
                            // The whole list plus this index lets the viewer open at the tapped
                            // image.
                            intent.putStringArrayListExtra("arraylist_urls", idCardImageUrls);
                            intent.putExtra("photo_position", position);
                            startActivity(intent);
                        }
                    }
                });

                llIdCardImages.addView(ivPicture);
            }
        }
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject response) {
        if (!response.get("data").isJsonNull()) {
            JsonArray dataArrayElement = response.getAsJsonArray("data");
            List<DictionaryBean> list = GsonUtils.jsonToList(dataArrayElement, DictionaryBean.class);
            for (DictionaryBean bean : list) {
                // There is no break: every entry is checked and, if several codes match, the last
                // match's name is the one shown.
                if(registerUserInfo.getRelationCode().equals(bean.getCode())){
                    tvRelation.setText(bean.getName());
                }
            }
        }
    }

    /**
     * Failures are ignored, leaving the relation field empty.
     */
    @Override
    public void onFailure(RequestType requestType, String error, int errorCode) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; a second unbind would throw IllegalStateException.
        unbinder.unbind();
    }
}
