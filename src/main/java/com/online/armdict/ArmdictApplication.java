package com.online.armdict;

import android.app.Application;

import adservice.InterstitialAd;

public class ArmdictApplication extends Application {

	/** The interstitial ad, loaded at start and shown by SearchActivity every few searches */
	public static InterstitialAd mInterstitialAd;

	@Override
	public void onCreate() {
		super.onCreate();
		mInterstitialAd = InterstitialAd.load(this);
	}
}
