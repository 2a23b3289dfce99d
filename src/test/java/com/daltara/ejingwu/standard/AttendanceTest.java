package com.daltara.ejingwu.standard;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.activities.AddAttendanceActivity;
import com.daltara.ejingwu.standard.activities.AttendanceDetailActivity;
import com.daltara.ejingwu.standard.activities.AttendanceTipsActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.YearMonth;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 65 and 66: the attendance list by month and person with its detail and rules, scoring. */
public class AttendanceTest extends ServerTestBase {

    /** Picks the entry with the text from the popup list the tap opened. */
    private static void choose(String entry) {
        // The month and person popups both use the list with id lv_choose_person, so one helper
        // serves both.
        ListView choices = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_choose_person);
        // Entries may arrive from the server after the popup opens, so at least one row is awaited
        // first.
        waitFor("the choices", () -> choices.getAdapter().getCount() > 0);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter to read its title, so the search does not
            // depend on which rows are laid out.
            TextView shown = (TextView) choices.getAdapter().getView(i, null, choices).findViewById(R.id.tv_title);
            if (entry.equals(shown.getText().toString())) {
                // A null view with position and id i still fires the list's item listener; idle
                // then runs the work the choice posts.
                choices.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // No entry matched the text, so the test fails naming it.
        throw new AssertionError("no choice " + entry);
    }

    /**
     * The supervisor's attendance tab, with its list once the first load (nothing in the last seven days: the empty view) has come:
     * a later reply of that load would take the place of the next one.
     */
    private static RecyclerView attendanceList(PoliceMainActivity main) {
        RecyclerView list = main.findViewById(R.id.attendance_list_layout).findViewById(R.id.recyclerview);
        // An item count of 1 with empty data means the adapter shows only its empty view, which is
        // how the first load ends.
        waitFor("the first list", () -> list.getAdapter().getItemCount() == 1
                && ((BaseQuickAdapter) list.getAdapter()).getData().isEmpty());
        return list;
    }

