/*
 * Shows a swipeable set of guide images picked by the "flag" extra and, for most flags, by the
 * device language, with up to ten page-indicator dots. onCreate builds the ordered list of
 * drawable IDs and hands it to GuidePagerAdapter, which loads each page into a GuideImageView
 * through Glide. A page-change listener stores the selected index in currentPage and reruns
 * updateDots, which marks exactly one dot as on. For 2 to 10 pages the number of visible dots
 * equals the page count; with fewer or more, none are shown.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Locale;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.util.ExtendedViewPager;
import kr.co.cysaria.favorite.util.GuideImageView;

public class PaymentGuideActivity extends Activity {
	private RelativeLayout backLayout;
	private TextView titleText;
	/**
	 * Zero-based index of the selected page, written by the page listener and read by updateDots;
	 * it starts at 0 to match the pager's first page.
	 */
	private int currentPage = 0;
	
	private ExtendedViewPager viewPager;
	private GuidePagerAdapter pagerAdapter;
	
	/**
	 * Ten fixed indicator views: the dot at position n stands for page n-1, so pages past the
	 * tenth have no dot.
	 */
	private ImageView dot1, dot2, dot3, dot4, dot5, dot6, dot7, dot8, dot9, dot10;
	
	/**
	 * Drawable IDs in display order, filled once in onCreate; the adapter holds this same list, so
	 * its page count is this list's size.
	 */
	private ArrayList<Integer> pageResIds = new ArrayList<Integer>();
	
	/**
	 * Creates each page's view on demand, and that view also serves as the page's key object,
	 * which is why isViewFromObject compares by identity.
	 */
	private class GuidePagerAdapter extends PagerAdapter {
		private ArrayList<Integer> pages = new ArrayList<Integer>();
		
		public GuidePagerAdapter(Context context, ArrayList<Integer> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh image view per page; Glide loads the drawable by resource ID into it
			// asynchronously.
			GuideImageView guideImageView = new GuideImageView(PaymentGuideActivity.this);
			
			RequestBuilder<Drawable> requestBuilder = Glide.with(PaymentGuideActivity.this)
			  .load(pages.get(position));
			   
			// fitCenter scales the whole image to fit inside the view, dontAnimate skips the
			// fade-in, and disallowHardwareConfig keeps Glide from decoding into hardware bitmaps.
			requestBuilder.apply(
			    new RequestOptions().fitCenter()
			    	   .dontAnimate()
			    	   .disallowHardwareConfig());
			requestBuilder.into(guideImageView);
			
			((ViewPager) container).addView(guideImageView, 0);
			
			return guideImageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
	
	private void setBackListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
	        	finish();
	        }
	    });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	  	setContentView(R.layout.activity_payment_guide);

	  	Intent intent = getIntent();
	  	// Picks the page set; a value that matches no branch leaves the list empty, so the pager
	  	// has no pages and no dot is shown.
	  	String flag = intent.getStringExtra("flag");
		
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		viewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
		dot1 = (ImageView) findViewById(R.id.iv_dot1);
		dot2 = (ImageView) findViewById(R.id.iv_dot2);
		dot3 = (ImageView) findViewById(R.id.iv_dot3);
		dot4 = (ImageView) findViewById(R.id.iv_dot4);
		dot5 = (ImageView) findViewById(R.id.iv_dot5);
		dot6 = (ImageView) findViewById(R.id.iv_dot6);
		dot7 = (ImageView) findViewById(R.id.iv_dot7);
		dot8 = (ImageView) findViewById(R.id.iv_dot8);
		dot9 = (ImageView) findViewById(R.id.iv_dot9);
		dot10 = (ImageView) findViewById(R.id.iv_dot10);
		
		if (flag.equals("group")) {
			titleText.setText(getString(R.string.payment_group_msg));
			// A "ko" default language picks the _h drawables, and any other language the _e
			// drawables.
			if (Locale.getDefault().getLanguage().equals("ko")) {
				pageResIds.add(R.drawable.a21_h);
				pageResIds.add(R.drawable.a22_h);
			} else {
				pageResIds.add(R.drawable.a21_e);
				pageResIds.add(R.drawable.a22_e);
			}
		} else if (flag.equals("sch")) {
			titleText.setText(getString(R.string.payment_sch_msg));
			if (Locale.getDefault().getLanguage().equals("ko")) {
				pageResIds.add(R.drawable.a31_h);
				pageResIds.add(R.drawable.a32_h);
			} else {
				pageResIds.add(R.drawable.a31_e);
				pageResIds.add(R.drawable.a32_e);
			}
		} else if (flag.equals("ad")) {
			titleText.setText(getString(R.string.payment_ad_msg));
			if (Locale.getDefault().getLanguage().equals("ko")) {
				pageResIds.add(R.drawable.a11_h);
				pageResIds.add(R.drawable.a12_h);
				pageResIds.add(R.drawable.a13_h);
				pageResIds.add(R.drawable.a14_h);
			} else {
				pageResIds.add(R.drawable.a11_e);
				pageResIds.add(R.drawable.a12_e);
				pageResIds.add(R.drawable.a13_e);
				pageResIds.add(R.drawable.a14_e);
			}
		} else if (flag.equals("groupFolder")) {
			titleText.setText(getString(R.string.group_folder_title));
			pageResIds.add(R.drawable.a41);
			pageResIds.add(R.drawable.a42);
		}
		
        pagerAdapter = new GuidePagerAdapter(this, pageResIds);
        viewPager.setAdapter(pagerAdapter);
		// Keeps up to five pages on each side of the current one alive; since no set here exceeds
		// four pages, every page stays loaded once created and swiping back does not reload it.
		viewPager.setOffscreenPageLimit(5);
        // Only onPageSelected is used; it tracks the index and redraws the dots, and the scroll
        // callbacks do nothing.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
	           	currentPage = page;
	           	updateDots();
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
 
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
 
            }

        });
        
		setBackListener();

		// Every dot is hidden first, then the chain below shows the first N. Example: "ad" gives
		// four pages, so dot1 to dot4 appear and dot5 to dot10 stay gone.
		dot1.setVisibility(ImageView.GONE);
		dot2.setVisibility(ImageView.GONE);
		dot3.setVisibility(ImageView.GONE);
		dot4.setVisibility(ImageView.GONE);
		dot5.setVisibility(ImageView.GONE);
		dot6.setVisibility(ImageView.GONE);
		dot7.setVisibility(ImageView.GONE);
		dot8.setVisibility(ImageView.GONE);
		dot9.setVisibility(ImageView.GONE);
		dot10.setVisibility(ImageView.GONE);
		
		// A single page reveals no dot, and a size above 10 matches no branch, so all dots stay
		// hidden.
		if (pageResIds.size() == 1) {
			
		} else if (pageResIds.size() == 2) {
			dot1.setVisibility(ImageView.VISIBLE);
			dot2.setVisibility(ImageView.VISIBLE);	
		} else if (pageResIds.size() == 3) {
			dot1.setVisibility(ImageView.VISIBLE);
			dot2.setVisibility(ImageView.VISIBLE);
			dot3.setVisibility(ImageView.VISIBLE);
		} else if (pageResIds.size() == 4) {
			dot1.setVisibility(ImageView.VISIBLE);
			dot2.setVisibility(ImageView.VISIBLE);
			dot3.setVisibility(ImageView.VISIBLE);
			dot4.setVisibility(ImageView.VISIBLE);
		} else if (pageResIds.size() == 5) {
			dot1.setVisibility(ImageView.VISIBLE);
			dot2.setVisibility(ImageView.VISIBLE);
			dot3.setVisibility(ImageView.VISIBLE);
			dot4.setVisibility(ImageView.VISIBLE);
			dot5.setVisibility(ImageView.VISIBLE);
		} else if (pageResIds.size() == 6) {
			dot1.setVisibility(ImageView.VISIBLE);
			dot2.setVisibility(ImageView.VISIBLE);
			dot3.setVisibility(ImageView.VISIBLE);
			dot4.setVisibility(ImageView.VISIBLE);
			dot5.setVisibility(ImageView.VISIBLE);
			dot6.setVisibility(ImageView.VISIBLE);
		} else if (pageResIds.size() == 7) {
			dot1.setVisibility(ImageView.VISIBLE);
			dot2.setVisibility(ImageView.VISIBLE);
			dot3.setVisibility(ImageView.VISIBLE);
			dot4.setVisibility(ImageView.VISIBLE);
			dot5.setVisibility(ImageView.VISIBLE);
			dot6.setVisibility(ImageView.VISIBLE);
			dot7.setVisibility(ImageView.VISIBLE);
		} else if (pageResIds.size() == 8) {
			dot1.setVisibility(ImageView.VISIBLE);
			dot2.setVisibility(ImageView.VISIBLE);
			dot3.setVisibility(ImageView.VISIBLE);
			dot4.setVisibility(ImageView.VISIBLE);
			dot5.setVisibility(ImageView.VISIBLE);
			dot6.setVisibility(ImageView.VISIBLE);
			dot7.setVisibility(ImageView.VISIBLE);
			dot8.setVisibility(ImageView.VISIBLE);
		} else if (pageResIds.size() == 9) {
			dot1.setVisibility(ImageView.VISIBLE);
			dot2.setVisibility(ImageView.VISIBLE);
			dot3.setVisibility(ImageView.VISIBLE);
			dot4.setVisibility(ImageView.VISIBLE);
			dot5.setVisibility(ImageView.VISIBLE);
			dot6.setVisibility(ImageView.VISIBLE);
			dot7.setVisibility(ImageView.VISIBLE);
			dot8.setVisibility(ImageView.VISIBLE);
			dot9.setVisibility(ImageView.VISIBLE);	
		} else if (pageResIds.size() == 10) {
			dot1.setVisibility(ImageView.VISIBLE);
			dot2.setVisibility(ImageView.VISIBLE);
			dot3.setVisibility(ImageView.VISIBLE);
			dot4.setVisibility(ImageView.VISIBLE);
			dot5.setVisibility(ImageView.VISIBLE);
			dot6.setVisibility(ImageView.VISIBLE);
			dot7.setVisibility(ImageView.VISIBLE);
			dot8.setVisibility(ImageView.VISIBLE);
			dot9.setVisibility(ImageView.VISIBLE);		
			dot10.setVisibility(ImageView.VISIBLE);
		}
		
		// Marks dot1 for the starting page 0 before any page change has arrived.
		updateDots();
	}
	
	/**
	 * Resets all ten dots to the off image, then switches on the one for currentPage. Example:
	 * currentPage 2 turns on dot3 only; an index above 9 leaves every dot off.
	 */
	private void updateDots() {
		dot1.setImageResource(R.drawable.guide_off);
	   	dot2.setImageResource(R.drawable.guide_off);
	   	dot3.setImageResource(R.drawable.guide_off);
	   	dot4.setImageResource(R.drawable.guide_off);
	   	dot5.setImageResource(R.drawable.guide_off);
	   	dot6.setImageResource(R.drawable.guide_off);
	   	dot7.setImageResource(R.drawable.guide_off);
	   	dot8.setImageResource(R.drawable.guide_off);
	   	dot9.setImageResource(R.drawable.guide_off);
	   	dot10.setImageResource(R.drawable.guide_off);
		
	   	if (currentPage == 0) dot1.setImageResource(R.drawable.guide_on);
	   	else if (currentPage == 1) dot2.setImageResource(R.drawable.guide_on);
	   	else if (currentPage == 2) dot3.setImageResource(R.drawable.guide_on);
	   	else if (currentPage == 3) dot4.setImageResource(R.drawable.guide_on);
	   	else if (currentPage == 4) dot5.setImageResource(R.drawable.guide_on);
	   	else if (currentPage == 5) dot6.setImageResource(R.drawable.guide_on);
	   	else if (currentPage == 6) dot7.setImageResource(R.drawable.guide_on);
	   	else if (currentPage == 7) dot8.setImageResource(R.drawable.guide_on);
	   	else if (currentPage == 8) dot9.setImageResource(R.drawable.guide_on);
	   	else if (currentPage == 9) dot10.setImageResource(R.drawable.guide_on);
	}
}
