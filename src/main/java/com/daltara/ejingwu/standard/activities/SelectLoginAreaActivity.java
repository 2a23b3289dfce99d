/*
 * Lets the user pick an area during login or registration by walking down the area hierarchy, one
 * screen per level, with each list sorted by the pinyin form of the names. onCreate reads the
 * parent bean, the label prefix and the depth from the intent, and requestAreas loads that
 * parent's children into areaList through onSuccess and showAreaList. A tap on a non-leaf item at
 * depth 0 or 1 opens a deeper copy of this activity. A leaf, any depth-2 item or an item named 无
 * posts two EventBus events (the bean with code 1, the joined label with code 2), sets result 1
 * and finishes. onActivityResult relays result 1 upward, so the earlier screens close as well.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.WhereAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.widget.QuickIndexBar;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择登录注册中的地区
 */

public class SelectLoginAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ApiCallback<Entity<List<WhereBean>>> {


    private ListView listView;
    private QuickIndexBar quickIndexBar;
    private TextView letterTextView;

    /**
     * Sorted server data, also the list held by the adapter, so click positions index it directly;
     * this screen adds no 无 row of its own.
     */
    private List<WhereBean> areaList;
    private WhereAdapter areaAdapter;
    /**
     * Bean posted on finish: the tapped item, or nextBean for a 无 item.
     */
    private WhereBean selectedBean;
    private WhereBean nextBean;
    /**
     * prefixBuilder carries the names picked on earlier screens, each ending in '-'; resultBuilder
     * is rebuilt from it on each tap.
     */
    private StringBuilder prefixBuilder, resultBuilder;

