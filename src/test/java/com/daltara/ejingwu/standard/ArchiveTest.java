/*
 * Drives the police main screen and the asset screens under Robolectric against the stub server,
 * checking the archive search, an ID-card scan that leads to one person's assets, and the detail
 * screens reached from those assets. Each test logs in with a police phone number, launches a
 * screen, acts on its views, and then waits on adapter data or view state, since the server's
 * replies come after the taps. The helpers wrap the repeated steps: search types a keyword and
 * taps the button, scan feeds an image back through the camera result, and open taps the first row
 * of one asset list and returns the screen it starts.
 */
package com.daltara.ejingwu.standard;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.activities.BuildingDetailActivity;
import com.daltara.ejingwu.standard.activities.CompanyDetailActivity;
import com.daltara.ejingwu.standard.activities.EmployeeDetailActivity;
import com.daltara.ejingwu.standard.activities.EmployeeListActivity;
import com.daltara.ejingwu.standard.activities.MyAssetsActivity;
import com.daltara.ejingwu.standard.activities.OCRResultActivity;
import com.daltara.ejingwu.standard.activities.OccupancyListActivity;
import com.daltara.ejingwu.standard.activities.OccupancyUserDetailActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.UserDetailActivity;
import com.daltara.ejingwu.standard.activities.VehicleDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 67-69: searching the archive, an ID card's assets, the archive's details. */
public class ArchiveTest extends ServerTestBase {
    /**
     * The number the scan test expects the result screen to read from the bundled card image, and
     * the key the detail test launches the asset screen with; both tests expect exactly one
     * person, house, vehicle and company for it.
     */
    private static final String ID_CARD = "320102199002020026";


    /**
     * The cast means the id must name a text view in that row's layout, or a ClassCastException
     * ends the test.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * The keyword is set before the tap so the click reads the new text; the search type in effect
     * is whichever the type popup last chose, people by default as the first test shows.
     */
    private static void search(PoliceMainActivity main, String keyword) {
        ((EditText) main.findViewById(R.id.et_search)).setText(keyword);
        main.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void policeSearchesPeopleAndCompanies() {
        // A police account, so the main screen shows the archive layout whose list this test
        // reads.
        loggedInAs("13800000001");
        PoliceMainActivity main = launch(PoliceMainActivity.class, new Intent());
        RecyclerView found = main.findViewById(R.id.archives_layout).findViewById(R.id.recyclerview);
        // the list's first load (no keyword: the empty view) comes before the search, or its late reply would take the search's place
        waitFor("the empty list", () -> found.getAdapter().getItemCount() == 1
                && ((BaseQuickAdapter) found.getAdapter()).getData().isEmpty());
        // The same keyword is searched twice: first among people, where two match in the asserted
        // order, then among companies after the type changes.
        search(main, "王");
        waitFor("the people found", () -> ((BaseQuickAdapter) found.getAdapter()).getData().size() == 2);
        assertEquals("王居民", rowText(found, 0, R.id.tv_name));
        assertEquals("王小明", rowText(found, 1, R.id.tv_name));
        // companies are found by their legal person's name too
        main.findViewById(R.id.tv_search_type).performClick();
        // The type popup is the latest popup window of the application; tapping its firm entry
        // switches later searches to companies.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.firm).performClick();
        search(main, "王");
        waitFor("the companies found", () -> ((BaseQuickAdapter) found.getAdapter()).getData().size() == 1);
        // In a company row the name is read from the view with id tv_phone.
        assertEquals("梅园小吃店", rowText(found, 0, R.id.tv_phone));
        // Tapping the only company opens its detail screen, and the name there must match the row.
        tapRow(found, 0);
        assertEquals("梅园小吃店", text(next(CompanyDetailActivity.class), R.id.tv_company_name));
    }

    /** Scans an ID card front from 微档案: the image is what the camera screen wrote. */
    private static void scan(PoliceMainActivity main, BufferedImage image) throws IOException {
        // The scan icon starts the camera screen for a result; its intent holds the path the
        // capture is expected at.
        main.findViewById(R.id.idcard_scan_iv).performClick();
        ShadowActivity shadow = Shadows.shadowOf(main);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        // the screens started so far (the camera, the permission request) are not what the scan starts
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The image is written as PNG to the camera's output path, then a RESULT_OK reply marked
        // as an ID card front is handed to the main screen, which runs the recognition on that
        // file.
        ImageIO.write(image, "png", new File(camera.getStringExtra("outputFilePath")));
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
    }

    @Test
    public void scannedIdCardShowsThePersonsAssets() throws IOException {
        loggedInAs("13800000001");
        PoliceMainActivity main = launch(PoliceMainActivity.class, new Intent());
        // The card image comes from the test resources; the number read from it must land in the
        // result screen's ID field.
        scan(main, ImageIO.read(ArchiveTest.class.getResource("/id_card_front.png")));
        OCRResultActivity result = next(OCRResultActivity.class);
        assertEquals(ID_CARD, ((EditText) result.findViewById(R.id.et_id_card)).getText().toString());
        pause();
        result.findViewById(R.id.btn_search).performClick();
        MyAssetsActivity assets = next(MyAssetsActivity.class);
        // The company section being shown is taken as the sign that the assets reply has been
        // applied; after it, each of the four lists holds one entry and the empty view stays
        // hidden.
        waitFor("the assets", () -> assets.findViewById(R.id.ll_company_layout).isShown());
        for (int list : new int[]{R.id.lv_user, R.id.lv_building, R.id.lv_car, R.id.lv_company}) {
            assertEquals(1, ((ListView) assets.findViewById(list)).getAdapter().getCount());
        }
        assertTrue(!assets.findViewById(R.id.ll_empty_view).isShown());
    }

    @Test
    public void scannedImageWithoutANumberFails() throws IOException {
        loggedInAs("13800000001");
        PoliceMainActivity main = launch(PoliceMainActivity.class, new Intent());
        // A blank 8 by 8 image carries nothing to read, so instead of opening the result screen
        // the scan ends in the failure toast.
        scan(main, new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB));
        waitFor("the failure", () -> "身份证识别失败".equals(toast()));
    }

