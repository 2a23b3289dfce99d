/*
 * Shows one employee's details from the parcelable "data" extra, with a thumbnail for each ID card
 * image that is present. ButterKnife binds the views in onCreate before bindData fills them, and
 * onDestroy releases the binding. Tapping a thumbnail opens a viewer with the list of image paths
 * and the tapped index.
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

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.EmployeeBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.widget.RoundedImageView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;

public class EmployeeDetailActivity extends BaseActivity {

    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.ll_id_card_images)
    LinearLayout llIdCardImages;
    private Unbinder unbinder;
    private EmployeeBean employee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_detail);
        unbinder = ButterKnife.bind(this);

        // The extra must be present, because bindData reads its fields without a null check.
        employee = getIntent().getParcelableExtra("data");
        bindData();
    }

    private void bindData() {
        titleLayout.setTitle("人员信息", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvName.setText(employee.getName());
        tvPosition.setText(employee.getJob());
        tvIdCard.setText(employee.getIdcard());
        tvPhone.setText(employee.getPhone());

        showIdCardImages();
    }

    /**
     * Stored image paths, front first and then back. Every thumbnail's click handler shares this
     * list, so the index each one passes matches an entry here.
     */
    private ArrayList<String> imageUrls;

    /**
     * Empty paths are skipped, so with only a back image the list has one entry at index 0. Each
     * thumbnail is 70 by 50 dp with a 10 dp gap on the right. A path is turned into an absolute
     * URL only for loading; the viewer receives the stored paths.
     */
    private void showIdCardImages() {
        String filePathTop = employee.getIdcardImgTop();
        String filePathBottom = employee.getIdcardImgDown();
        imageUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(filePathTop)) {
            imageUrls.add(filePathTop);
        }
        if (!TextUtils.isEmpty(filePathBottom)) {
            imageUrls.add(filePathBottom);
        }
        if (imageUrls != null && imageUrls.size() > 0) {
            for (int i = 0; i < imageUrls.size(); i++) {
                RoundedImageView img = new RoundedImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        CommonUtils.dp2px(this, 70),
                        CommonUtils.dp2px(this, 50));
                params.rightMargin = CommonUtils.dp2px(this, 10);
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadImage(this, CommonUtils.getAbsoluteUrl(imageUrls.get(i))
                        , R.drawable.default_pic_image, img);
                // Copies the loop index into an effectively final local, so each click handler
                // captures its own thumbnail's position.
                int position = i;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that come too quickly after the last one are ignored, so the viewer
                        // is not opened twice.
                        if (!CommonUtils.isFastDoubleClick()) {
                            Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
                            intent.putStringArrayListExtra("arraylist_urls", imageUrls);
                            intent.putExtra("photo_position", position);
                            startActivity(intent);
                        }
                    }
                });
                llIdCardImages.addView(img);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields; a second call would throw.
        unbinder.unbind();
    }
}
