/*
 * Builds a read-only block for one ExtendBean material: its name as a title and a horizontal strip
 * of its images, loaded from the comma-separated imgpaths. The constructor runs initData before
 * initView. initData uses the bean's reject code and reject selection to decide whether this
 * material is flagged and which image positions are flagged. initView then colors the title and
 * borders those images. Tapping any image opens AuditImagesActivity on the full list of image
 * URLs, at that image's position.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AuditImagesActivity;
import com.daltara.ejingwu.standard.bean.ExtendBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description:详情页显示自定义添加的资料信息
 */

public class FireMaterialsDetailLayout extends LinearLayout {

    private Context context;
    private TextView mTvtitle;
    private LinearLayout mPicLayout;
    private ExtendBean materialsBean;
    /**
     * Material codes named by the rejection; this material is flagged when its own code is among
     * them.
     */
    private List<String> rejectSelectCodes = new ArrayList<>();
    /**
     * Zero-based image positions, held as strings, that get a red border; they are compared
     * against String.valueOf of the loop index.
     */
    private List<String> indexs = new ArrayList<>();
    private boolean hasProblem = false;
    private ArrayList<String> pics;

    public FireMaterialsDetailLayout(Context context, ExtendBean materialsBean) {
        super(context);
        this.context = context;
        this.materialsBean = materialsBean;
        initData();
        initView();
    }

    private void initData() {
        String rejectCode = materialsBean.getRejectCode();
        String rejectSelect = materialsBean.getRejectSelect();
        if (!TextUtils.isEmpty(rejectSelect)) {
            // For these two codes rejectSelect is a JSON list of ExtendBean entries, each naming a
            // code and optionally a comma-separated index of image positions.
            if ("check_materialLack".equals(rejectCode) || "deal_realCheck".equals(rejectCode)) {
                List<ExtendBean> extendBeans = GsonUtils.jsonToList(rejectSelect, ExtendBean.class);
                for (ExtendBean bean : extendBeans) {
                    if (materialsBean.getCode().equals(bean.getCode())) {
                        rejectSelectCodes.add(bean.getCode());
                        String index = bean.getIndex();
                        if (!TextUtils.isEmpty(index)) {
                            // Each matching entry replaces the list, so when several entries share
                            // this code the last one's positions win. For example, index "0,2"
                            // flags the first and third images.
                            indexs = Arrays.asList(index.split(","));
                        }
                    }
                }
            } else if ("check_noPolicy".equals(rejectCode)) {
                // For this code rejectSelect is a plain comma-separated list of codes with no
                // per-image positions, so indexs stays empty and no image gets a border.
                String[] selectCode = rejectSelect.split(",");
                rejectSelectCodes = Arrays.asList(selectCode);
            }
        }
        String code = materialsBean.getCode();
        // Any other reject code, or an empty rejectSelect, leaves the list empty and the material
        // unflagged.
        if (rejectSelectCodes.contains(code)) {
            hasProblem = true;
        }
    }

    private void initView() {
        View view = View.inflate(context, R.layout.widget_fire_meterias_detail, this);
        mTvtitle = (TextView) view.findViewById(R.id.tv_title);
        mTvtitle.setText(materialsBean.getName());
        if (hasProblem) {
            // Only the title turns red for a flagged material; images are bordered separately by
            // position.
            mTvtitle.setTextColor(Color.parseColor("#ff0000"));
        }
        mPicLayout = (LinearLayout) view.findViewById(R.id.pic_layout);
        initPiclayout();
    }

    private void initPiclayout() {
        String imgpaths = materialsBean.getImgpaths();
        if (!TextUtils.isEmpty(imgpaths)) {
            String[] pics = imgpaths.split(",");
            for (int i = 0; i < pics.length; i++) {
                // Each image is 70 by 50 dp, has a 10 dp left gap, and is cropped to fill.
                RoundedImageView imageView = new RoundedImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils
                        .dp2px(context, 70), CommonUtils.dp2px(context, 50));
                params.leftMargin = CommonUtils.dp2px(context, 10);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (hasProblem) {
                    // An image gets a border only when its position was listed and the material
                    // itself is flagged.
                    if (indexs != null && indexs.contains(String.valueOf(i))) {
                        imageView.setBorderWidth(4.0f);
                        imageView.setBorderColor(Color.parseColor("#ff0000"));
                    }
                }
                GlideUtils.loadImage(context, CommonUtils.getAbsoluteUrl(pics[i]),
                        R.drawable.default_pic_image, imageView);
                // The full URL list is rebuilt on every pass and stored on the layout. Click
                // handlers read the field when tapped, so each one sees the complete list from the
                // last pass.
                this.pics = new ArrayList<>();
                for (String picStr : pics) {
                    this.pics.add(CommonUtils.getAbsoluteUrl(picStr));
                }
                // A copy of the loop index is captured so each listener opens the viewer at its
                // own image.
                final int position = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
                        intent.putStringArrayListExtra("arraylist_urls", FireMaterialsDetailLayout.this.pics);
                        intent.putExtra("photo_position", position);
                        context.startActivity(intent);
                    }
                });
                mPicLayout.addView(imageView);
            }
        }
    }

}
