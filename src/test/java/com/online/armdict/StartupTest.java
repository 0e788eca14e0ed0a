/*
 * Robolectric tests that launch the search screen through AppHost and check its starting state,
 * its action bar buttons and its dictionary icon. Started activities are read back from
 * Robolectric's shadow of the activity.
 */
package com.online.armdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void searchScreenStartsOnTheFirstDictionary() throws Exception {
		SearchActivity activity = AppHost.launch();
		String[] names = activity.getResources().getStringArray(R.array.dictionary_arrays);
		// The shown dictionary name must match the first entry of the dictionary_arrays resource.
		assertEquals(names[0], ((TextView) activity.findViewById(R.id.sp_ch_dict_name)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.xKeyBoardAM).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.xKeyBoardEN).getVisibility());
		// the history table holds only its hidden header and divider
		TableLayout history = (TableLayout) activity.findViewById(R.id.history_list);
		assertEquals(2, history.getChildCount());
		// The header row's first cell must be hidden while there is no history.
		assertEquals(View.GONE, ((ViewGroup) history.getChildAt(0)).getChildAt(0).getVisibility());
		// After this single launch, launch_count in the "apprater" preferences must be exactly 1.
		assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
	}

	@Test
	public void actionBarActionsOpenHistoryAndAbout() throws Exception {
		SearchActivity activity = AppHost.launch();
		ViewGroup actionBar = (ViewGroup) activity.findViewById(R.id.actionbar);
		int count = actionBar.getChildCount();
		// The last two action bar children are clicked in turn; getNextStartedActivity removes
		// what it returns, so each check sees only the latest click's activity.
		actionBar.getChildAt(count - 2).performClick();
		assertEquals(HistoryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		actionBar.getChildAt(count - 1).performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dictionaryIconClosesTheSearchScreen() throws Exception {
		SearchActivity activity = AppHost.launch();
		activity.findViewById(R.id.dictionary_icon).performClick();
		// isFinishing is true once finish has been called.
		assertTrue(activity.isFinishing());
	}
}
