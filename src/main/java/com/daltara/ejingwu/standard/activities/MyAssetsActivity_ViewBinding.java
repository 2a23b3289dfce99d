/*
 * Binds the view fields of MyAssetsActivity from a source view and clears them again. The
 * constructor looks up each of the ten ids with Utils.findRequiredViewAsType and stores the view,
 * typed as that field's class, into the activity. unbind sets the stored target and every bound
 * field to null, so the views can no longer be reached through the activity. A binding can be
 * unbound only once.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.ListViewInScrollView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class MyAssetsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and it serves as the marker for whether unbind has
   * already run.
   */
  private MyAssetsActivity target;

  @UiThread
  public MyAssetsActivity_ViewBinding(MyAssetsActivity target, View source) {
    this.target = target;

    // The quoted field description is the text used in the error when the view is missing or has
    // the wrong type.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.lvUser = Utils.findRequiredViewAsType(source, R.id.lv_user, "field 'lvUser'", ListViewInScrollView.class);
    target.llUserLayout = Utils.findRequiredViewAsType(source, R.id.ll_user_layout, "field 'llUserLayout'", LinearLayout.class);
    target.lvBuilding = Utils.findRequiredViewAsType(source, R.id.lv_building, "field 'lvBuilding'", ListViewInScrollView.class);
    target.llBuildingLayout = Utils.findRequiredViewAsType(source, R.id.ll_building_layout, "field 'llBuildingLayout'", LinearLayout.class);
    target.lvCar = Utils.findRequiredViewAsType(source, R.id.lv_car, "field 'lvCar'", ListViewInScrollView.class);
    target.llCarLayout = Utils.findRequiredViewAsType(source, R.id.ll_car_layout, "field 'llCarLayout'", LinearLayout.class);
    target.lvCompany = Utils.findRequiredViewAsType(source, R.id.lv_company, "field 'lvCompany'", ListViewInScrollView.class);
    target.llCompanyLayout = Utils.findRequiredViewAsType(source, R.id.ll_company_layout, "field 'llCompanyLayout'", LinearLayout.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept so the fields can still be cleared after this.target is set to null.
    MyAssetsActivity target = this.target;
    // A second call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.lvUser = null;
    target.llUserLayout = null;
    target.lvBuilding = null;
    target.llBuildingLayout = null;
    target.lvCar = null;
    target.llCarLayout = null;
    target.lvCompany = null;
    target.llCompanyLayout = null;
    target.llEmptyView = null;
  }
}
