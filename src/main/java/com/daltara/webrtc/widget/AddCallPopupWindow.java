/*
 * A bottom popup with a header, a multi-choice list, an empty-state text and an invite button. The
 * list and the empty text share one slot, and setData and setEmptyView switch between them. Row
 * taps flip a checkbox and record the result in DispatcherAlarmAdapter's checked-state map, and
 * submit builds its list of ids from that map, not from the rows.
 */
package com.daltara.webrtc.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.DispatcherAlarmAdapter;
import com.daltara.ejingwu.standard.bean.DispatcherBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DeviceUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通话中邀请其他人：列出可邀请的人员（可多选），"刷新" 重新加载，"邀请" 交回选中人员的 id（逗号分隔）
 */
public class AddCallPopupWindow extends PopupWindow {

    private final Context context;
    private final OnSubmitListener listener;
    private final ListView listView;
    private final TextView emptyView;

    public interface OnSubmitListener {
        void onSubmitClick(String uid);

        void onRefreshListener();
    }

    /**
     * roomId 为当前会议室（邀请由界面发出）；dispatchers 为已有的人员列表，可为 null
     */
    public AddCallPopupWindow(Context context, String roomId, OnSubmitListener listener, List<DispatcherBean> dispatchers) {
        super(context);
        this.context = context;
        this.listener = listener;
        // 12 dp converted to pixels, used as the header's padding.
        int padding = CommonUtils.dp2px(context, 12);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText("邀请参会人员");
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView refreshView = new TextView(context);
        refreshView.setText("刷新");
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only asks the owner to reload. The list changes only when the owner then
                // calls setData or setEmptyView.
                AddCallPopupWindow.this.listener.onRefreshListener();
            }
        });
        header.addView(refreshView);
        content.addView(header);

        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This relies on DispatcherAlarmAdapter storing a DispatcherViewHolder as each
                // row's tag. The checkbox is flipped here because the tap goes to the row.
                DispatcherAlarmAdapter.DispatcherViewHolder holder = (DispatcherAlarmAdapter.DispatcherViewHolder) view.getTag();
                holder.checkBox.toggle();
                DispatcherBean dispatcher = (DispatcherBean) parent.getItemAtPosition(position);
                // Choices are keyed by dispatcher id in the map that getCheckedStates returns, and
                // submit reads that map.
                DispatcherAlarmAdapter.getCheckedStates().put(dispatcher.getId(), holder.checkBox.isChecked());
            }
        });
        // With height 0 and weight 1, the list and the empty view each fill whatever space the
        // header and button leave. Only one of them is visible at a time.
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        emptyView = new TextView(context);
        emptyView.setText("暂无可邀请的人员");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button submitButton = new Button(context);
        submitButton.setText("邀请");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        content.addView(submitButton);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is half the screen height and is shown from the bottom by showPopupWindow.
        setHeight(DeviceUtils.getScreenHeight(context) / 2);
        setFocusable(true);
        setOutsideTouchable(true);
        // Outside taps dismiss the popup through setOutsideTouchable, which PopupWindow makes
        // depend on a background drawable being set.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (dispatchers != null) {
            setData(dispatchers);
        }
    }

    public void setData(List<DispatcherBean> dispatchers) {
        // Each call makes a new adapter, while the checked states stay in DispatcherAlarmAdapter.
        listView.setAdapter(new DispatcherAlarmAdapter(context, dispatchers));
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void setEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showPopupWindow(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void submit() {
        List<String> ids = new ArrayList<>();
        // While the empty view is showing, nothing is counted, even if the map still has entries
        // that are true.
        if (listView.getAdapter() != null && listView.getVisibility() == View.VISIBLE) {
            for (Map.Entry<String, Boolean> entry : DispatcherAlarmAdapter.getCheckedStates().entrySet()) {
                if (entry.getValue()) {
                    ids.add(entry.getKey());
                }
            }
        }
        // If nothing was chosen, a toast is shown and the popup stays open.
        if (ids.isEmpty()) {
            ToastUtils.ToastShort(context, R.string.please_choose_called_person);
            return;
        }
        dismiss();
        // Ids are joined in the map's iteration order; for example, "12" and "34" give "12,34".
        listener.onSubmitClick(TextUtils.join(",", ids));
    }
}
