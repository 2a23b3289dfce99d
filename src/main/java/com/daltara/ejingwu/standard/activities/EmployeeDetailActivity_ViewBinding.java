/*
 * Binds the six view fields of EmployeeDetailActivity and later clears them, in ButterKnife's
 * binding pattern. The constructor finds each view by id in the given source view and casts it to
 * the field's type. unbind sets the fields to null and may run only once.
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

public class EmployeeDetailActivity_ViewBinding implements Unbinder {
  private EmployeeDetailActivity target;

  @UiThread
  public EmployeeDetailActivity_ViewBinding(EmployeeDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if an id is missing from the layout
    // or points to a view of another type.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.llIdCardImages = Utils.findRequiredViewAsType(source, R.id.ll_id_card_images, "field 'llIdCardImages'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmployeeDetailActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.tvName = null;
    target.tvPosition = null;
    target.tvPhone = null;
    target.tvIdCard = null;
    target.llIdCardImages = null;
  }
}
