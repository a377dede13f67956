package kr.co.cysaria.favorite.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * One page of a guide: the page's picture, fitted whole into the view.
 */
public class GuideImageView extends ImageView {

	public GuideImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
