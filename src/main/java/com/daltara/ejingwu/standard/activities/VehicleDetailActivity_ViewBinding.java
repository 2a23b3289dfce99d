/*
 * Connects VehicleDetailActivity's annotated view fields to the views in its layout and later
 * releases them. ButterKnife.bind finds this class from the activity's class name, and the
 * constructor assigns each field by resource id. unbind, called from the activity's onDestroy,
 * sets the same fields back to null.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class VehicleDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it becomes null once unbind has run, which marks the binding
   * as used up.
   */
  private VehicleDetailActivity target;

  @UiThread
  public VehicleDetailActivity_ViewBinding(VehicleDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view has a different type; the
    // quoted field name goes into that error message.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.tvPlateNumber = Utils.findRequiredViewAsType(source, R.id.tv_plate_number, "field 'tvPlateNumber'", TextView.class);
    target.tvVehicleType = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_type, "field 'tvVehicleType'", TextView.class);
    target.tvVehicleBrand = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_brand, "field 'tvVehicleBrand'", TextView.class);
    target.tvVehicleIdentificationCode = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_identification_code, "field 'tvVehicleIdentificationCode'", TextView.class);
    target.tvEngineNum = Utils.findRequiredViewAsType(source, R.id.tv_engine_num, "field 'tvEngineNum'", TextView.class);
    target.tvCarOwner = Utils.findRequiredViewAsType(source, R.id.tv_car_owner, "field 'tvCarOwner'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.llCarImages = Utils.findRequiredViewAsType(source, R.id.ll_car_images, "field 'llCarImages'", LinearLayout.class);
    target.tvRegisterPerson = Utils.findRequiredViewAsType(source, R.id.tv_register_person, "field 'tvRegisterPerson'", TextView.class);
    target.tvRegisterTime = Utils.findRequiredViewAsType(source, R.id.tv_register_time, "field 'tvRegisterTime'", TextView.class);
    target.tvRegisterStatus = Utils.findRequiredViewAsType(source, R.id.tv_register_status, "field 'tvRegisterStatus'", TextView.class);
    target.tvRegisterOpinion = Utils.findRequiredViewAsType(source, R.id.tv_register_opinion, "field 'tvRegisterOpinion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleDetailActivity target = this.target;
    // A second unbind call fails here instead of clearing an activity that is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above rejects any later call.
    this.target = null;

    // Dropping the view references lets the destroyed activity's view tree be released even while
    // the activity object itself is still referenced.
    target.titleLayout = null;
    target.tvPlateNumber = null;
    target.tvVehicleType = null;
    target.tvVehicleBrand = null;
    target.tvVehicleIdentificationCode = null;
    target.tvEngineNum = null;
    target.tvCarOwner = null;
    target.tvIdCard = null;
    target.llCarImages = null;
    target.tvRegisterPerson = null;
    target.tvRegisterTime = null;
    target.tvRegisterStatus = null;
    target.tvRegisterOpinion = null;
  }
}