    @Test
    public void supervisorScoresAnOfficerAndTheListShowsIt() {
        loggedInAs("13800000031");
        PoliceMainActivity main = launch(PoliceMainActivity.class, new Intent());
        RecyclerView list = attendanceList(main);
        main.findViewById(R.id.btn_add_attendance).performClick();
        AddAttendanceActivity add = next(AddAttendanceActivity.class);
        ExpandableListView items = add.findViewById(R.id.expandable_list_view);
        // The score items come from the server, so the adapter stays null until they are set.
        waitFor("the score items", () -> items.getExpandableListAdapter() != null);
        // nobody chosen yet
        add.findViewById(R.id.btn_submit).performClick();
        // The toast is read right after the tap, so the missing-person check runs before any
        // request.
        assertEquals("请选择被考核人", toast());
        add.findViewById(R.id.tv_choose_person).performClick();
        choose("李警官");
        // The afternoon shift, which the saved record later shows as attendanceTime 1.
        add.findViewById(R.id.rb_post_meridiem).performClick();
        // "late" takes 10 of the 300, the extra deduction 5 more
        items.getExpandableListAdapter().getChildView(0, 0, false, null, items).performClick();
        assertEquals("290", text(add, R.id.tv_total_score));
        ((EditText) add.findViewById(R.id.tv_other_describe)).setText("值班记录不全");
        ((EditText) add.findViewById(R.id.et_other_score)).setText("5");
        // Typing the extra amount alone updates the total to 285, with no further tap.
        assertEquals("285", text(add, R.id.tv_total_score));
        add.findViewById(R.id.btn_submit).performClick();
        waitFor("the score to be saved", add::isFinishing);

        // The new record is found by its total; userId is the scored officer and creatorId the
        // logged-in supervisor.
        JsonObject saved = server.store.first("attendances", a -> "285".equals(Store.str(a, "attendanceNum")));
        assertEquals("u1", Store.str(saved, "userId"));
        assertEquals("u31", Store.str(saved, "creatorId"));
        assertEquals(1, Store.num(saved, "attendanceTime"));
        assertTrue(Store.str(saved, "extendInfo").contains("值班记录不全"));
        // back on the tab, the last seven days show the new score
        Shadows.shadowOf(main).receiveResult(new Intent(main, AddAttendanceActivity.class), Activity.RESULT_OK, null);
        waitFor("the new score", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
        // The list shows the score with a suffix after the number.
        assertEquals("285分", ((TextView) row(list, 0).findViewById(R.id.tv_score)).getText().toString());
        assertEquals("李警官", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theOtherDeductionTypedFirstStaysInTheTotal() {
        loggedInAs("13800000031");
        PoliceMainActivity main = launch(PoliceMainActivity.class, new Intent());
        attendanceList(main);
        main.findViewById(R.id.btn_add_attendance).performClick();
        AddAttendanceActivity add = next(AddAttendanceActivity.class);
        ExpandableListView items = add.findViewById(R.id.expandable_list_view);
        waitFor("the score items", () -> items.getExpandableListAdapter() != null);
        add.findViewById(R.id.tv_choose_person).performClick();
        choose("李警官");
        add.findViewById(R.id.rb_post_meridiem).performClick();
        ((EditText) add.findViewById(R.id.tv_other_describe)).setText("值班记录不全");
        ((EditText) add.findViewById(R.id.et_other_score)).setText("5");
        items.getExpandableListAdapter().getChildView(0, 0, false, null, items).performClick();
        assertEquals("285", text(add, R.id.tv_total_score));
        add.findViewById(R.id.btn_submit).performClick();
        waitFor("the score to be saved", add::isFinishing);
        // The record is taken as the last in the store's list, so this relies on a new score being
        // appended at the end.
        List<JsonObject> scores = server.store.list("attendances");
        assertEquals("285", Store.str(scores.get(scores.size() - 1), "attendanceNum"));
    }

    @Test
    public void supervisorListsAMonthOfOnePersonAndReadsTheDetailAndRules() {
        // the month list offers the last 20 months: the start data's scores move to last month
        String lastMonth = YearMonth.now().minusMonths(1).toString();
        for (JsonObject score : server.store.list("attendances")) {
            score.addProperty("createTime", Store.str(score, "createTime").replace("2026-11", lastMonth));
        }
        loggedInAs("13800000031");
        PoliceMainActivity main = launch(PoliceMainActivity.class, new Intent());
        RecyclerView list = attendanceList(main);
        main.findViewById(R.id.tv_choose_time).performClick();
        choose(lastMonth);
        waitFor("the month's scores", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 2);
        // The month's data list is kept so the next wait can tell when the person's reply has
        // replaced it, since both hold two rows.
        List<?> month = ((BaseQuickAdapter) list.getAdapter()).getData();
        main.findViewById(R.id.tv_choose_person).performClick();
        choose("李警官");
        // the same two scores, in a list of the reply for the person
        waitFor("李警官's scores", () -> ((BaseQuickAdapter) list.getAdapter()).getData() != month
                && ((BaseQuickAdapter) list.getAdapter()).getData().size() == 2);
        // The first row's time reads as the seventeenth of the moved month followed by the
        // afternoon label.
        assertEquals(lastMonth + "-17 下午", ((TextView) row(list, 0).findViewById(R.id.tv_time)).getText().toString());
        // Row 1 is the morning score of 290, which the detail screen must show.
        tapRow(list, 1);
        AttendanceDetailActivity detail = next(AttendanceDetailActivity.class);
        assertEquals("李警官", text(detail, R.id.tv_attendance_name));
        assertEquals("290", text(detail, R.id.tv_attendance_score));
        assertEquals("上午", text(detail, R.id.tv_work_shift));
        // the breakdown: the two groups of score items
        assertEquals(2, ((ExpandableListView) detail.findViewById(R.id.expandable_list_view)).getExpandableListAdapter().getGroupCount());
        pause();
        ((TitleLayout) detail.findViewById(R.id.title_layout)).getRightView().performClick();
        next(AttendanceTipsActivity.class);
    }
}
