/*
 * Connects OccupancyUserDetailActivity's annotated view fields to the views of its layout and
 * disconnects them again. The constructor looks up each id in the source view and assigns the cast
 * view to the matching field; unbind sets every field to null and can succeed only once.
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

public class OccupancyUserDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null marks the bindings as cleared.
   */
  private OccupancyUserDetailActivity target;

  @UiThread
  public OccupancyUserDetailActivity_ViewBinding(OccupancyUserDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted field name goes into that error message.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRelation = Utils.findRequiredViewAsType(source, R.id.tv_relation, "field 'tvRelation'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvResidenceAddress = Utils.findRequiredViewAsType(source, R.id.tv_residence_address, "field 'tvResidenceAddress'", TextView.class);
    target.llIdCardImages = Utils.findRequiredViewAsType(source, R.id.ll_id_card_images, "field 'llIdCardImages'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OccupancyUserDetailActivity target = this.target;
    // A second call finds target null and fails instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above trips on any later call.
    this.target = null;

    // Dropping the references means the activity no longer holds its views after it is destroyed.
    target.titleLayout = null;
    target.tvName = null;
    target.tvRelation = null;
    target.tvSex = null;
    target.tvAge = null;
    target.tvIdCard = null;
    target.tvPhone = null;
    target.tvResidenceAddress = null;
    target.llIdCardImages = null;
  }
}
