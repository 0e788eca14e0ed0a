/*
 * Keeps a per-dictionary search history in the private "searchhistory" preferences, each list
 * stored as one string under "dict_" plus the dictionary number, entries joined by ":|:" with the
 * newest first. addItem rewrites that string and getItems splits it back into an array.
 * showHistory renders the selected dictionary's list below a header row kept from the table, and a
 * tap reloads that word's definition. showAllDictionariesHistory lists every dictionary's history,
 * and a tap switches dictionary and reopens SearchActivity with the word.
 */
package com.online.armdict.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.online.armdict.ApplicationContext;
import com.online.armdict.R;
import com.online.armdict.SearchActivity;
import com.online.armdict.events.SearchEvents;

public class SearchHistory {

	 /**
	  * Maximum entries kept per dictionary, counting the newly added one.
	  */
	 private int                     historyItemsLimit         = 20;
	 /**
	  * Created once in the constructor and reused; every addItem commits through it.
	  */
	 private SharedPreferences.Editor editor;
	 private SharedPreferences       prefs;
	 private Activity                activity;
	 private ApplicationContext      appContext                =ApplicationContext.getInstance();

	 public SearchHistory(Activity activity) {
		  this.activity = activity;
		  prefs = activity.getSharedPreferences("searchhistory", Activity.MODE_PRIVATE);
		  editor = prefs.edit();
	 }

	 /**
	  * Moves newItem to the front and drops any older exact copy. Example: stored "a:|:b:|:c" plus
	  * "b" marks index 1 as "-1", raises the limit to 21, and builds "b:|:a:|:c" once the trailing
	  * separator is cut.
	  */
	 public void addItem(int DictionaryNumber, String newItem) {
		  String pref = prefs.getString("dict_" + DictionaryNumber, "");
		  String[] prefArr = pref.split(":\\|:");
		  int itemsLimit = historyItemsLimit;
		  // contains is a substring test, e.g. "cat" inside "catalog"; only the exact comparison
		  // in the loop marks an entry, so a mere substring match changes nothing.
		  if (pref.contains(newItem)) {
			   for (int i = 0; i < prefArr.length; i++) {
					if (prefArr[i].contentEquals(newItem)) {
						prefArr[i] = "-1";
						// Each removed duplicate raises the limit by one, so its freed slot does
						// not cost a real entry.
						itemsLimit = itemsLimit + 1;
					}
			   }
		  }
		  String addString = newItem + ":|:";
		  for (int i = 0; i < prefArr.length; i++) {
	          // Stops at index limit-1: with no duplicate, old indices 0 to 18 are kept, 19 old
	          // entries plus the new one, i.e. 20.
	          if (i != itemsLimit - 1) {
	          	if(!prefArr[i].contentEquals("-1") && prefArr[i]!="") {
	          		addString += prefArr[i] + ":|:";	
	               }
	          } else {
	        	  break;	 
	         }
		  }
		  // Cuts the three-character separator appended after the last entry.
		  addString = addString.substring(0,addString.length() - 3);
		  editor.putString("dict_" + DictionaryNumber, addString);
		  editor.commit();
	 }

	 /**
	  * Splits the stored string on ":|:" (the pipe escaped for the regex). When the key is
	  * missing, getString returns the same interned "" literal, the check fails and an empty array
	  * comes back, which makes showHistory hide its header.
	  */
	 public String[] getItems(int DictionaryNumber) {
		  String pref = prefs.getString("dict_" + DictionaryNumber, "");
		  String[] prefArr=new String[0];
		  if(pref!=""){
			  prefArr=pref.split(":\\|:"); 
		  }
		  return prefArr;
	 }

