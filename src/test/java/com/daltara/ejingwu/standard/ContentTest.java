/*
 * Robolectric tests for the content screens: home banners and news, information lists, the service
 * guide and its search, online business, usual problems with the department phone book, and police
 * study material. All tests run on a 360 by 1280 dp screen so that list rows are laid out and
 * shown. The static helpers are shared with other test classes. main logs in, launches and drains
 * the started intents. tab selects a bottom tab, and shownPage finds the page on screen. rows
 * reads the visible texts of a list, tapChild sends a real touch, frames idles the looper 600 ms,
 * and nextIntent pops the next started activity. Most steps call frames before a click so that the
 * views have bounds and the double-tap guard has passed.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.activities.CommonConsultServiceActivity;
import com.daltara.ejingwu.standard.activities.InformationDetailActivity;
import com.daltara.ejingwu.standard.activities.InformationListActivity;
import com.daltara.ejingwu.standard.activities.OnlineServiceListActivity;
import com.daltara.ejingwu.standard.activities.PoliceCertificateDetailActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.ReadMoreActivity;
import com.daltara.ejingwu.standard.activities.ResidentMainActivity;
import com.daltara.ejingwu.standard.activities.SearchWorkGuideActivity;
import com.daltara.ejingwu.standard.activities.ServiceGuideActivity;
import com.daltara.ejingwu.standard.activities.ServiceGuideDetailActivity;
import com.daltara.ejingwu.standard.activities.ServiceGuideListActivity;
import com.daltara.ejingwu.standard.activities.UsualProblemDetailActivity;
import com.daltara.ejingwu.standard.widget.AbBottomTabView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 18, 19, 33, 34, 40, 60: the resident home (banners, latest news), information by category,
 * the service guide, the online business list, usual problems and the department phone book, and
 * police study material.
 */
@Config(qualifiers = "w360dp-h1280dp")
public class ContentTest extends ServerTestBase {

