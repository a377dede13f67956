package kr.co.cysaria.favorite.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner dialog made and shown in one call, the way ProgressDialog.show is used. The spinner
 * always turns, so indeterminate changes nothing; an empty title or message is left out.
 */
public class LoadingDialog2 extends Dialog {

	private LoadingDialog2(Context context) {
		super(context);
	}

	public static LoadingDialog2 show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog2 dialog = new LoadingDialog2(context);
		if (TextUtils.isEmpty(title)) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			dialog.setTitle(title);
		}

		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.addView(new ProgressBar(context));
		if (!TextUtils.isEmpty(message)) {
			TextView messageView = new TextView(context);
			messageView.setText(message);
			content.addView(messageView);
		}
		dialog.setContentView(content);

		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