    /**
     * Builds row 0's view straight from the adapter and hands it to performItemClick, so the
     * list's item listener runs without waiting for layout; the screen it starts is returned
     * typed.
     */
    private static <T extends Activity> T open(MyAssetsActivity assets, int list, Class<T> type) {
        ListView rows = assets.findViewById(list);
        pause();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        return next(type);
    }

    @Test
    public void archiveDetailsOfAPersonHouseVehicleAndCompany() {
        loggedInAs("13800000001");
        // Launched directly with the ID extra, skipping the scan that the previous tests cover.
        MyAssetsActivity assets = launch(MyAssetsActivity.class, new Intent().putExtra("idCard", ID_CARD));
        waitFor("the assets", () -> assets.findViewById(R.id.ll_company_layout).isShown());

        UserDetailActivity person = open(assets, R.id.lv_user, UserDetailActivity.class);
        assertEquals("南京市玄武区梅园新村5号301室", text(person, R.id.tv_current_address));
        assertEquals("通过", text(person, R.id.tv_register_status));

        BuildingDetailActivity house = open(assets, R.id.lv_building, BuildingDetailActivity.class);
        assertEquals("89平方米", text(house, R.id.tv_floor_space));
        pause();
        // The occupants screen loads two rows; row 1 is the owner's child, whose relation label
        // arrives after the screen opens and so is waited for.
        house.findViewById(R.id.tv_occupancy_personnel).performClick();
        OccupancyListActivity occupants = next(OccupancyListActivity.class);
        RecyclerView rows = occupants.findViewById(R.id.recyclerview);
        waitFor("the occupants", () -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 2);
        tapRow(rows, 1);
        OccupancyUserDetailActivity child = next(OccupancyUserDetailActivity.class);
        assertEquals("王小明", text(child, R.id.tv_name));
        waitFor("the relation", () -> "子女".equals(text(child, R.id.tv_relation)));

        VehicleDetailActivity car = open(assets, R.id.lv_car, VehicleDetailActivity.class);
        assertEquals("苏A12345", text(car, R.id.tv_plate_number));
        // The plate comes with the row, but the vehicle type is filled in by a later reply, hence
        // the wait.
        waitFor("the vehicle type", () -> "小型轿车".equals(text(car, R.id.tv_vehicle_type)));

        CompanyDetailActivity company = open(assets, R.id.lv_company, CompanyDetailActivity.class);
        waitFor("the industry", () -> "餐饮业".equals(text(company, R.id.tv_industry_category)));
        waitFor("the company type", () -> "个体工商户".equals(text(company, R.id.tv_company_type)));
        pause();
        // The staff count opens the employee list; its progress view going GONE marks the end of
        // loading.
        company.findViewById(R.id.ll_staffs_number).performClick();
        EmployeeListActivity employees = next(EmployeeListActivity.class);
        waitFor("the employees", () -> employees.findViewById(R.id.progress).getVisibility() == View.GONE);
        ((SearchView) employees.findViewById(R.id.searchview)).setQuery("chen", false);
        idle();
        RecyclerView matches = employees.findViewById(R.id.recy);
        waitFor("the match", () -> matches.getAdapter().getItemCount() == 1);
        pause();
        row(matches, 0).performClick();
        EmployeeDetailActivity cook = next(EmployeeDetailActivity.class);
        assertEquals("陈厨师", text(cook, R.id.tv_name));
        assertEquals("厨师", text(cook, R.id.tv_position));
    }
}
