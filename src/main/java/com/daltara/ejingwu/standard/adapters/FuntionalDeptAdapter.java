/*
 * Binds department contact rows: each row shows a name and a primary phone number. Tapping the
 * call icon passes both phone numbers to the listener given at construction, or shows a toast when
 * the primary number is empty.
 */
package com.daltara.ejingwu.standard.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.FunctionalDeptBean;
import com.daltara.ejingwu.standard.utils.ToastUtils;

import java.util.List;

public class FuntionalDeptAdapter extends BaseQuickAdapter {
    /**
     * Optional callback. When it is null, taps on a row with a non-empty number do nothing.
     */
    private OnCallListener listener;

    public FuntionalDeptAdapter(int layoutResId, List<FunctionalDeptBean> data, OnCallListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        bindData(helper, (FunctionalDeptBean) bean);
    }


    protected void bindData(BaseViewHolder holder, final FunctionalDeptBean bean) {
        TextView tvName = holder.getView(R.id.funtion_name_tv);
        tvName.setText(bean.getName());
        TextView tvPhone = holder.getView(R.id.funtion_phone_tv);
        tvPhone.setText(bean.getPhone());
        // Captured once at bind time for use by the click handler. Only this primary number is
        // checked for emptiness; the second number is passed on as returned, even if it is empty
        // or null.
        final String phone=bean.getPhone();
        holder.getView(R.id.call_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(phone)){
                    if(listener!=null) {
                        listener.onCall(phone, bean.getPhone2());
                    }
                }else{
                    ToastUtils.ToastShort(mContext,R.string.phone_number_is_empty);
                }
            }
        });

    }


    public interface OnCallListener {
        void onCall(String phone1, String phone2);
    }
}
