package kr.co.cysaria.favorite.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A LoadingDialog made and shown in one call, the way ProgressDialog.show is used. Its callers pass
 * an empty title and message, and the spinner always turns.
 */
public class LoadingDialog2 extends LoadingDialog {

	private LoadingDialog2(Context context) {
		super(context);
	}

	public static LoadingDialog2 show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog2 dialog = new LoadingDialog2(context);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
