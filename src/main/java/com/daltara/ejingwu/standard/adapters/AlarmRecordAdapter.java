/*
 * Binds AlarmRecordInfo rows showing the creator's avatar, a time, name, phone, a delegate label
 * and a type label. The recordType given to the constructor decides which time is shown and
 * whether the label can appear.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmRecordInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class AlarmRecordAdapter extends BaseQuickAdapter<AlarmRecordInfo, BaseViewHolder> {
    /**
     * Fixed for the adapter; 1 shows the release time and always hides the delegate label, and any
     * other value shows the create time.
     */
    private final int recordType;

    public AlarmRecordAdapter(@LayoutRes int layoutResId, @Nullable List<AlarmRecordInfo> data,
                              int type) {
        super(layoutResId, data);
        recordType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmRecordInfo item) {
        bindRecord(helper, item);
    }

    protected void bindRecord(BaseViewHolder helper, AlarmRecordInfo item) {
        ImageView imageView = helper.getView(R.id.alarm_item_icon);
        String userImage = item.getCreatorImg();
        GlideUtils.loadCircleImage(mContext, imageView, CommonUtils.getAbsoluteUrl(userImage),
                R.drawable.default_head_image);

        helper.setText(R.id.alarm_item_time, recordType == 1 ? item.getReleaseTime() : item.getCreateTime());
        helper.setText(R.id.alarm_item_name, item.getRealName());
        helper.setText(R.id.alarm_item_phone, item.getCellPhone());
        TextView textView = helper.getView(R.id.alarm_item_delegate);
        // The label shows when a delegate user is set. It is hidden for recordType 1, or when that
        // delegate is the logged-in user: with recordType 0 and delegateUser equal to uid, no
        // label appears.
        boolean isVisible = !TextUtils.isEmpty(item.getDelegateUser());
        textView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        String uid = UserInfoHelper.getInstance().getUser().getId();
        if (recordType == 1 || (uid != null && uid.equals(item.getDelegateUser()))) {
            textView.setVisibility(View.GONE);
        }
        String typeName = getTypeName(item);
        // The content text is written only when the type label is non-empty.
        if (!TextUtils.isEmpty(typeName)){
            helper.setText(R.id.alarm_item_content, typeName);
        }
    }

    /**
     * Maps the four known type codes to fixed display labels, and any other code to
     * no_content_msg. typeCode must be non-null, because switching on a null String throws
     * NullPointerException.
     */
    private String getTypeName(AlarmRecordInfo item) {
        String typeCode = item.getTypeCode();
        switch (typeCode){
            case "rcdTypeLost":
                typeCode = "遗失盗窃";
                break;
            case "rcdTypeBicycleLost":
                typeCode = "非机动车失窃";
                break;
            case "rcdTypeBatteryLost":
                typeCode = "电瓶失窃";
                break;
            case "rcdTypeFraud":
                typeCode = "非接触性诈骗";
                break;
            default:
                typeCode = mContext.getString(R.string.no_content_msg);
                break;
        }
        return typeCode;
    }
}
