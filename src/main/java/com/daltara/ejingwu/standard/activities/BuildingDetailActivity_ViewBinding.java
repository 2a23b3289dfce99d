/*
 * Connects BuildingDetailActivity's annotated fields and click handler to its layout. The
 * constructor looks up each view by id inside the given source view, assigns it to the activity
 * and routes the occupancy view's clicks to onViewClicked. unbind reverses all of this.
 * ButterKnife.bind in the activity's onCreate returns this object as the Unbinder that the
 * activity's onDestroy calls.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class BuildingDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It becomes null after unbind, which is how a second unbind call is
   * detected.
   */
  private BuildingDetailActivity target;

  /**
   * Kept separately so unbind can still detach the click listener after the activity's own field
   * has been nulled.
   */
  private View occupancyPersonnelView;

  @UiThread
  public BuildingDetailActivity_ViewBinding(final BuildingDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type, naming the quoted field in the message. A layout change therefore fails at bind time
    // rather than as a later null.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tvIdCard'", TextView.class);
    target.tvBuildingType = Utils.findRequiredViewAsType(source, R.id.tv_building_type, "field 'tvBuildingType'", TextView.class);
    target.tvBuildingStructure = Utils.findRequiredViewAsType(source, R.id.tv_building_structure, "field 'tvBuildingStructure'", TextView.class);
    target.tvBuildingAddress = Utils.findRequiredViewAsType(source, R.id.tv_building_address, "field 'tvBuildingAddress'", TextView.class);
    target.tvFloorSpace = Utils.findRequiredViewAsType(source, R.id.tv_floor_space, "field 'tvFloorSpace'", TextView.class);
    target.llBuildingImages = Utils.findRequiredViewAsType(source, R.id.ll_building_images, "field 'llBuildingImages'", LinearLayout.class);
    target.tvRegisterPerson = Utils.findRequiredViewAsType(source, R.id.tv_register_person, "field 'tvRegisterPerson'", TextView.class);
    target.tvRegisterTime = Utils.findRequiredViewAsType(source, R.id.tv_register_time, "field 'tvRegisterTime'", TextView.class);
    target.tvRegisterStatus = Utils.findRequiredViewAsType(source, R.id.tv_register_status, "field 'tvRegisterStatus'", TextView.class);
    target.tvRegisterOpinion = Utils.findRequiredViewAsType(source, R.id.tv_register_opinion, "field 'tvRegisterOpinion'", TextView.class);
    // The occupancy view is looked up once and serves both the field and the click binding, which
    // is why the error text names both.
    view = Utils.findRequiredView(source, R.id.tv_occupancy_personnel, "field 'tvOccupancyPersonnel' and method 'onViewClicked'");
    target.tvOccupancyPersonnel = Utils.castView(view, R.id.tv_occupancy_personnel, "field 'tvOccupancyPersonnel'", TextView.class);
    occupancyPersonnelView = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so doClick runs once
    // per burst. The activity's handler adds its own fast-click check on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuildingDetailActivity target = this.target;
    // A second unbind call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so even if a later step throws, a repeated call is
    // still rejected.
    this.target = null;

    target.titleLayout = null;
    target.tvName = null;
    target.tvIdCard = null;
    target.tvBuildingType = null;
    target.tvBuildingStructure = null;
    target.tvBuildingAddress = null;
    target.tvFloorSpace = null;
    target.llBuildingImages = null;
    target.tvRegisterPerson = null;
    target.tvRegisterTime = null;
    target.tvRegisterStatus = null;
    target.tvRegisterOpinion = null;
    target.tvOccupancyPersonnel = null;

    // Removing the listener drops the anonymous listener's reference to the activity, which the
    // view would otherwise keep.
    occupancyPersonnelView.setOnClickListener(null);
    occupancyPersonnelView = null;
  }
}
