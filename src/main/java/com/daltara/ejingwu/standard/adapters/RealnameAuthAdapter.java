/*
 * Lists real-name authentication applications from UserInfo items, showing the applicant's real
 * name and department type and name. The authType given at construction chooses the extra field: 0
 * shows the application time, and any other value shows a pass or reject result through
 * showAuthResult. The whole binding runs inside a try block that prints any exception and
 * continues.
 */
package com.daltara.ejingwu.standard.adapters;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.UserInfo;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

public class RealnameAuthAdapter extends BaseQuickAdapter {

    /**
     * This is fixed for each adapter instance, so one list shows either pending entries with times
     * or reviewed entries with results.
     */
    private final int authType;

    public RealnameAuthAdapter(@LayoutRes int layoutResId, @Nullable List data, int authTyepe) {
        super(layoutResId, data);
        authType = authTyepe;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertRealname(helper, (UserInfo) item);
    }

    protected void convertRealname(BaseViewHolder helper, UserInfo item) {
        // A null department info or a bad time string throws inside this block. The catch below
        // then leaves the row partly bound instead of crashing the list.
        try {
            helper.setText(R.id.name, item.getRealname())
                    .setText(R.id.apply_type, item.getDeptInfo().getType())
                    .setText(R.id.apply_name, item.getDeptInfo().getName());

            if (authType == 0) {  //正在申请的会显示申请时间
                TextView textView = helper.getView(R.id.apply_time);
                textView.setVisibility(View.VISIBLE);
                String time = item.getAuthingTime();
                // An empty or null time skips setText, and the view keeps its previous text.
                // Otherwise the string is parsed as a long and formatted; a non-numeric string
                // throws NumberFormatException, which the catch handles.
                if (!TextUtils.isEmpty(time)) {
                    time = DateUtil.formatDate(Long.valueOf(time));
                    textView.setText(time);
                }
            } else {  //审核过的会显示审核结果
                TextView textView = helper.getView(R.id.apply_status);
                textView.setVisibility(View.VISIBLE);
                showAuthResult(textView, item);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * 展示审核结果
     */
    private void showAuthResult(TextView textView, UserInfo data) {
        // A String switch throws NullPointerException if getAuth returns null, and the caller's
        // catch handles it. Only the exact value "authed" shows pass in the parsed color; every
        // other value shows reject in gray.
        switch (data.getAuth()) {

            case "authed":
                textView.setText(R.string.pass);
                textView.setTextColor(Color.parseColor("#E39F01"));
                break;
            default:
                textView.setText(R.string.reject);
                textView.setTextColor(Color.GRAY);
                break;
        }
    }
}
