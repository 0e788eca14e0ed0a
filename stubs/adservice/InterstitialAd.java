package adservice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service's full-screen interstitial, which cannot be had here: nothing is
 * fetched or drawn; show records and logs that the ad was shown.
 */
public class InterstitialAd {

	private int timesShown;

	public static InterstitialAd load(Context context) {
		return new InterstitialAd();
	}

	public void show(Activity activity) {
		timesShown++;
		Log.i("InterstitialAd", "interstitial shown over " + activity.getLocalClassName());
	}

	public int getTimesShown() {
		return timesShown;
	}
}
