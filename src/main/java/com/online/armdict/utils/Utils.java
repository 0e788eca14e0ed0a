/*
 * Static helpers for the dictionary screens, most driven by the language held in the
 * ApplicationContext singleton. loadInfoDialog shows a one-button message dialog on the UI thread,
 * passing its text through static fields and using a static flag so only one such dialog exists at
 * a time. changeDictionary switches the selected dictionary and updates the name label, search
 * field, on-screen keyboard and speech button, consulting isSpeekAvalable. formatDesciption adds
 * markup to a definition and wraps it in an HTML layout asset chosen through
 * getDesignVersionNumber.
 */
package com.online.armdict.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.online.armdict.ApplicationContext;
import com.online.armdict.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

public class	Utils {
	/**
	 * These dialog fields are overwritten by each loadInfoDialog call; the posted runnable reads
	 * the text fields only when it runs.
	 */
	private static Dialog				dialog;
	private static String				dialogTitle;
	private static String				dialogMsg;
	private static String				dialogOkButtonText;
	/**
	 * True from the moment a dialog is requested until it is dismissed or building fails; while
	 * true, loadInfoDialog shows nothing new.
	 */
	private static boolean 				dialogIsOpened;
	private static Activity				activity;
	private static ApplicationContext 	appContext = ApplicationContext.getInstance();
	 
	 /**
	  * Stores the arguments first, so a call made while a dialog is open overwrites the fields but
	  * its message is never shown. Building runs on the UI thread via runOnUiThread and reuses the
	  * yes/no/cancel layout with only the OK row visible.
	  */
	 @SuppressWarnings("deprecation")

