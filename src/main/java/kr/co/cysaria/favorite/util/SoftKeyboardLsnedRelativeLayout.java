package kr.co.cysaria.favorite.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports the soft keyboard opening and closing. Under adjustResize the
 * window, and with it this root layout, gets shorter when the keyboard opens and taller when it
 * closes; a change of width (a turn of the screen) is not a keyboard change.
 */
public class SoftKeyboardLsnedRelativeLayout extends RelativeLayout {

	public interface KeyboardVisibilityListener {
		void onKeyboardShown();

		void onKeyboardHidden();
	}

	private KeyboardVisibilityListener listener;

	public SoftKeyboardLsnedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyboardVisibilityListener(KeyboardVisibilityListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, final int h, int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener == null || oldh == 0 || w != oldw || h == oldh) return;
		// Posted so that the listener's visibility changes come after this layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				if (h < oldh) listener.onKeyboardShown();
				else listener.onKeyboardHidden();
			}
		});
	}
}