	 public void showHistory(int viewId) {
		  WebView definitionView=(WebView)activity.findViewById(R.id.html_content);
		  // Leaves the table alone while a definition is showing; a content height of 25 or more
		  // counts as loaded.
		  if (definitionView.getVisibility() == View.VISIBLE && definitionView.getContentHeight() >= 25) {
			  return;
		  }
		  Typeface custom_font = Typeface.createFromAsset(activity.getAssets(), "fonts/arnamu.ttf");
		  String[] prefArr = getItems(appContext.getSelectedDictionary());
		  TableLayout tabLayout = (TableLayout) activity.findViewById(viewId);
		  // Row 0 is the header from the layout; it survives the clearing of all generated rows,
		  // and its text view's layout params are reused for every item.
		  View rowOne=tabLayout.getChildAt(0);
		  tabLayout.removeAllViews();
		  tabLayout.addView(rowOne);
		  TextView LHS_tv=(TextView) ((ViewGroup) rowOne).getChildAt(0);
		  LHS_tv.setTypeface(custom_font);
		  LHS_tv.setText(R.string.last_search);
		  LHS_tv.setTextColor(Color.parseColor("#cb6464"));
		  LHS_tv.setVisibility(View.VISIBLE);
		  LHS_tv.setPadding(0,0 ,0 , 5);
		  // devider
		  View devider = new View(activity);
		  TableLayout.LayoutParams layoutParams2 = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 2);
		  layoutParams2.setMargins(30, 0, 30, 0);
		  devider.setLayoutParams(layoutParams2);
		  devider.setBackgroundColor(Color.parseColor("#cb6464"));
		  tabLayout.addView(devider);
		  // With no history the header and its red divider are hidden, yet the table is still made
		  // visible below.
		  if (prefArr.length == 0) {
			  LHS_tv.setVisibility(View.GONE);
			  devider.setVisibility(View.GONE);
		  }
		  for (int i = 0; i < prefArr.length; i++) {
			   // item
			   TextView item = new TextView(activity);
			   item.setText(prefArr[i]);
			   item.setGravity(Gravity.CENTER);
			   item.setTypeface(custom_font);
			   item.setTextColor(Color.parseColor("#928f8f"));
			   item.setLayoutParams(LHS_tv.getLayoutParams());
			   item.setPadding(5, 15, 5, 15);
	           // set click listener
	           item.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	SearchEvents searchEvents=new SearchEvents(activity);
	                	String text = (String) ((TextView)v).getText();
	                	searchEvents.loadAndShowWordDescription(text);
	                }
	           });
			   TableRow taRow = new TableRow(activity);
			   taRow.setGravity(Gravity.CENTER);
			   taRow.addView(item);
			   tabLayout.addView(taRow);
	           // add devider
	           View devider1 = new View(this.activity);
	           TableLayout.LayoutParams layoutParams3 = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 2);
		       layoutParams3.setMargins(60, 0, 60, 0);
	           devider1.setLayoutParams(layoutParams3);
	           devider1.setBackgroundColor(Color.parseColor("#dfdede"));
	           tabLayout.addView(devider1);
	          // add clear line
	           View devider2 = new View(this.activity);
	           TableLayout.LayoutParams layoutParams=new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,1);
	           layoutParams.setMargins(60, 0, 60, 0);
	           devider2.setLayoutParams(layoutParams);
	           devider2.setBackgroundColor(Color.parseColor("#ffffff"));
	           tabLayout.addView(devider2);
		  }
		  tabLayout.setVisibility(View.VISIBLE);
	 }

	 public void hideHistory(int viewId) {
		  TableLayout tableLayout = (TableLayout) activity.findViewById(viewId);
		  tableLayout.setVisibility(View.GONE);
	 }

	 /**
	  * Appends to whatever rows the table already holds, so it expects an empty table. The index j
	  * is both the position in dictionary_arrays and the history key number, so the array order
	  * must match the numbers addItem is given. A title row is added even for a dictionary with no
	  * history.
	  */
	 public void showAllDictionariesHistory(int viewId) {
		  Typeface custom_font = Typeface.createFromAsset(activity.getAssets(), "fonts/arnamu.ttf");
		  TableLayout tableLayout = (TableLayout) activity.findViewById(viewId);
		  String[] allDictionaries = activity.getResources().getStringArray(R.array.dictionary_arrays);
		  for (int j = 0; j < allDictionaries.length; j++) {
			   String[] prefArr = getItems(j);
			   // Add title line
			   TextView title = new TextView(activity);
			   title.setText(allDictionaries[j]);
			   title.setGravity(Gravity.CENTER);
			   title.setTextColor(Color.parseColor("#cb6464"));
			   title.setPadding(5, 10, 5, 10);
			   title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			   title.setTypeface(custom_font);
			   TableRow taRow = new TableRow(activity);
			   taRow.setGravity(Gravity.CENTER);
			   taRow.addView(title);
			   tableLayout.addView(taRow);
			   // add devider
			   View devider1 = new View(activity);
			   TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 2);
		       layoutParams.setMargins(30, 0, 30, 0);
			   devider1.setLayoutParams(layoutParams);
			   devider1.setBackgroundColor(Color.parseColor("#cb6464"));
			   tableLayout.addView(devider1);
			   // Add all item for one dictionary
			   for (int i = 0; i < prefArr.length; i++) {
					// item
				    TextView item = new TextView(activity);
				    item.setText(prefArr[i]);
				    item.setGravity(Gravity.CENTER);
				    item.setPadding(5, 15, 5, 15);
				    item.setTypeface(custom_font);
				    item.setTextColor(Color.parseColor("#928f8f"));
				    // The tag carries the dictionary index j to the click handler, which selects
				    // that dictionary before reopening the search screen.
				    item.setTag(j);
				    // set click listener
				    item.setOnClickListener(new View.OnClickListener() {
						  @Override
						  public void onClick(View v) {
							   appContext.setSelectedDictionary((Integer) v.getTag());
							   appContext.setWordToBeSearched((String) ((TextView)v).getText());
							   Intent intent = new Intent(activity, SearchActivity.class);
							   // With CLEAR_TOP, if a SearchActivity is already in the task, the
							   // activities above it are closed rather than another instance being
							   // stacked.
							   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							   activity.startActivity(intent);
						  }
				    });

				    // add devider
				    View devider = new View(activity);
				    TableLayout.LayoutParams layoutParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 2);
				    layoutParams1.setMargins(60, 0, 60, 0);
				    devider.setLayoutParams(layoutParams1);
				    devider.setBackgroundColor(Color.parseColor("#dfdede"));
				    // add to the table
				    TableRow taRow2 = new TableRow(activity);
				    taRow2.setGravity(Gravity.CENTER);
				    taRow2.addView(item);
				    tableLayout.addView(taRow2);
				    tableLayout.addView(devider);
			   }
		  }
	 }
}