	 public static void loadInfoDialog(Activity currentActivity,String title,String msg,String okButtonText) {
		  activity=currentActivity;
		  dialogTitle=title;
		  dialogMsg=msg;
		  dialogOkButtonText=okButtonText;
		  // The flag is cleared when the dialog is dismissed (OK, back or an outside tap) or when
		  // building it fails.
		  if (!dialogIsOpened) {
		   dialogIsOpened=true;
		   activity.runOnUiThread(new Runnable() {
			     public void run() {
			    	 try {
			    		    Typeface custom_font=Typeface.createFromAsset(activity.getAssets(), "fonts/arnamu.ttf");
						    dialog=new Dialog(activity, R.style.FullHeightDialog);
						    dialog.setContentView(R.layout.yes_no_cancel_dialog);
						    dialog.setCancelable(true);
						    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						              @Override
						              public void onDismiss(DialogInterface d) {
						            	   dialogIsOpened=false;
						              }
						    });
						   	    	    
						    // Customize Yes No Cancel dialog
						   	    	    
						    TextView erro_dialog_title=(TextView)dialog.findViewById(R.id.YND_title);
						    erro_dialog_title.setText(dialogTitle);
						    erro_dialog_title.setTypeface(custom_font);
						    TextView erro_dialog_text=(TextView)dialog.findViewById(R.id.YND_text);
						    erro_dialog_text.setText(dialogMsg);
						    erro_dialog_text.setTypeface(custom_font);
						    erro_dialog_text.setGravity(Gravity.CENTER);
						    // Set Yes No Dialog Layout to be GONE
						    LinearLayout yes_no_dialog_layout=(LinearLayout)dialog.findViewById(R.id.YND_yes_no_layout);
						    yes_no_dialog_layout.setVisibility(View.GONE);
					        // Set Yes No Cancel Dialog Layout to be GONE
					        LinearLayout yes_no_cancel_dialog_layout=(LinearLayout)dialog.findViewById(R.id.YND_yes_no_cancel_layout);
					        yes_no_cancel_dialog_layout.setVisibility(View.GONE);
					        // Set OK Dialog Layout to be Visible
					        LinearLayout ok_dialog_layout=(LinearLayout)dialog.findViewById(R.id.YND_ok_layout);
					        ok_dialog_layout.setVisibility(View.VISIBLE);
					        // customize ok button
						    Button btn_ok=(Button)dialog.findViewById(R.id.YND_ok);
						    btn_ok.setTypeface(custom_font);
						    btn_ok.setText(dialogOkButtonText);
						    btn_ok.setOnClickListener(new View.OnClickListener() {
						              @Override
						              public void onClick(View v) {	   
						            	   dialog.dismiss();
						            	   dialogIsOpened=false;
						              }
						    });
		       
				    dialog.show();
						   	    	    		        	 }catch (Exception e) {dialogIsOpened=false;}
			    }
			   });
		  }
	 }	 
	 /**
	  * Maps the current language to an HTML layout design: "en" gives "4", "am" and "ru" give "3",
	  * and any other language gives an empty string.
	  */
	 public static String getDesignVersionNumber(){
		 String version="";
		 if(appContext.getLang()=="am"){
			 version="3";
		 }
		 else if(appContext.getLang()=="en"){
			 version="4";
		 }
		 else if(appContext.getLang()=="ru"){
			 version="3";
		 }
		 return version;
	 }
	 
	 /**
	  * dictNum indexes dictionary_arrays and becomes the selected dictionary; setLang derives the
	  * language from it, and every step after depends on that language.
	  */
	 public static void changeDictionary(Activity SearchActivity,int dictNum){
			final String[] dict_name_arr=SearchActivity.getResources().getStringArray(R.array.dictionary_arrays);
			appContext.setSelectedDictionary(dictNum);
			appContext.setLang(dictNum);
			((TextView)SearchActivity.findViewById(R.id.sp_ch_dict_name)).setText(dict_name_arr[dictNum]);
			((EditText)SearchActivity.findViewById(R.id.search)).setText("");
			RelativeLayout amKeyboard=(RelativeLayout)SearchActivity.findViewById(R.id.xKeyBoardAM);
		    RelativeLayout ruKeyboard=(RelativeLayout)SearchActivity.findViewById(R.id.xKeyBoardRU);
		    RelativeLayout enKeyboard=(RelativeLayout)SearchActivity.findViewById(R.id.xKeyBoardEN);
		    RelativeLayout keyboardLayout =(RelativeLayout)SearchActivity.findViewById(R.id.xKeyBoardLayout);
			// Shows only the keyboard for the language; if the language matches none of the three,
			// the keyboards keep their previous visibility.
			if(appContext.getLang()=="am"){
			amKeyboard.setVisibility(View.VISIBLE);
			ruKeyboard.setVisibility(View.GONE);
			enKeyboard.setVisibility(View.GONE);
	     	}
			if(appContext.getLang()=="en"){
			amKeyboard.setVisibility(View.GONE);
			ruKeyboard.setVisibility(View.GONE);
			enKeyboard.setVisibility(View.VISIBLE);
	     	}
	    	if(appContext.getLang()=="ru"){
		    amKeyboard.setVisibility(View.GONE);
			ruKeyboard.setVisibility(View.VISIBLE);
			enKeyboard.setVisibility(View.GONE);
	    	}
		    ImageView speechToTextButton = (ImageView)SearchActivity.findViewById(R.id.speech_to_text_button);
			if(Utils.isSpeekAvalable(SearchActivity)){
				  speechToTextButton.setVisibility(View.VISIBLE);							
			}else{
				// INVISIBLE keeps the button's space in the layout, unlike GONE.
				speechToTextButton.setVisibility(View.INVISIBLE);		
			} 
	 }

     /**
      * True only when some installed activity answers ACTION_RECOGNIZE_SPEECH and the language is
      * not "am".
      */
     public static boolean isSpeekAvalable(Activity activity){
    	 PackageManager pm = activity.getPackageManager();
	     List<ResolveInfo> activities = pm.queryIntentActivities(
	                     new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
	     if (activities.size() == 0||appContext.getLang()=="am"){
	    	 return false;
	     }else{
	    	 return true;
	     }     
     }	 
     /**
      * True only when text-to-speech was flagged available and the language is "en" or "ru".
      */
     public static boolean isPronunciationAvalable(){
    	 if(appContext.getIsTextToSpeechAvalable()){
    		 if(appContext.getLang()=="en"||appContext.getLang()=="ru"){
    			 return true;
    		 }else{
    			 return false;
    		 }
    		 
    	 }else{
    	     return false;
    	 }  	 
     }
     
	 /**
	  * Returns {width, height} of the default display in pixels, via Display.getSize from API 13
	  * (HONEYCOMB_MR2) on and the older getters before it.
	  */
	 public static int[] getWindowSizes(Activity activity){
		    Display display = activity.getWindowManager().getDefaultDisplay();
			int width = 0;
			int height = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
				  Point size = new Point();
				  display.getSize(size);
				  width = size.x;
				  height = size.y;
			}else{
			      width = display.getWidth();  // deprecated
			      height = display.getHeight();  // deprecated
			}
			int[] windowsSizes=new int[2];
			windowsSizes[0]=width;
			windowsSizes[1]=height;
			return 	windowsSizes;
	 }
     
	 
	 public static String formatDesciption(String definition,Activity activity){
		    ApplicationContext appContext=ApplicationContext.getInstance();
            // The cases below are 1-based, so case 3 is selected dictionary index 2.
            int dictNum=appContext.getSelectedDictionary()+1;
            switch (dictNum) {                 
                case 3:
                     // Every bracket is wrapped, so "[classes]" first becomes a span holding
                     // "[classes]"; the next replace strips those brackets, leaving the span with
                     // plain classes.
                     definition=definition.replace("[", "<span class=\"smll_title\">[").replace("]", "]</span>");
                     definition=definition.replace("[classes]", "classes");
                 break; 
                   
                case 4: 
                    // This dictionary marks titles with [s_art]...[/s]; each pair becomes a span
                    // showing the text in square brackets.
                    definition=definition.replace("[s_art]", "<span class=\"smll_title\">[");
                    definition=definition.replace("[/s]", "]</span>"); 
                 break;
                   
                case 5:
                    definition=definition.replace("[", "<span class=\"smll_title\">[").replace("]", "]</span>");
                    definition=definition.replace("[classes]", "classes");
                 break; 
            }
            // Design "4" selects html/layout2.html; "3" or an unmatched language keeps the suffix
            // empty and selects html/layout.html.
            String layoutSuffix="";
            String designVersionNumber=Utils.getDesignVersionNumber();
            if(designVersionNumber=="3"){
            	layoutSuffix="";
            }
            if(designVersionNumber=="4"){
            	layoutSuffix="2";
            }
            String html="";
			try {
				InputStream is = activity.getApplicationContext().getAssets().open("html/layout"+layoutSuffix+".html");
				 Writer writer = new StringWriter();
				 char[] buffer = new char[2048];
				 // Reads the asset as UTF-8 in 2048-char chunks; the finally closes the stream
				 // even if a read fails.
				 Reader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
						try {
							int n;
							while ((n = reader.read(buffer)) != -1) {
								writer.write(buffer, 0, n);
							}
						} finally {
							is.close();
						}
				html = writer.toString();
			} catch (IOException e) {e.printStackTrace();}
			// Every {{content}} placeholder in the template receives the formatted definition.
			return html.replace("{{content}}", definition);
		 
	 } 
}
