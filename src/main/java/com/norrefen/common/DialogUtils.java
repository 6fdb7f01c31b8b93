/*
 * Builds and shows standard alert dialogs: a one-button notice and a two-button confirmation, each
 * in a String form and a resource-id form. builder.show() creates and displays the dialog at once,
 * so ctx must be able to host windows, usually an Activity.
 */
package com.norrefen.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norrefen.app.R;

public class DialogUtils {

	public static AlertDialog showAlert(Context ctx, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener still lets this button close the dialog, since AlertDialog buttons
		// dismiss it by default.
		builder.setNegativeButton(ctx.getString(R.string.close), null);
		return builder.show();
	}

	public static AlertDialog showAlert(Context ctx, int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(ctx.getString(R.string.close), null);
		return builder.show();
	}

	public static AlertDialog showPrompt(Context ctx, String message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(ctx.getString(R.string.hint));
		builder.setMessage(message);
		// cancel may be null, in which case the negative button just closes the dialog; ok runs
		// only when the positive button is pressed.
		builder.setNegativeButton(ctx.getString(R.string.cancle), cancel);
		builder.setPositiveButton(ctx.getString(R.string.sure), ok);
		return builder.show();
	}

	public static AlertDialog showPrompt(Context ctx, int message, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(ctx.getString(R.string.hint));
		builder.setMessage(message);
		builder.setNegativeButton(ctx.getString(R.string.cancle), cancel);
		builder.setPositiveButton(ctx.getString(R.string.sure), ok);
		return builder.show();
	}

}
