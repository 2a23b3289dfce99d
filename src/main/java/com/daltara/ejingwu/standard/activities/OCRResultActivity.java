/*
 * Shows an ID card image and the number read from it, lets the user correct the number, and passes
 * the edited text on to MyAssetsActivity. onCreate takes the number and the image file path from
 * the launching Intent, initViews fills the views from them, and onClick reads the field back when
 * the search button is tapped.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 身份证图片识别结果界面
 */
public class OCRResultActivity extends BaseActivity implements View.OnClickListener {


    private String idCard;
    private String imagePath;
    private EmojiOrNotEditText etIdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_result);
        // Both extras are read before initViews, which uses them to fill the image and the text
        // field.
        idCard = getIntent().getStringExtra("idCard");
        imagePath = getIntent().getStringExtra("imagePath");
        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle("扫描结果", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivCardImg = (ImageView) findViewById(R.id.iv_card_img);
        ivCardImg.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        etIdCard = (EmojiOrNotEditText) findViewById(R.id.et_id_card);
        etIdCard.setText(idCard);
        // Puts the cursor after the last character, e.g. at index 18 for an 18-character number,
        // so editing starts at the end.
        etIdCard.setSelection(idCard.length());

        findViewById(R.id.btn_search).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener, so no view id is checked. The
        // text as edited by the user, not the original extra, is what gets sent on.
        String str = etIdCard.getText().toString();
        if (TextUtils.isEmpty(str)) {
            toastMessage("请输入身份证号");
        } else {
            if (!CommonUtils.isFastDoubleClick()) {
                Intent intent = new Intent(v.getContext(), MyAssetsActivity.class);
                intent.putExtra("idCard", str);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // MyAssetsActivity skips it.
                finish();
            }
        }
    }

}
