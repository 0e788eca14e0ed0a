package adservice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner, which cannot be had here: a labelled placeholder, nothing
 * is fetched.
 */
public class BannerView extends TextView {

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd() {
		setText("Ad banner");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}
}
