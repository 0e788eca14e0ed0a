/*
 * Decides on each app start whether to ask the user to rate the app, keeping a launch counter, a
 * first-launch time and a never-ask flag in the private "apprater" preferences. appLaunched raises
 * the counter and, once it reaches five, builds a three-button dialog that receives appLaunched's
 * open editor. The rate and deny buttons set the never-ask flag, after which appLaunched returns
 * at once; the later button zeroes the counter so counting starts over.
 */
package com.online.armdict.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.online.armdict.R;

public class RateApp {

     /**
      * Added as is to a millisecond timestamp in the time check below; at 0 that check passes as
      * soon as the launch count does, unless the clock has moved back before the stored
      * first-launch time.
      */
     private static final int DAYS_UNTIL_PROMPT = 0;
     /**
      * The stored count must reach this: the fifth call (stored 4, plus 1) prompts, and every
      * later call prompts again until a button changes the stored state.
      */
     private static final int LAUNCHES_UNTIL_PROMPT = 5;
     /**
      * Call this on each application launch; shows the rate dialog once enough
      * launches have passed since the first run.
      */
     public static void appLaunched(Context mContext) {
          SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
          // Once the flag is set nothing is read or written, so the counter stays frozen.
          if (prefs.getBoolean("dont_show_again_dialog", false)) {
               return;
          }

          // Increment launch counter
          SharedPreferences.Editor editor = prefs.edit();
          // A missing key reads as 0, so the first call stores 1.
          long launch_count = prefs.getLong("launch_count", 0) + 1;
          editor.putLong("launch_count", launch_count);
          // Get date of first launch
          Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
          // 0 means no first-launch time was stored yet; once set it is never changed here.
          if (date_firstLaunch == 0) {
               date_firstLaunch = System.currentTimeMillis();
               editor.putLong("date_firstlaunch", date_firstLaunch);
          }
          if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
               if (System.currentTimeMillis() >= date_firstLaunch
                         + (DAYS_UNTIL_PROMPT )) {
                    // The dialog gets this same uncommitted editor; show() does not block, so the
                    // commit below runs first and the button handlers commit their own changes
                    // later.
                    showRateDialog(mContext, editor);
               }
          }  
          editor.commit();
     }

     /**
      * Builds the prompt from the shared yes/no/cancel layout with only its three-button row
      * visible; any exception while building, such as a missing font asset or view, is swallowed
      * and no dialog appears.
      */
     private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
    	    final Dialog rate_dialog;
    	    try{
    	    Typeface custom_font=Typeface.createFromAsset(mContext.getAssets(),  "fonts/arnamu.ttf");
    	    rate_dialog=new Dialog(mContext, R.style.FullHeightDialog);
    	    rate_dialog.setContentView(R.layout.yes_no_cancel_dialog);
    	    // Dismissing with back or an outside tap changes no preference, so the prompt returns
    	    // on the next launch.
    	    rate_dialog.setCancelable(true);

       	    TextView YND_title = (TextView) rate_dialog.findViewById(R.id.YND_title);
       	    YND_title.setText(R.string.rate_app);
       	    YND_title.setTypeface(custom_font);
       	    YND_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);

       	    TextView YND_text = (TextView) rate_dialog.findViewById(R.id.YND_text);
       	    YND_text.setText(R.string.rate_app_text);
       	    YND_text.setTypeface(custom_font);
       	    YND_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f);
       	    YND_text.setGravity(Gravity.CENTER);

       	    rate_dialog.findViewById(R.id.YND_yes_no_layout).setVisibility(View.GONE);
    	    rate_dialog.findViewById(R.id.YND_ok_layout).setVisibility(View.GONE);
    	    rate_dialog.findViewById(R.id.YND_yes_no_cancel_layout).setVisibility(View.VISIBLE);
    	    
    	    Button YNCD_yes=(Button) rate_dialog.findViewById(R.id.YNCD_yes);
    	    YNCD_yes.setTypeface(custom_font);
    	    YNCD_yes.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);
    	    YNCD_yes.setText(R.string.rate);
    	    
	        YNCD_yes.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            try {
	                // Tries the store's market: link first; if no activity can handle it,
	                // startActivity throws and the https store page is opened instead.
	                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
	                          .parse("market://details?id=com.online.armdict")));
	            } catch (Exception e) {
	                mContext.startActivity(new Intent(
	                          Intent.ACTION_VIEW,
	                          Uri.parse("https://play.google.com/store/apps/details?id=com.online.armdict")));
	            }
	            if (editor != null) {
	                editor.putBoolean("dont_show_again_dialog", true);
	                editor.commit();
	            }
	            rate_dialog.dismiss();
	        }
        });
    
	    Button YNCD_no=(Button) rate_dialog.findViewById(R.id.YNCD_no);
	    YNCD_no.setTypeface(custom_font);
	    YNCD_no.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);
	    YNCD_no.setText(R.string.rate_later);
	    
	    YNCD_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                if (editor != null) {
                    // After this reset the next launch stores 1, so the prompt returns on the
                    // fifth launch after this one.
                    editor.putLong("launch_count", 0);
                    editor.commit();
                }
                rate_dialog.dismiss();
            }
       });
	    
	    Button YNCD_cancel=(Button) rate_dialog.findViewById(R.id.YNCD_cancel);
	    YNCD_cancel.setTypeface(custom_font);
	    YNCD_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);
	    YNCD_cancel.setText(R.string.rate_deny);
	    
		YNCD_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                if (editor != null) {
                    // Same flag as after rating, so declining stops the prompt for good.
                    editor.putBoolean("dont_show_again_dialog", true);
                    editor.commit();
                }
                rate_dialog.dismiss();
			}
       });
	    
	    rate_dialog.show();
    }catch (Exception e) {

 	   }
	    
	}
}
