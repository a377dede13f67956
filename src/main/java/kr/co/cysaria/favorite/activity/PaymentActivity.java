/*
 * Sells one in-app product through the anjlab BillingProcessor and links to guide screens for the
 * paid features. onCreate hides the payment button, shows a loading dialog that can't be
 * cancelled, and creates the processor with this activity as its handler. onBillingInitialized
 * then looks up the product listing, shows the price button only to users CommonUtil does not
 * report as paid, and closes the dialog. Tapping the button asks for confirmation, then either
 * reports an existing purchase or starts the purchase flow, whose result returns through
 * onActivityResult to onProductPurchased or onBillingError.
 */
package kr.co.cysaria.favorite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import kr.co.cysaria.favorite.R;
import kr.co.cysaria.favorite.util.CommonUtil;
import kr.co.cysaria.favorite.util.LoadingDialog;

public class PaymentActivity extends Activity implements BillingProcessor.IBillingHandler  { 
	private RelativeLayout backLayout;
	private LinearLayout groupLayout;
	private LinearLayout schLayout;
	private LinearLayout adLayout;
	private LinearLayout styleLayout;
	private LinearLayout paymentLayout;
	private LinearLayout groupFolderLayout;
	private TextView paymentText;
	private LinearLayout testCancelLayout;

	private LoadingDialog progressDialog;
	/**
	 * Set once the user confirms the payment dialog; onBillingError only shows its alert after
	 * that, so errors raised during initialization stay silent.
	 */
	private boolean purchaseClicked = false;
	/**
	 * Filled in onBillingInitialized only when a listing is found, which is also the only case
	 * where the payment button is shown.
	 */
	private String productId = "";
	
	private BillingProcessor billingProcessor;
	private SkuDetails skuDetails;
	
