/*
 * Displays a registered person's details, read from a parcelable under "data". ButterKnife binds
 * the text views after setContentView, and initViews fills them once, turning the numeric state
 * into status text. The binding is released in onDestroy.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.RegisterUserInfoBean;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class UserDetailActivity extends BaseActivity {


    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_residence_address)
    TextView tvResidenceAddress;
    @BindView(R.id.tv_current_address)
    TextView tvCurrentAddress;
    @BindView(R.id.tv_wx_num)
    TextView tvWxNum;
    @BindView(R.id.tv_qq_num)
    TextView tvQqNum;
    @BindView(R.id.tv_occupation)
    TextView tvOccupation;
    @BindView(R.id.tv_register_person)
    TextView tvRegisterPerson;
    @BindView(R.id.tv_register_time)
    TextView tvRegisterTime;
    @BindView(R.id.tv_register_status)
    TextView tvRegisterStatus;
    @BindView(R.id.tv_register_opinion)
    TextView tvRegisterOpinion;
    private RegisterUserInfoBean userInfo;
    /**
     * Kept so that onDestroy can release the ButterKnife bindings.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        // Binding must follow setContentView so the views exist, and initViews needs both the
        // bound views and userInfo.
        unbinder = ButterKnife.bind(this);
        userInfo = getIntent().getParcelableExtra("data");
        initViews();
    }

    private void initViews() {
        // Looks up the same view that ButterKnife already bound to this field.
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle("人员详情", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvName.setText(userInfo.getName());
        tvIdCard.setText(userInfo.getIdCard());
        tvPhone.setText(userInfo.getCellphone());
        tvResidenceAddress.setText(userInfo.getResidence());
        // The current address is the area followed by the remaining part, joined with no
        // separator.
        tvCurrentAddress.setText(userInfo.getAddressArea() + userInfo.getAddressFj());
        tvWxNum.setText(userInfo.getWechat());
        tvQqNum.setText(userInfo.getQq());
        tvOccupation.setText(userInfo.getJob());
        tvRegisterPerson.setText(userInfo.getCreatorName());
        tvRegisterTime.setText(userInfo.getCreateTime());
        int state = userInfo.getState();
        // States other than 0, 1 and 2 leave the status empty; for example, state 3 shows blank
        // text.
        String stateTxt = "";
        if(state == 0){
            stateTxt = "审核中";
        }else if(state == 1){
            stateTxt = "通过";
        }else if(state == 2){
            stateTxt = "被驳回";
        }
        tvRegisterStatus.setText(stateTxt);
        tvRegisterOpinion.setText(userInfo.getReason());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding runs after the base class's onDestroy.
        unbinder.unbind();
    }
}
