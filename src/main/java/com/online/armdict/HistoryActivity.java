/*
 * Shows every dictionary's search history, which SearchHistory fills into this screen's layout.
 */
package com.online.armdict;

import android.app.Activity;
import android.os.Bundle;

import com.online.armdict.utils.SearchHistory;

/**
 * Activity listing the search history of every dictionary.
 */
public class HistoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// Must follow setContentView, because the table with this id is looked up in that layout.
		new SearchHistory(this).showAllDictionariesHistory(R.id.all_history_list);
	}
}