    private String nextStr;
    /**
     * Depth from the "index" extra, default 0; it sets the title, and depth 2 is where selection
     * stops.
     */
    private int level;
    private View loadingView;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_where);

        readIntentExtras();
        initViews();
        // Without both a prefix and a parent bean, the chain restarts from the fixed id with an
        // empty prefix.
        if (!TextUtils.isEmpty(nextStr) && nextBean != null) {
            prefixBuilder = new StringBuilder(nextStr);
            initAreaList(nextBean.getId());
        } else {
            prefixBuilder = new StringBuilder();
            initAreaList("4028876d5a3f4efd015a3f4f49760000");
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        nextStr = intent.getStringExtra("nextStr");
        nextBean = intent.getParcelableExtra("nextBean");
        level = intent.getIntExtra("index", 0);
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.where_title_layout);
        // Depths outside 0 to 4 get no title.
        if (level == 0) {
            titleLayout.setTitle(getString(R.string.choose_province), TitleLayout.WhichPlace.CENTER);
        } else if (level == 1) {
            titleLayout.setTitle(getString(R.string.choose_city), TitleLayout.WhichPlace.CENTER);
        } else if (level == 2) {
            titleLayout.setTitle(getString(R.string.choose_region), TitleLayout.WhichPlace.CENTER);
        } else if (level == 3) {
            titleLayout.setTitle(getString(R.string.choose_street), TitleLayout.WhichPlace.CENTER);
        } else if (level == 4) {
            titleLayout.setTitle(getString(R.string.choose_community), TitleLayout.WhichPlace.CENTER);
        }
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.where_lv);
        quickIndexBar = (QuickIndexBar) findViewById(R.id.qib);
        letterTextView = (TextView) findViewById(R.id.tv_show_letter);
        loadingView = findViewById(R.id.pb_loading);
        // Returning true swallows every touch on the loading view while it is visible.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initAreaList(String code) {
        //设置右侧SideBar触摸监听
        quickIndexBar.setOnTouchLetterListener(new QuickIndexBar.OnTouchLetterListener() {

            @Override
            public void onTouchLetter(String s) {
                //该字母首次出现的位置
                letterTextView.setVisibility(View.VISIBLE);
                letterTextView.setText(s);
                // Cancelling and reposting restarts the 2-second hide delay on each touch of the
                // bar.
                handler.removeCallbacks(hideLetterRunnable);
                handler.postDelayed(hideLetterRunnable, 2000);
                scrollToLetter(s);
            }
        });
        requestAreas(code);
    }

    /**
     * 根据字母导航到相应的位置
     *
     * @param s 字母
     */
    private void scrollToLetter(String s) {
        // Returns the first position whose converted name begins with the touched letter, by exact
        // string match. If nothing matches, the list does not move.
        if (areaAdapter == null || areaAdapter.getCount() == 0) {
            return;
        }
        int i = 0;
        int count = areaAdapter.getCount();
        // An item named 无 at position 0 is left out of the letter search.
        if (areaAdapter.getCount() > 0) {
            if (areaAdapter.getWhere(0).getName().equals("无")) {
                i = 1;
            }
        }
        for (; i < count; i++) {
            Character c = CommonUtils.hanziTextToPinyinFormat(areaAdapter.getWhere(i).getName()).charAt(0);
            if (TextUtils.equals(s, "" + c)) {
                listView.setSelection(i);
                break;
            }
        }
    }

    private void requestAreas(String where) {
        // The loading view is hidden again by either callback.
        loadingView.setVisibility(View.VISIBLE);
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().findAreasByParent(token, where),
                RequestType.DATA_REQUEST_TYPE_GET_WHERE, this);
    }

    private void showAreaList() {
        // A null or empty result leaves the current list, or no adapter at all on the first load.
        if (areaList == null || areaList.size() == 0) {
            return;
        }
        //根据a-z进行排序源数据
        Collections.sort(areaList, pinyinComparator);
        if (areaAdapter == null) {
            // The first load binds a new adapter. Later loads swap its items and scroll to the
            // top.
            areaAdapter = new WhereAdapter(this, areaList, level);
            listView.setAdapter(areaAdapter);
            listView.setOnItemClickListener(this);
        } else {
            areaAdapter.setItems(areaList);
            listView.setSelection(0);
        }
    }

    /**
     * 根据ASCII码进行排序
     */
    private Comparator<WhereBean> pinyinComparator = new Comparator<WhereBean>() {
        public int compare(WhereBean o1, WhereBean o2) {
            return compareByPinyin(o1, o2);
        }

        // Orders by String.compareTo on the converted names, so it compares character codes, not
        // dictionary order.
        public int compareByPinyin(WhereBean o1, WhereBean o2) {
            String str1 = CommonUtils.hanziTextToPinyinFormat(o1.getName());
            String str2 = CommonUtils.hanziTextToPinyinFormat(o2.getName());
            return str1.compareTo(str2);
        }
    };


    private void finishWithEvent() {
        // Strips the trailing '-', turning "A-B-" into "A-B". An empty builder would make
        // substring(0, -1) throw.
        String whereStr = resultBuilder.toString().substring(0, resultBuilder.toString().length() - 1);
        //通过EventBus发送所选区域
        EventBusUtil.sendEvent(new Event<>(1, selectedBean));
        EventBusUtil.sendEvent(new Event<>(2, whereStr));
        // Result 1 tells the parent screen to close too.
        setResult(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result 1 is relayed. Backing out of a child leaves the result
        // cancelled and keeps this screen open.
        if (requestCode == 0 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    private Runnable hideLetterRunnable = new Runnable() {
        @Override
        public void run() {
            letterTextView.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that CommonUtils flags as a fast double click are ignored, so one tap opens at most
        // one child screen.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        if (areaList.get(position).getName().equals("无")) {
            //点击无，结束地址选择
            selectedBean = nextBean;
            resultBuilder = new StringBuilder();
            resultBuilder.append(prefixBuilder);
            finishWithEvent();
        } else {
            selectedBean = areaList.get(position);
            resultBuilder = new StringBuilder();
            resultBuilder.append(prefixBuilder);
            resultBuilder.append(selectedBean.getName()).append("-");
            // Selection also stops at depth 2 even for non-leaf items. For example, starting at
            // depth 0, the third tap always finishes.
            if (selectedBean.isLeaf() || level == 2) {
                //叶子节点或已到第2级(区)时结束选择
                finishWithEvent();
            } else {
                Intent intent = new Intent(this, SelectLoginAreaActivity.class);
                intent.putExtra("nextStr", resultBuilder.toString());
                intent.putExtra("nextBean", selectedBean);
                intent.putExtra("index", level + 1);
                // Request code 0 is the one onActivityResult checks.
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public void onSuccess(RequestType requestType, Entity<List<WhereBean>> response) {
        // A null response keeps the previous areaList, and showAreaList then decides whether
        // anything is shown.
        if (response != null) {
            areaList = response.getData();
        }
        showAreaList();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(RequestType requestType, String error, int status) {
        // The list stays as it was; only a toast is shown.
        toastMessage(R.string.network_error);
        loadingView.setVisibility(View.GONE);
    }
}