	/**
	 * A new dialog is created on each call and kept in the field so dismissProgressDialog can
	 * close it; not cancellable, so it stays up until billing initialization ends.
	 */
	private void showProgressDialog() {
		progressDialog = new LoadingDialog(PaymentActivity.this);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The purchase flow's result has to reach the processor, which then fires
	    // onProductPurchased or onBillingError; the default handling runs only for requests the
	    // processor does not claim.
	    if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
	        super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBillingError(int arg0, Throwable arg1) {
		// A user cancellation is ignored silently; any other error code shows the failure alert,
		// but only if the user started a purchase.
		if(arg0 != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
			if(purchaseClicked) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
				builder.setMessage(getString(R.string.buy_fail_msg));
				builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		}
	}

	@Override
	public void onBillingInitialized() {
		// Queries the listing for the fixed product ID; a null result leaves the button hidden and
		// productId empty.
		skuDetails = billingProcessor.getPurchaseListingDetails("kr.co.cysaria.favorite_payment_3000");  
        if(skuDetails != null) {
        	productId = skuDetails.productId;
			if (!CommonUtil.isPaidUser(PaymentActivity.this)) {
				// The label is the store's localized price text, a space, then the payment string.
				paymentText.setText(skuDetails.priceText + " " + getString(R.string.payment));
				paymentLayout.setVisibility(LinearLayout.VISIBLE);	
			}
        }
        // Runs whether or not a listing was found, so the loading dialog opened in onCreate always
        // closes here.
        dismissProgressDialog();
	}

	@Override
	public void onProductPurchased(String arg0, TransactionDetails arg1) {		
		// arg0 is the purchased product ID; its listing title opens the confirmation message.
		String buyMsg = billingProcessor.getPurchaseListingDetails(arg0).title + " " + getString(R.string.buy_msg);
    	String orderId = arg1.purchaseInfo.purchaseData.orderId;
    	
		// The order ID is stored under "orderId" in "orderInfo" and overwrites any earlier one;
		// commit() writes it synchronously.
		SharedPreferences sharedPref = getSharedPreferences("orderInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("orderId", orderId);
		editor.commit();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
		builder.setMessage(buyMsg);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();		
	}

	@Override
	public void onPurchaseHistoryRestored() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		groupLayout = (LinearLayout) findViewById(R.id.ll_group);
		schLayout = (LinearLayout) findViewById(R.id.ll_sch);
		adLayout = (LinearLayout) findViewById(R.id.ll_ad);
		paymentLayout = (LinearLayout) findViewById(R.id.ll_payment);
		paymentText = (TextView) findViewById(R.id.tv_payment);
		testCancelLayout = (LinearLayout) findViewById(R.id.ll_test_cancel);
		TextView msgText = (TextView) findViewById(R.id.tv_msg);
		styleLayout = (LinearLayout) findViewById(R.id.ll_style);
		groupFolderLayout = (LinearLayout) findViewById(R.id.ll_group_folder);

		setListeners();
		
		// Stays hidden until onBillingInitialized has the price and has checked the user's paid
		// state.
		paymentLayout.setVisibility(LinearLayout.GONE);
		
	   	// The dialog is shown before the processor is created because the processor's
	   	// initialization callback is what dismisses it.
	   	showProgressDialog();
	   	
		String base64Key = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
		billingProcessor = new BillingProcessor(this, base64Key, this);		
	}

	private void showPaymentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
		builder.setMessage(getString(R.string.payment_msg));
		builder.setPositiveButton(getString(R.string.ok),
	    	new DialogInterface.OnClickListener() {
	    		@Override
	    		public void onClick(DialogInterface dialog, int whichButton) {
	    			purchaseClicked = true;
	    			// isPurchased checks the processor's own purchase record; an owned product
	    			// shows a toast instead of starting a second purchase.
	    			if (billingProcessor.isPurchased(productId)) {
	    				CommonUtil.showToast(getApplicationContext(), getString(R.string.already_buy_msg), Toast.LENGTH_SHORT);
	    			} else {
						billingProcessor.purchase(PaymentActivity.this, productId);
	    			}
	    		}
	     });
		builder.setNegativeButton(getString(R.string.cancel),
	    	new DialogInterface.OnClickListener() {
	    		@Override
	    		public void onClick(DialogInterface dialog, int whichButton) {
	    	
	    		}
	    });
		builder.show();	
	}
	
	private void setListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
	        	finish();
	        }
	    });
		
		groupFolderLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
	        	// Unlike the three guide links below, this intent sets no flags, so every tap
	        	// starts a new guide screen.
	        	Intent intent = new Intent(PaymentActivity.this, PaymentGuideActivity.class);
	            intent.putExtra("flag", "groupFolder");
	            startActivity(intent);
	        }
	    });
		
		styleLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
	        	Intent intent = new Intent(PaymentActivity.this, StyleActivity.class);
	        	startActivity(intent);
	        }
	    });
		
		groupLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
	        	Intent intent = new Intent(PaymentActivity.this, PaymentGuideActivity.class);
	        	// With CLEAR_TOP and SINGLE_TOP, an existing guide screen in the task is brought
	        	// back and gets this intent through onNewIntent, and screens above it are closed.
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            intent.putExtra("flag", "group");
	            startActivity(intent);
	        }
	    });
		
		schLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
	        	Intent intent = new Intent(PaymentActivity.this, PaymentGuideActivity.class);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            intent.putExtra("flag", "sch");
	            startActivity(intent);
	        }
	    });
		
		adLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
	        	Intent intent = new Intent(PaymentActivity.this, PaymentGuideActivity.class);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            intent.putExtra("flag", "ad");
	            startActivity(intent);
	        }
	    });
		
		paymentLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {
	        	showPaymentDialog();
	        }
	    });
		
		testCancelLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v)
	        {

	        }
	    });
	}
	
	/**
	 * The null check covers calls before any dialog was created, and isShowing avoids dismissing a
	 * dialog that is already closed.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
