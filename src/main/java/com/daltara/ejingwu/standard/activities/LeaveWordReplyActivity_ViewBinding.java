/*
 * Binds LeaveWordReplyActivity's views by id, wires the reply button to onViewClicked, and clears
 * these bindings again in unbind. The constructor needs the layout to be set first, because each
 * required view must exist. unbind can succeed only once; a second call throws
 * IllegalStateException.
 */
package com.daltara.ejingwu.standard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class LeaveWordReplyActivity_ViewBinding implements Unbinder {
  private LeaveWordReplyActivity target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View replyBtnView;

  @UiThread
  public LeaveWordReplyActivity_ViewBinding(final LeaveWordReplyActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.replyEt = Utils.findRequiredViewAsType(source, R.id.reply_et, "field 'replyEt'", EmojiOrNotEditText.class);
    view = Utils.findRequiredView(source, R.id.reply_btn, "field 'replyBtn' and method 'onViewClicked'");
    target.replyBtn = Utils.castView(view, R.id.reply_btn, "field 'replyBtn'", Button.class);
    replyBtnView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after another one, then
    // forwards the click to onViewClicked.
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
    LeaveWordReplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at once.
    this.target = null;

    target.titleLayout = null;
    target.replyEt = null;
    target.replyBtn = null;

    replyBtnView.setOnClickListener(null);
    replyBtnView = null;
  }
}
