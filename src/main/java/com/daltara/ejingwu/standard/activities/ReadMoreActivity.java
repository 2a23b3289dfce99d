/*
 * Shows a fixed grid of five information categories. Tapping one opens InformationListActivity
 * with an "info_type" extra chosen from the tapped item's type. onCreate must build the list
 * before initViews, because the adapter is created from microServices there. On click the adapter
 * returns the same MicroServiceBean objects, and their type value, not the grid position, picks
 * the extra.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.MicroServiceAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.MicroServiceBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class ReadMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private MicroServiceAdapter adapter;
    /**
     * Built once in initMicroServices. Each bean's third argument is the type value that
     * onItemClick switches on.
     */
    private List<MicroServiceBean> microServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_more);
        initMicroServices();
        // Order matters here: initViews hands microServices to the adapter, so the list must
        // already be filled.
        initViews();
    }

    private void initMicroServices() {
        // Grid order follows insertion order. Type values 0 to 4 match positions here, but
        // onItemClick reads the type, so reordering these lines keeps each item's destination.
        microServices = new ArrayList<>();
        microServices.add(new MicroServiceBean(getString(R.string.alarm_information), R.drawable.icon_alert_info, 0));
        microServices.add(new MicroServiceBean(getString(R.string.community_dynamic), R.drawable.icon_community_dynamic, 1));
        microServices.add(new MicroServiceBean(getString(R.string.policy_elaborating), R.drawable.icon_policy_elaborating, 2));
        microServices.add(new MicroServiceBean(getString(R.string.defraud_knowledge), R.drawable.icon_defraud_knowledge, 3));
        microServices.add(new MicroServiceBean(getString(R.string.policy_drumbeating), R.drawable.icon_policy_drumbeating, 4));
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle("更多", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView gridView = findViewById(R.id.gridview);
        adapter = new MicroServiceAdapter(this, microServices);
        gridView.setAdapter(adapter);
        // This activity is the click listener, so taps land in onItemClick.
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the bean by position through the adapter, then branches on its type. The
        // mapping to "info_type" is: type 0 gives 1, 1 gives 3, 2 gives 10, 3 gives 5 and 4 gives
        // 7. Any other type matches no case and the tap does nothing.
        MicroServiceBean microServiceBean = (MicroServiceBean) adapter.getItem(position);
        switch (microServiceBean.getType()) {
            case 0:
                // Every branch skips the launch when CommonUtils.isFastDoubleClick reports a rapid
                // repeat tap, so a double tap opens one list screen, not two.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, InformationListActivity.class);
                    intent.putExtra("info_type", 1);
                    startActivity(intent);
                }
                break;
            case 1:
                // 小区动态
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, InformationListActivity.class);
                    intent.putExtra("info_type", 3);
                    startActivity(intent);
                }
                break;
            case 3:
                // 防欺诈知识
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, InformationListActivity.class);
                    intent.putExtra("info_type", 5);
                    startActivity(intent);
                }
                break;
            case 4:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, InformationListActivity.class);
                    intent.putExtra("info_type", 7);
                    startActivity(intent);
                }
                break;
            case 2:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, InformationListActivity.class);
                    intent.putExtra("info_type", 10);
                    startActivity(intent);
                }
                break;
        }
    }

}