    @Test
    public void homeShowsTheServersBannersAndLatestNews() {
        ResidentMainActivity main = main(this, ResidentMainActivity.class, "13900000002");
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_points);
        RecyclerView news = (RecyclerView) main.findViewById(R.id.fl_real_time_news).findViewById(R.id.recyclerview);
        // Waiting for exactly five rows covers the async load; the checks below expect two banner
        // dots from the server and the newest five items with pinned ones first.
        waitFor("the news", () -> rows(news, R.id.tv_title).size() == 5);
        // the two banners of type 1, not the four bundled ones
        assertEquals(2, dots.getChildCount());
        // published news of the home's types, pinned first, then newest, five at most
        assertEquals(Arrays.asList("小区消防演练通知", "梅园新村发生一起电动车盗窃案", "警惕冒充客服退款诈骗", "一网通办政策宣传", "居住证新规解读"),
                rows(news, R.id.tv_title));
        // The second row opens its own detail screen, which shows the same title and the
        // publisher.
        tapChild(news, 1);
        InformationDetailActivity detail = next(InformationDetailActivity.class);
        assertEquals("梅园新村发生一起电动车盗窃案", text(detail, R.id.tv_title));
        assertEquals("梅园派出所", text(detail, R.id.tv_create_name));
    }

    @Test
    public void readMoreOpensACategorysPublishedInformation() {
        ResidentMainActivity main = main(this, ResidentMainActivity.class, "13900000002");
        main.findViewById(R.id.ll_stay_tuned).performClick();
        ReadMoreActivity more = next(ReadMoreActivity.class);
        AbsListView grid = (AbsListView) more.findViewById(R.id.gridview);
        // The grid has no children until layout runs, so frames comes before getChildAt.
        frames();
        grid.performItemClick(grid.getChildAt(1), 1, 1); // 小区动态
        InformationListActivity list = next(InformationListActivity.class);
        assertEquals("小区动态", ((TextView) list.findViewById(R.id.textview_title_center)).getText().toString());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor("the list", () -> rows(rows, R.id.tv_title).size() == 2);
        assertEquals(Arrays.asList("小区消防演练通知", "小区停车位划线完成"), rows(rows, R.id.tv_title));
        tapChild(rows, 1);
        InformationDetailActivity detail = next(InformationDetailActivity.class);
        assertEquals("小区停车位划线完成", text(detail, R.id.tv_title));
        // The shadow WebView reports the last URL loaded, which shows the detail loaded the item's
        // page rather than inline text.
        assertEquals("https://portal.example/content/c9.html",
                Shadows.shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void readMoreOpensOneListForFraudKnowledge() {
        ReadMoreActivity more = launch(ReadMoreActivity.class, new Intent());
        AbsListView grid = (AbsListView) more.findViewById(R.id.gridview);
        frames();
        grid.performItemClick(grid.getChildAt(3), 3, 3); // 防欺诈知识
        // The fraud item starts one activity with info_type 5; the null that follows proves that
        // nothing else was started.
        assertEquals(5, nextIntent().getIntExtra("info_type", -1));
        assertNull(nextIntent());
    }

    @Test
    public void serviceGuideByCategoryAndByKeyword() {
        ResidentMainActivity main = main(this, ResidentMainActivity.class, "13900000002");
        AbsListView services = tab(main, 3).findViewById(R.id.gridview);
        frames();
        services.performItemClick(services.getChildAt(0), 0, 0); // 办事指南
        ServiceGuideActivity guide = next(ServiceGuideActivity.class);
        AbsListView categories = (AbsListView) guide.findViewById(R.id.gv_service_category);
        // The category adapter arrives with the server reply; the frames call after it lays out
        // the cells that rows reads.
        waitFor("the categories", () -> categories.getAdapter() != null);
        frames();
        // each subject with the number of its published guides
        assertEquals(Arrays.asList("户政业务（2）", "出入境业务（1）", "交管业务（0）"), rows(categories, R.id.tv_category_name));
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        ServiceGuideListActivity list = next(ServiceGuideListActivity.class);
        RecyclerView guides = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor("the guides", () -> rows(guides, R.id.tv_title).size() == 2);
        assertEquals(Arrays.asList("居住证办理", "户口迁入"), rows(guides, R.id.tv_title));
        tapChild(guides, 0);
        ServiceGuideDetailActivity detail = next(ServiceGuideDetailActivity.class);
        assertEquals("居住证办理", text(detail, R.id.textview_title_center));
        // a guide that can be done online offers the application
        View apply = detail.findViewById(R.id.btn_direct_management);
        assertEquals(View.VISIBLE, apply.getVisibility());
        frames();
        apply.performClick();
        // Only the started intent is checked; the certificate screen is not driven.
        assertEquals(PoliceCertificateDetailActivity.class.getName(), nextIntent().getComponent().getClassName());

        // Back on the guide screen, frames passes the double-tap window left by the apply click
        // before the search button is tapped.
        frames();
        ((TitleLayout) guide.findViewById(R.id.title_layout)).getRightView().performClick();
        SearchWorkGuideActivity search = next(SearchWorkGuideActivity.class);
        EditText keyword = (EditText) search.findViewById(R.id.search_et);
        keyword.setText("户政");
        // The editor action stands in for the keyboard's search key, which starts the search.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = (RecyclerView) search.findViewById(R.id.rv);
        waitFor("the results", () -> rows(found, R.id.sub_type_tv).size() == 2);
        assertEquals(Arrays.asList("居住证办理", "户口迁入"), rows(found, R.id.sub_type_tv));
        // the subject heads its group once
        assertEquals(Arrays.asList("户政业务"), rows(found, R.id.type_tv));
    }

    @Test
    public void onlineBusinessListsTheDictionaryAndOpensOnlyTheCertificate() {
        ResidentMainActivity main = main(this, ResidentMainActivity.class, "13900000002");
        AbsListView services = tab(main, 3).findViewById(R.id.gridview);
        frames();
        services.performItemClick(services.getChildAt(1), 1, 1); // 网上办事
        OnlineServiceListActivity list = next(OnlineServiceListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor("the list", () -> rows(rows, R.id.tv_title).size() == 2);
        assertEquals(Arrays.asList("无犯罪记录证明", "居住证办理"), rows(rows, R.id.tv_title));
        tapChild(rows, 1);
        // A business with no screen only shows the in-development toast, so no intent needs to be
        // popped before the next tap.
        assertTrue(ShadowToast.showedToast("功能开发中，敬请期待"));
        frames();
        tapChild(rows, 0);
        Intent opened = nextIntent();
        assertEquals(PoliceCertificateDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The certificate screen is opened with pageType 0.
        assertEquals(0, opened.getIntExtra("pageType", -1));
    }

    @Test
    public void usualProblemsSearchCountAndOpenThenCallADepartment() {
        ResidentMainActivity main = main(this, ResidentMainActivity.class, "13900000002");
        tab(main, 4).findViewById(R.id.consult_service).performClick();
        CommonConsultServiceActivity consult = next(CommonConsultServiceActivity.class);
        RecyclerView problems = (RecyclerView) consult.findViewById(R.id.usual_list_fl).findViewById(R.id.recyclerview);
        waitFor("the problems", () -> rows(problems, R.id.problem_title_tv).size() == 3);
        ((EditText) consult.findViewById(R.id.et_search)).setText("身份证");
        frames();
        consult.findViewById(R.id.iv_search).performClick();
        waitFor("the search", () -> rows(problems, R.id.problem_title_tv).size() == 1);
        assertEquals("身份证丢失怎么办？", rows(problems, R.id.problem_title_tv).get(0));
        assertEquals("根据关键字身份证为您搜索到1条结果", text(consult, R.id.tv_result));
        frames();
        tapChild(problems, 0);
        UsualProblemDetailActivity detail = next(UsualProblemDetailActivity.class);
        assertEquals("身份证丢失怎么办？", text(detail, R.id.detail_name_tv));
        // Opening a problem raises its stored "readNum" from 0 to 1.
        assertEquals(1, Store.num(server.store.byId("jwContents", "p2"), "readNum"));

        // the phone book: one number is called at once, two are offered to choose from
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ViewPager pager = (ViewPager) consult.findViewById(R.id.pager);
        // Without smooth scrolling the pager scrolls at once, so shownPage finds page 1 after one
        // frames call.
        pager.setCurrentItem(1, false);
        RecyclerView depts = (RecyclerView) shownPage(pager).findViewById(R.id.recyclerview);
        waitFor("the departments", () -> rows(depts, R.id.funtion_name_tv).size() == 3);
        assertEquals(Arrays.asList("户政科", "出入境管理科", "交警大队"), rows(depts, R.id.funtion_name_tv));
        // The first department has one number and starts the call directly; the second has two, so
        // a list dialog opens and choosing index 1 calls its second number with ACTION_CALL.
        depts.getChildAt(0).findViewById(R.id.call_iv).performClick();
        assertEquals("tel:025-84401001", nextIntent().getDataString());
        depts.getChildAt(1).findViewById(R.id.call_iv).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 1, 1);
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:025-84401003", call.getDataString());
    }

    @Test
    public void usualProblemsSearchWithNoResultCountsNone() {
        loggedInAs("13900000002");
        // Launched directly, without going through the home screen; the empty search still writes
        // its zero count into the result text.
        CommonConsultServiceActivity consult = launch(CommonConsultServiceActivity.class, new Intent());
        RecyclerView problems = (RecyclerView) consult.findViewById(R.id.usual_list_fl).findViewById(R.id.recyclerview);
        waitFor("the problems", () -> rows(problems, R.id.problem_title_tv).size() == 3);
        ((EditText) consult.findViewById(R.id.et_search)).setText("驾照");
        frames();
        consult.findViewById(R.id.iv_search).performClick();
        waitFor("the search", () -> rows(problems, R.id.problem_title_tv).isEmpty());
        assertEquals("根据关键字驾照为您搜索到0条结果", text(consult, R.id.tv_result));
    }

    @Test
    public void policeStudiesMaterialAndItIsMarkedLearned() {
        PoliceMainActivity main = main(this, PoliceMainActivity.class, "13800000001");
        RecyclerView tiles = (RecyclerView) tab(main, 1).findViewById(R.id.common_use_rv);
        frames();
        // Index 4 of the common-use tiles is the study entry.
        tapChild(tiles, 4); // 我要学习
        InformationListActivity list = next(InformationListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor("the material", () -> rows(rows, R.id.tv_title).size() == 2);
        // the unread mark shows on what this officer has not studied yet
        assertEquals(Arrays.asList("社区警务工作规范", "反诈宣传要点"), rows(rows, R.id.tv_title));
        // One flag comes per row that has the mark view, in the same order as the titles.
        assertEquals(Arrays.asList(true, false), marked(rows));
        tapChild(rows, 0);
        InformationDetailActivity detail = next(InformationDetailActivity.class);
        Button learn = (Button) detail.findViewById(R.id.btn_learn);
        assertTrue(learn.isEnabled());
        // Learning disables the button once the server has recorded the officer in "learnedBy".
        learn.performClick();
        waitFor("the learning", () -> !learn.isEnabled());
        assertEquals("[\"u1\"]", server.store.byId("jwContents", "s1").get("learnedBy").toString());
        // the open list hears of it and drops the mark
        frames();
        assertEquals(Arrays.asList(false, false), marked(rows));
    }

    /** The user's main screen, past the permission request it starts with. */
    static <T extends Activity> T main(ServerTestBase test, Class<T> type, String phone) {
        // Log in before launch, so the main screen starts as that user.
        test.loggedInAs(phone);
        T main = launch(type, new Intent());
        // Pops every started activity until none is left, so the permission request at start-up is
        // not taken as the test's next intent.
        while (nextIntent() != null) {
            // the permission request
        }
        return main;
    }

    /** Selects the main screen's tab as a tap on it does, and returns the tab's page. */
    static View tab(Activity main, int index) {
        AbBottomTabView tabs = (AbBottomTabView) main.findViewById(R.id.bottom_tab_view);
        // Setting the item matches a tab tap; shownPage then idles before it looks for the page.
        tabs.setCurrentItem(index);
        return shownPage(tabs.getViewPager());
    }

    static View shownPage(ViewPager pager) {
        frames();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages are laid out side by side, so the page whose left edge equals the pager's
            // scroll offset is the one on screen; with page 1 on a pager 720 px wide, scrollX and
            // that page's left are both 720.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        // Reached when no page lines up with the scroll, for example before layout.
        throw new AssertionError("no page shown");
    }

    /** Whether each shown row of the study list carries the unread mark. */
    private static List<Boolean> marked(RecyclerView list) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View mark = list.getChildAt(i).findViewById(R.id.red_icon_tv);
            // Rows without the mark view add nothing, so the list can be shorter than the number
            // of rows.
            if (mark != null) {
                out.add(mark.isShown());
            }
        }
        return out;
    }

    /** Lets the screen lay out and the clock pass the double-tap guard. */
    static void frames() {
        // Runs the tasks due within 600 ms and moves the main looper's clock forward by that much.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static Intent nextIntent() {
        // Each call removes the intent it returns, and it returns null when none is left.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }


    /** The shown text of the view with this id in each shown row of the list. */
    static List<String> rows(android.view.ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // instanceof also rejects a missing view, and isShown leaves out views that are hidden
            // themselves or have a hidden ancestor.
            if (view instanceof TextView && view.isShown()) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }

    /** Taps the row as a finger would: down and up on its middle. */
    static void tapChild(RecyclerView list, int index) {
        // Layout comes first so the row has real bounds to aim at.
        frames();
        View row = list.getChildAt(index);
        // Aims at the centre of the row: a row at left 0 and 720 px wide is hit at x 360.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point reads as a tap, not a long press or a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the click handler run and start any activity before the caller checks.
        idle();
    }
}
