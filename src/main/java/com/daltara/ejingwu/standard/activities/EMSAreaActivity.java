/*
 * Lets the user pick an area one level at a time by starting a new copy of itself for each level
 * below. Each copy fetches the children of its parent id and sorts them by first pinyin letter.
 * Below the top level it puts a "无" entry first, which selects the parent itself. The path text so
 * far is passed down through the intent. When a leaf or "无" is picked, the chosen bean and path
 * are posted as events, and result code 1 makes each copy on the stack finish in turn.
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
import com.daltara.ejingwu.standard.adapters.AreaLetterAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.EMSAreaBean;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Event;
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

public class EMSAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener
        , ApiCallback<Entity<List<EMSAreaBean>>> {

    private ListView listView;
    private View loadingView;
    private QuickIndexBar indexBar;
    private TextView letterView;
    private List<EMSAreaBean> areas;
    private AreaLetterAdapter adapter;
    /**
     * Depth of this list, read from the "index" extra; 0 is the top list. It picks the title and
     * decides whether the "无" entry is added.
     */
    private int level;
    // 上级传入的路径
    private String pathExtra;
    /**
     * Area whose children are listed and which "无" selects; it is null when no "nextBean" extra
     * arrived.
     */
    private EMSAreaBean parentArea;
    /**
     * Area reported by finishWithResult: either the clicked row or, for "无", parentArea.
     */
    private EMSAreaBean selectedArea;
    // 选中的对象的路径
    private StringBuilder pathPrefix;
    /**
     * Path built on a click: the prefix plus the clicked name and a trailing "-". For example,
     * prefix "A-" and name "B" give "A-B-".
     */
    private StringBuilder resultPath;
    //字母浮层显示两秒后隐藏
    private Handler handler = new Handler();
    /**
     * Posted two seconds after each letter touch; older posts are removed first, so only the last
     * touch decides when the overlay hides.
     */
    private Runnable hideLetterTask = new Runnable() {
        @Override
        public void run() {
            letterView.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_where);

        readIntent();

        initViews();

        // The parent id is used only when both a non-empty path and a bean arrived. Otherwise the
        // list starts from the fixed id 100000 with an empty prefix.
        if (!TextUtils.isEmpty(pathExtra) && parentArea != null) {
            pathPrefix = new StringBuilder(pathExtra);
            initIndexBar(parentArea.getId());
        } else {
            pathPrefix = new StringBuilder();
            initIndexBar(100000);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        pathExtra = intent.getStringExtra("nextStr");
        parentArea = intent.getParcelableExtra("nextBean");
        level = intent.getIntExtra("index", 0);
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.where_title_layout);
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

        listView = findViewById(R.id.where_lv);
        indexBar = findViewById(R.id.qib);
        letterView = findViewById(R.id.tv_show_letter);
        loadingView = findViewById(R.id.pb_loading);
        // Consuming every touch on the loading overlay keeps the list underneath from being tapped
        // while a request runs.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Wires the letter bar, then starts the request. Touches before the first response do nothing,
     * because scrollToLetter returns while adapter is null.
     */
    private void initIndexBar(int areaId) {
        indexBar.setOnTouchLetterListener(new QuickIndexBar.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String letter) {
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(letter);
                //移除之前的任务
                handler.removeCallbacks(hideLetterTask);
                // 延时2秒隐藏
                handler.postDelayed(hideLetterTask, 2000);
                scrollToLetter(letter);
            }
        });
        // 加载列表数据
        loadAreas(areaId);
    }

    /**
     * Selects the first row whose name's first pinyin character equals the touched letter, such as
     * "B" for a name whose pinyin starts with B. If no row matches, the list stays where it is.
     */
    private void scrollToLetter(String letter) {
        if (adapter == null)
            return;

        int index = 0;
        // 跳过首项"无"
        if (adapter.getCount() > 0 && adapter.getArea(0).getName().equals("无"))
            index = 1;
        int size = adapter.getCount();
        for (int i = index; i < size; i++) {
            EMSAreaBean bean = adapter.getArea(i);
            // Uses the same first-character rule as pinyinComparator, so a match lands at the
            // start of that letter's sorted block.
            String pinyin = String.valueOf(CommonUtils.hanziTextToPinyinFormat(bean.getName()).charAt(0));
            if (TextUtils.equals(letter, pinyin)) {
                listView.setSelection(i);
                break;
            }
        }
    }

    /**
     * Shows the blocking overlay and requests the children of areaId with the stored token. The
     * reply comes back to onSuccess or onFailure on this activity.
     */
    private void loadAreas(int areaId) {
        loadingView.setVisibility(View.VISIBLE);
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager manager = HttpManager.getInstance();
        manager.execute(manager.getApiService().findEmsChildren(token, areaId),
                RequestType.DATA_REQUEST_TYPE_GET_WHERE, this);
    }

    /**
     * A missing or empty list returns early and leaves the screen as it was. Sorting runs before
     * "无" is inserted, so the placeholder stays at index 0, which scrollToLetter and onItemClick
     * rely on.
     */
    private void showAreas() {
        if (areas == null || areas.size() == 0)
            return;
        //A-Z排序
        Collections.sort(areas, pinyinComparator);
        if (level != 0) {
            // 非省级列表首项加"无"，选中时取上级地区
            EMSAreaBean areaBean = new EMSAreaBean("无", false);
            areas.add(0, areaBean);
        }
        // The first response creates the adapter and the click listener; later responses replace
        // the data and scroll back to the top.
        if (adapter == null) {
            adapter = new AreaLetterAdapter(this, areas, level);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.setAreas(areas);
            listView.setSelection(0);
        }
    }

    /**
     * Drops the last character of resultPath, so "A-B-" becomes "A-B". It then posts event 1 with
     * the area and event 2 with the path, and returns result 1 to the level above. Choosing "无" at
     * level 1 with prefix "A-" gives path "A".
     */
    private void finishWithResult() {
        //去掉路径最后“-”
        CharSequence cs = resultPath;
        String path = cs.toString().substring(0, cs.toString().length() - 1);
        EventBusUtil.sendEvent(new Event<>(1, selectedArea));
        EventBusUtil.sendEvent(new Event<>(2, path));
        setResult(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 下级页面已选定地区，本页随之关闭
        if (requestCode == 0 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 快速双击
        if (CommonUtils.isFastDoubleClick())
            return;
        // Picking "无" selects the parent area and keeps the incoming prefix unchanged as the path.
        if (areas.get(position).getName().equals("无")) {
            selectedArea = parentArea;
            resultPath = new StringBuilder();
            resultPath.append(pathPrefix);
            finishWithResult();
        } else {
            selectedArea = areas.get(position);
            resultPath = new StringBuilder();
            resultPath.append(pathPrefix);
            resultPath.append(selectedArea.getName()).append("-");
            // A leaf ends the chain here. Otherwise the next level opens with the extended path,
            // the clicked bean as its parent, and level + 1.
            if (selectedArea.isIsLeaf()) {
                // 选择选项为最后一级
                finishWithResult();
            } else {
                // 选择选项还有下级地区
                Intent intent = new Intent(this, EMSAreaActivity.class);
                intent.putExtra("nextStr", resultPath.toString());
                intent.putExtra("nextBean", selectedArea);
                intent.putExtra("index", level + 1);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Orders by the first pinyin character only. Names that share a first letter keep their order
     * from the response, because Collections.sort is stable.
     */
    private Comparator<EMSAreaBean> pinyinComparator = new Comparator<EMSAreaBean>() {
        @Override
        public int compare(EMSAreaBean o1, EMSAreaBean o2) {
            // A-Z排序
            String p1 = String.valueOf(CommonUtils.hanziTextToPinyinFormat(o1.getName()).charAt(0));
            String p2 = String.valueOf(CommonUtils.hanziTextToPinyinFormat(o2.getName()).charAt(0));
            return p1.compareTo(p2);
        }
    };

    @Override
    public void onSuccess(RequestType type, Entity<List<EMSAreaBean>> response) {
        if (response != null) {
            areas = response.getData();
        }
        showAreas();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        // Only a toast is shown; the list keeps whatever it showed before, and the overlay is
        // hidden.
        toastMessage(R.string.network_error);
        loadingView.setVisibility(View.GONE);
    }
}
