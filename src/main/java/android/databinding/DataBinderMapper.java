/*
 * Maps each data-binding layout to its generated binding class. getDataBinder builds a binding
 * over an already inflated root, given the layout id. getLayoutId first recovers that id from the
 * tag the root carries, for when only the view is known. The two switches must list the same
 * layouts, or a layout is found by tag but gets no binding, or the reverse.
 */
package android.databinding;

import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.databinding.*;

/**
 * What the data-binding compiler generates for each app, written out: DataBindingUtil asks it for
 * the binding class of a layout, by the layout's id or by its root's "layout/<name>_0" tag.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Builds a new binding instance on every call over view, which must be the root inflated from
     * layoutId, so the caller owns and keeps the result. Any id not listed below falls through to
     * null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            // Case labels must be compile-time constants, which is why R.layout fields of this app
            // module can be used here.
            case R.layout.activity_investigation_detail:
                return new ActivityInvestigationDetailBinding(bindingComponent, view);
            case R.layout.activity_login:
                return new ActivityLoginBinding(bindingComponent, view);
            case R.layout.activity_login_other_place:
                return new ActivityLoginOtherPlaceBinding(bindingComponent, view);
            case R.layout.activity_realname_auth:
                return new ActivityRealnameAuthBinding(bindingComponent, view);
            case R.layout.activity_realname_auth_detail:
                return new ActivityRealnameAuthDetailBinding(bindingComponent, view);
            case R.layout.activity_search_work_guide:
                return new ActivitySearchWorkGuideBinding(bindingComponent, view);
            // From here on, several binding class names differ from their layout names, so a
            // binding class cannot be derived from the layout name. For example,
            // activity_alarm_record_detail maps to AlarmRecordDetailBinding.
            case R.layout.activity_alarm_record_detail:
                return new AlarmRecordDetailBinding(bindingComponent, view);
            case R.layout.activity_auth_remark:
                return new AuthRemarkBinding(bindingComponent, view);
            case R.layout.activity_clues:
                return new CluesBinding(bindingComponent, view);
            case R.layout.activity_consult_detail_police:
                return new ConsultDetailPoliceBinding(bindingComponent, view);
            case R.layout.activity_consult_detail_resident:
                return new ConsultDetailResidentBinding(bindingComponent, view);
            case R.layout.clue_viewpager_item:
                return new ClueViewPagerItemBinding(bindingComponent, view);
            case R.layout.fragment_micro_service:
                return new FragmentMicroServiceBinding(bindingComponent, view);
            case R.layout.activity_work_online:
                return new WorkOnlineBinding(bindingComponent, view);
        }
        // Reached for any layout with no case above.
        return null;
    }

    /**
     * No layout here has a merge root, so no binding spans several views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Reverses the root tag into a layout id. For example, "layout/activity_login_0" gives
     * R.layout.activity_login. Null or an unlisted tag gives 0, which no resource id uses.
     */
    int getLayoutId(String tag) {
        // Checked first because switching on a null String throws NullPointerException.
        if (tag == null) {
            return 0;
        }
        // A String switch matches by equals, so a tag must match exactly, case and the "_0" suffix
        // included.
        switch (tag) {
            case "layout/activity_investigation_detail_0":
                return R.layout.activity_investigation_detail;
            case "layout/activity_login_0":
                return R.layout.activity_login;
            case "layout/activity_login_other_place_0":
                return R.layout.activity_login_other_place;
            case "layout/activity_realname_auth_0":
                return R.layout.activity_realname_auth;
            case "layout/activity_realname_auth_detail_0":
                return R.layout.activity_realname_auth_detail;
            case "layout/activity_search_work_guide_0":
                return R.layout.activity_search_work_guide;
            case "layout/activity_alarm_record_detail_0":
                return R.layout.activity_alarm_record_detail;
            case "layout/activity_auth_remark_0":
                return R.layout.activity_auth_remark;
            case "layout/activity_clues_0":
                return R.layout.activity_clues;
            case "layout/activity_consult_detail_police_0":
                return R.layout.activity_consult_detail_police;
            case "layout/activity_consult_detail_resident_0":
                return R.layout.activity_consult_detail_resident;
            case "layout/clue_viewpager_item_0":
                return R.layout.clue_viewpager_item;
            case "layout/fragment_micro_service_0":
                return R.layout.fragment_micro_service;
            case "layout/activity_work_online_0":
                return R.layout.activity_work_online;
        }
        return 0;
    }

    /**
     * The bindings declare no variable names (their setters go by field), so no id has a name.
     */
    String convertBrIdToString(int id) {
        return null;
    }
}
