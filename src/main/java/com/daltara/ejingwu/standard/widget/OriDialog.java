/*
 * A BaseDialog whose title, message and button texts come from the constructor. Passing a null
 * title or cancel text hides that part and leaves its field as an empty string. The back key never
 * closes it, because mIsBackDismiss stays false.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;

public class OriDialog extends BaseDialog {

    private String mTitle = "";
    private String mContent;
    private String mConfirm;
    private String mCancel = "";
	private boolean  mIsBackDismiss = false;

    public OriDialog(Context context, String title, String content, String confirm, String cancel) {
        super(context);
        mContent = content;
        mConfirm = confirm;

        if (title == null) {
            hideTitle();
        } else {
            mTitle = title;
        }
        if (cancel == null) {
            hideCancel();
        } else {
            mCancel = cancel;
        }
        // This call comes after the fields are assigned because it fills the dialog from the
        // getters below.
        setDialogText();
    }

    @Override
    protected String getTitleText() {
        return mTitle;
    }

    @Override
    protected String getContentText() {
        return mContent;
    }

    @Override
    protected String getEnterActionText() {
        return mConfirm;
    }

    @Override
    protected String getCancelActionText() {
        return mCancel != null ? mCancel : super.getCancelActionText();
    }


	@Override
	protected boolean isPhoneBackCanDismiss() {
		// Always false here, so the phone's back key does not close this dialog.
		return mIsBackDismiss;
	}

}
