/*
 * Shows a read-only detail screen for one building record, passed in the launching Intent under
 * "data" as a parcelable BuildingInfoBean. onCreate binds the views through ButterKnife and reads
 * the record. showBuildingInfo then fills the text fields and calls showImages, which turns the
 * comma-separated image list into tappable thumbnails that open a full-screen viewer. Clicking the
 * occupancy entry opens a list keyed by the record's getFjId value. The Unbinder taken in onCreate
 * is released in onDestroy.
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.BuildingInfoBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.widget.RoundedImageView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;

public class BuildingDetailActivity extends BaseActivity {
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.tv_building_type)
    TextView tvBuildingType;
    @BindView(R.id.tv_building_structure)
    TextView tvBuildingStructure;
    @BindView(R.id.tv_building_address)
    TextView tvBuildingAddress;
    @BindView(R.id.tv_floor_space)
    TextView tvFloorSpace;
    @BindView(R.id.ll_building_images)
    LinearLayout llBuildingImages;
    @BindView(R.id.tv_register_person)
    TextView tvRegisterPerson;
    @BindView(R.id.tv_register_time)
    TextView tvRegisterTime;
    @BindView(R.id.tv_register_status)
    TextView tvRegisterStatus;
    @BindView(R.id.tv_register_opinion)
    TextView tvRegisterOpinion;
    @BindView(R.id.tv_occupancy_personnel)
    TextView tvOccupancyPersonnel;
    private Unbinder unbinder;
    /**
     * Set once in onCreate from the "data" extra. Every display method and the occupancy click
     * dereference it with no null check, so launching without that extra fails on first use.
     */
    private BuildingInfoBean mBuildingInfo;
    /**
     * Absolute URLs of all images in the record, handed to the viewer together with the tapped
     * thumbnail's index.
     */
    private ArrayList<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_detail);
        // Binding must happen before showBuildingInfo, because that method writes straight into
        // the bound view fields.
        unbinder = ButterKnife.bind(this);
        mBuildingInfo = getIntent().getParcelableExtra("data");
        showBuildingInfo();
    }

    private void showBuildingInfo() {
        titleLayout.setTitle("房屋信息", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvName.setText(mBuildingInfo.getName());
        tvIdCard.setText(mBuildingInfo.getIdcard());
        tvBuildingType.setText(mBuildingInfo.getTypeName());
        tvBuildingStructure.setText(mBuildingInfo.getStructureName());
        // Area and the remaining address part are joined with no separator, and a null part is
        // printed as the text "null" by string concatenation.
        tvBuildingAddress.setText(mBuildingInfo.getAddressArea()+mBuildingInfo.getAddressFj());
        // The unit suffix is added only when a floor space is present; otherwise the view keeps
        // whatever text the layout gives it.
        if (!TextUtils.isEmpty(mBuildingInfo.getFloorSpace())) {
            tvFloorSpace.setText(mBuildingInfo.getFloorSpace() + "平方米");
        }
        showImages();

        tvRegisterPerson.setText(mBuildingInfo.getCreatorName());
        tvRegisterTime.setText(mBuildingInfo.getCreateTime());
        // State codes 0, 1 and 2 map to the under-review, approved and rejected labels. Any other
        // value leaves the status view empty.
        int state = mBuildingInfo.getState();
        String statusStr = "";
        if (state == 0) {
            statusStr = "审核中";
        } else if (state == 1) {
            statusStr = "通过";
        } else if (state == 2) {
            statusStr = "被驳回";
        }
        tvRegisterStatus.setText(statusStr);
        tvRegisterOpinion.setText(mBuildingInfo.getReason());
    }

    private void showImages() {
        String uploadImages = mBuildingInfo.getImgs();
        if (!TextUtils.isEmpty(uploadImages)) {
            // For example "a.jpg,b.jpg" yields two thumbnails, each 70x50 dp with a 10 dp right
            // margin, appended left to right in list order.
            String[] imageUrlStr = uploadImages.split(",");
            for (int i = 0; i < imageUrlStr.length; i++) {
                RoundedImageView imageView = new RoundedImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (CommonUtils.dp2px(this,70),
                                CommonUtils.dp2px(this,50));
                params.rightMargin = CommonUtils.dp2px(this,10);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadImage(this, CommonUtils.getAbsoluteUrl(imageUrlStr[i]), R.drawable.default_pic_image, imageView);
                //预览图片
                imageUrls = new ArrayList<>();
                // The full URL list is rebuilt on each pass. The listeners read the field at click
                // time, so every thumbnail hands over the same complete list.
                for (String anImageUrlStr : imageUrlStr) {
                    imageUrls.add(CommonUtils.getAbsoluteUrl(anImageUrlStr));
                }
                // A final copy of the loop index is captured so the viewer opens at this
                // thumbnail, e.g. position 1 for b.jpg.
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeat taps are dropped so that one tap opens one viewer.
                        if (!CommonUtils.isFastDoubleClick()){
                            Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
                            intent.putStringArrayListExtra("arraylist_urls", imageUrls);
                            intent.putExtra("photo_position", position);
                            startActivity(intent);
                        }
                    }
                });
                llBuildingImages.addView(imageView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references bound in onCreate once the activity is gone.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_occupancy_personnel)
    public void onViewClicked(View v) {
        if (!CommonUtils.isFastDoubleClick()){
            Intent intent = new Intent(v.getContext(), OccupancyListActivity.class);
            // The occupancy list is selected by the record's getFjId value, passed under the key
            // "id".
            intent.putExtra("id",mBuildingInfo.getFjId());
            startActivity(intent);
        }
    }
}
