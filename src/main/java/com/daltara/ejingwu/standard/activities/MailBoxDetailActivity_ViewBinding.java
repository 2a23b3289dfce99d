/*
 * Binds and clears the view fields of MailBoxDetailActivity. The constructor looks up each view
 * under the given source by id and casts it to the field's type, and unbind sets every field back
 * to null. The activity calls ButterKnife.bind in onCreate and unbind in onDestroy.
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

public class MailBoxDetailActivity_ViewBinding implements Unbinder {
  private MailBoxDetailActivity target;

  @UiThread
  public MailBoxDetailActivity_ViewBinding(MailBoxDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field, such as field 'mMailTitleTv', when
    // the id is missing or the view has a different type.
    target.mMailboxTitlelayout = Utils.findRequiredViewAsType(source, R.id.mailbox_titlelayout, "field 'mMailboxTitlelayout'", TitleLayout.class);
    target.mMailTitleTv = Utils.findRequiredViewAsType(source, R.id.mail_title_tv, "field 'mMailTitleTv'", TextView.class);
    target.mMailContentTv = Utils.findRequiredViewAsType(source, R.id.mail_content_tv, "field 'mMailContentTv'", TextView.class);
    target.mMailTimeTv = Utils.findRequiredViewAsType(source, R.id.mail_time_tv, "field 'mMailTimeTv'", TextView.class);
    target.mReplyTitleTv = Utils.findRequiredViewAsType(source, R.id.reply_title_tv, "field 'mReplyTitleTv'", TextView.class);
    target.mReplyContentTv = Utils.findRequiredViewAsType(source, R.id.reply_content_tv, "field 'mReplyContentTv'", TextView.class);
    target.mReplyTimeTv = Utils.findRequiredViewAsType(source, R.id.reply_time_tv, "field 'mReplyTimeTv'", TextView.class);
    target.mReplyLl = Utils.findRequiredViewAsType(source, R.id.reply_ll, "field 'mReplyLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailBoxDetailActivity target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMailboxTitlelayout = null;
    target.mMailTitleTv = null;
    target.mMailContentTv = null;
    target.mMailTimeTv = null;
    target.mReplyTitleTv = null;
    target.mReplyContentTv = null;
    target.mReplyTimeTv = null;
    target.mReplyLl = null;
  }
}
