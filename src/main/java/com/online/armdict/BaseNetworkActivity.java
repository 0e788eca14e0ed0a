package com.online.armdict;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import adservice.BannerView;

/**
 * Activity that follows the device's connectivity while it is started, and shows the banner.
 */
public class BaseNetworkActivity extends Activity {

	/** Whether the device is connected; followed from onStart to onStop */
	protected boolean isNetworkAvailable;

	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateNetworkState();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		updateNetworkState();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onStop() {
		unregisterReceiver(networkReceiver);
		super.onStop();
	}

	private void updateNetworkState() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		isNetworkAvailable = info != null && info.isConnected();
	}

	protected void initBannerAd() {
		((BannerView) findViewById(R.id.banner)).loadAd();
	}
}
