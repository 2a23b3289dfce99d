/*
 * Shows one level of a nested area hierarchy as a list sorted by the pinyin form of each name, and
 * lets the user drill down one screen per level. onCreate reads the parent bean, the label prefix
 * and the depth from the launching intent, and requestAreas fetches that parent's children.
 * onSuccess stores them in areaList and showAreaList sorts them and binds the adapter. Tapping a
 * non-leaf item starts a deeper copy of this activity with the extended prefix. Tapping a leaf or
 * the 无 row broadcasts the chosen bean and the joined label, sets result 1 and finishes, and each
 * earlier screen relays result 1 in onActivityResult and closes too.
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
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.QuickIndexBar;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择区域
 *
 */

public class SelectAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ApiCallback<Entity<List<WhereBean>>> {


    private ListView listView;
    private QuickIndexBar quickIndexBar;
    private TextView letterTextView;

    /**
     * After showAreaList this is sorted and, above level 0, starts with a 无 row; it is the same
     * list handed to the adapter, so click positions index it directly.
     */
    private List<WhereBean> areaList;
    private WhereAdapter areaAdapter;
    /**
     * Bean sent back on finish: the tapped item, or nextBean when 无 is tapped.
     */
    private WhereBean selectedBean;
    /**
     * Parent area passed in by the previous screen; null on the first screen, which then loads
     * from the fixed id in onCreate.
     */
    private WhereBean nextBean;
    /**
     * prefixBuilder holds the names chosen on earlier screens, each followed by '-'; resultBuilder
     * is rebuilt on every tap from that prefix.
     */
    private StringBuilder prefixBuilder, resultBuilder;

    private String nextStr;
    /**
     * Depth from the "index" extra, 0 when absent; it picks the title and decides whether a 无 row
     * is added, and each child screen gets level + 1.
     */
    private int level;
    private View loadingView;
    /**
     * Created on the UI thread, so hideLetterRunnable also runs there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_where);

        readIntentExtras();
        initViews();
        // A chain continues only when both a prefix and a parent bean arrived; otherwise the
        // screen starts with an empty prefix and the fixed starting id.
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
        // Only levels 0 to 4 get a title; any other depth leaves the title unset.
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
        // Returning true consumes every touch that lands on the loading view while it is shown.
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
                // Removing the pending hide before reposting restarts the 2-second timer, so the
                // letter stays visible while the finger keeps moving on the bar.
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
        // Linear scan for the first item whose converted name starts with the touched letter. For
        // example, if index 3 is the first match, the list jumps to 3. With no match, the list
        // stays where it is.
        if (areaAdapter == null || areaAdapter.getCount() == 0) {
            return;
        }
        int i = 0;
        int count = areaAdapter.getCount();
        // The 无 row is outside the alphabetical order, so the search starts after it.
        if (areaAdapter.getCount() > 0) {
            if (areaAdapter.getWhere(0).getName().equals("无")) {
                i = 1;
            }
        }
        for (; i < count; i++) {
            Character c = CommonUtils.hanziTextToPinyinFormat(areaAdapter.getWhere(i).getName()).charAt(0);
            // Exact string comparison, so the letter from the bar and the converter's first
            // character must share the same case.
            if (TextUtils.equals(s, "" + c)) {
                listView.setSelection(i);
                break;
            }
        }
    }

    private void requestAreas(String where) {
        // Hidden again in both onSuccess and onFailure.
        loadingView.setVisibility(View.VISIBLE);
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().findAreasByParent(token, where),
                RequestType.DATA_REQUEST_TYPE_GET_WHERE, this);
    }

    private void showAreaList() {
        // A null or empty result leaves the list as it is, which on the first load means no
        // adapter is set at all.
        if (areaList == null || areaList.size() == 0) {
            return;
        }
        //根据a-z进行排序源数据
        Collections.sort(areaList, pinyinComparator);
        if (level != 0) {
            WhereBean wb = new WhereBean("无", false);//为加的第一项
            areaList.add(0, wb);
        }
        // The first load creates and binds the adapter. Any later load replaces its items and
        // returns to the top.
        if (areaAdapter == null) {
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

        // Converts both names and compares the results with String.compareTo, that is by character
        // code, so an uppercase result sorts before any lowercase one.
        public int compareByPinyin(WhereBean o1, WhereBean o2) {
            String str1 = CommonUtils.hanziTextToPinyinFormat(o1.getName());
            String str2 = CommonUtils.hanziTextToPinyinFormat(o2.getName());
            return str1.compareTo(str2);
        }
    };


    private void finishWithResult() {
        // Drops the '-' after the last name, so "A-B-" becomes "A-B". The builder must not be
        // empty here, or substring(0, -1) throws.
        String whereStr = resultBuilder.toString().substring(0, resultBuilder.toString().length() - 1);

        Intent intent = new Intent();
        intent.setAction("com.daltara.ejingwu.common.get_where_data");
        intent.putExtra("whereBean", selectedBean);
        intent.putExtra("whereStr", whereStr);
        sendBroadcast(intent);
        // Result 1 is the code that the parent screen's onActivityResult checks to close itself as
        // well.
        setResult(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with request code 0 that returned 1 means a choice was made, so the
        // result is passed up. Pressing back in the child leaves the result cancelled and keeps
        // this screen open.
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
        // Taps that CommonUtils reports as a fast double click are dropped, so one tap cannot
        // start two child screens.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        if (areaList.get(position).getName().equals("无")) {
            //点击无，结束地址选择
            selectedBean = nextBean;
            resultBuilder = new StringBuilder();
            resultBuilder.append(prefixBuilder);
            finishWithResult();
        } else {
            selectedBean = areaList.get(position);
            resultBuilder = new StringBuilder();
            resultBuilder.append(prefixBuilder);
            // For example, prefix "A-" and tapped "B" give "A-B-", which becomes the next screen's
            // prefix or, trimmed, the final label.
            resultBuilder.append(selectedBean.getName()).append("-");
            if (selectedBean.isLeaf()) {
                finishWithResult();
            } else {
                Intent intent = new Intent(this, SelectAreaActivity.class);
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
        // A null response keeps the previous areaList; showAreaList then returns early if that is
        // still empty.
        if (response != null) {
            areaList = response.getData();
        }
        showAreaList();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(RequestType requestType, String error, int status) {
        toastMessage(R.string.network_error);
        loadingView.setVisibility(View.GONE);
    }
}
