/*
 * Adds nothing to AlertDialog.Builder; the constructor only passes the context on to the platform
 * builder.
 */
package com.valvirex.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The SDK's builder for its alert dialogs.
 */
public class NemoAlertDialogBuilder extends AlertDialog.Builder {

	public NemoAlertDialogBuilder(Context context) {
		super(context);
	}
}
