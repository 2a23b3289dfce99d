/*
 * Connects ConsultReplyActivity to its layout: each annotated field is filled from the source
 * view, and the type field and reply button get click listeners that forward to onViewClicked.
 * unbind reverses this by clearing the fields and listeners, and it may run only once.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class ConsultReplyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private ConsultReplyActivity target;

  /**
   * Kept so unbind can remove the click listener installed on this view.
   */
  private View consultTypeView;

  private View consultReplyView;

  @UiThread
  public ConsultReplyActivity_ViewBinding(final ConsultReplyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type, so a layout change shows up as an error while binding.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.consultCb = Utils.findRequiredViewAsType(source, R.id.consult_cb, "field 'consultCb'", CheckBox.class);
    target.consultEt = Utils.findRequiredViewAsType(source, R.id.consult_et, "field 'consultEt'", EmojiOrNotEditText.class);
    view = Utils.findRequiredView(source, R.id.consult_type_tv, "field 'consultTypeTv' and method 'onViewClicked'");
    target.consultTypeTv = Utils.castView(view, R.id.consult_type_tv, "field 'consultTypeTv'", TextView.class);
    consultTypeView = view;
    // DebouncingOnClickListener drops a click that comes right after another handled click, which
    // limits repeat submissions from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.consult_reply_btn, "field 'consultReplyBtn' and method 'onViewClicked'");
    target.consultReplyBtn = Utils.castView(view, R.id.consult_reply_btn, "field 'consultReplyBtn'", Button.class);
    consultReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.type_layout, "field 'typeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsultReplyActivity target = this.target;
    // A second unbind call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once it is torn down.
    target.titleLayout = null;
    target.consultCb = null;
    target.consultEt = null;
    target.consultTypeTv = null;
    target.consultReplyBtn = null;
    target.parent = null;
    target.typeLayout = null;

    // Removes the forwarding listeners so the views no longer hold the activity through target.
    consultTypeView.setOnClickListener(null);
    consultTypeView = null;
    consultReplyView.setOnClickListener(null);
    consultReplyView = null;
  }
}
