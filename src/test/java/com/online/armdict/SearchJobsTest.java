/*
 * Robolectric tests of the jobs that send requests: suggestions while typing, the no-results page,
 * the no-connection dialog, definitions, the history shown after closing one, switching
 * dictionaries and the all-history screen. Before each test AppHost points the JVM's HTTP proxy at
 * the local dictionary server. Tests that need a refused or unused network point it at a port of
 * their own. Waiting runs the main looper until the app's workers have posted their results.
 */
package com.online.armdict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.online.armdict.utils.SearchHistory;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs that reach the dictionary server (its stand-in) */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	@Before
	public void useServer() throws Exception {
		AppHost.useServer();
	}

	/**
	 * Reads the adapter's items in order, so it must be called only once the adapter exists.
	 */
	private static String[] suggestions(AutoCompleteTextView search) {
		String[] words = new String[search.getAdapter().getCount()];
		for (int i = 0; i < words.length; i++) {
			words[i] = (String) search.getAdapter().getItem(i);
		}
		return words;
	}

	/**
	 * Counts live threads with the pool- prefix, which Executors' default thread factory gives, to
	 * see whether a request's worker has ended.
	 */
	private static long workerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
	}

	@Test
	public void typingShowsTheServersSuggestions() throws Exception {
		SearchActivity activity = AppHost.launch();
		// Takes the count before typing, so the wait below can check that it returns to this
		// number.
		long workers = workerThreads();
		AutoCompleteTextView search = AppHost.type(activity, "բա");
		// The four suggestions for բա are expected in exactly this order, and loading is hidden
		// once they are shown.
		assertArrayEquals(new String[] { "բառ", "բառարան", "բարի", "բարև" }, suggestions(search));
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		// the request's worker thread ends with it
		AppHost.waitFor(() -> workerThreads() == workers);
	}

	@Test
	public void aWordWithNoSuggestionsShowsTheNoResultsPage() throws Exception {
		SearchActivity activity = AppHost.launch();
		AppHost.type(activity, "zzz");
		// With no suggestions, the web view loads the bundled no-results page and the history
		// table is hidden.
		assertEquals("file:///android_asset/html/no_results.html",
				shadowOf((WebView) activity.findViewById(R.id.html_content)).getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.history_list).getVisibility());
	}

	@Test
	public void anUnreachableServerShowsTheNoConnectionDialog() throws Exception {
		// Binding port 0 takes a free port, and closing it leaves nothing listening, so requests
		// through that proxy are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppHost.useProxyPort(closed.getLocalPort());
		}
		SearchActivity activity = AppHost.launch();
		((TextView) activity.findViewById(R.id.search)).setText("բա");
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.attention), ((TextView) dialog.findViewById(R.id.YND_title)).getText());
		assertEquals(activity.getString(R.string.no_connection), ((TextView) dialog.findViewById(R.id.YND_text)).getText());
		// OK dismisses the dialog; each later failure shows a new one, even after back has
		// dismissed the previous one.
		dialog.findViewById(R.id.YND_ok).performClick();
		assertTrue(!dialog.isShowing());
		// dismissed with back, the dialog still comes on the next failure
		((TextView) activity.findViewById(R.id.search)).setText("բար");
		// The count of shown dialogs tells the failures apart: 2 after the second word, 3 after
		// the third.
		AppHost.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
		ShadowDialog.getLatestDialog().onBackPressed();
		((TextView) activity.findViewById(R.id.search)).setText("բարև");
		AppHost.waitFor(() -> ShadowDialog.getShownDialogs().size() == 3);
	}

	@Test
	public void withoutNetworkNoRequestGoesOut() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the activity's network flag is false from onStart on.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// This proxy listens, so any request that left would be accepted within the 500 ms wait
		// and fail the test.
		try (ServerSocket proxy = new ServerSocket(0)) {
			AppHost.useProxyPort(proxy.getLocalPort());
			SearchActivity activity = AppHost.launch();
			((TextView) activity.findViewById(R.id.search)).setText("բա");
			proxy.setSoTimeout(500);
			try {
				proxy.accept();
				throw new AssertionError("a request went out");
			} catch (SocketTimeoutException expected) {
			}
			// With no request sent, no adapter is ever set on the field.
			assertNull(((AutoCompleteTextView) activity.findViewById(R.id.search)).getAdapter());
		}
	}

	@Test
	public void pickingASuggestionShowsItsDefinitionAndCountsForTheInterstitial() throws Exception {
		// Stores 4 earlier searches, so picking this suggestion is the fifth and shows the
		// interstitial once.
		RuntimeEnvironment.getApplication().getSharedPreferences("Searchcount", 0).edit().putInt("quantity", 4).commit();
		SearchActivity activity = AppHost.launch();
		AppHost.type(activity, "բարև");
		String page = AppHost.pickFirstSuggestion(activity);
		// The page is a full HTML document whose body opens with the word in bold, followed by its
		// translation.
		assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.contains("<body><b>բարև</b> hello, hi"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.close_webview_button).getVisibility());
		// The picked word is now the only entry in the first dictionary's history.
		assertArrayEquals(new String[] { "բարև" }, new SearchHistory(activity).getItems(0));
		assertEquals(1, ArmdictApplication.mInterstitialAd.getTimesShown());
	}

	@Test
	public void closeShowsTheHistoryWhoseWordsShowTheirDefinition() throws Exception {
		SearchActivity activity = AppHost.launch();
		AppHost.type(activity, "գիր");
		AppHost.pickFirstSuggestion(activity);
		// Closing hides the web view and the pronounce button and shows the history table.
		activity.findViewById(R.id.close_webview_button).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.html_content).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.text_to_speech_button).getVisibility());
		TableLayout history = (TableLayout) activity.findViewById(R.id.history_list);
		assertEquals(View.VISIBLE, history.getVisibility());
		// Row 2 is the first word, because the table starts with the dictionary's name row and a
		// divider.
		TextView word = (TextView) ((ViewGroup) history.getChildAt(2)).getChildAt(0);
		assertEquals("գիրք", word.getText());
		// Clicking a history word loads its definition and hides the table again.
		word.performClick();
		assertTrue(AppHost.awaitDefinition(activity).contains("<b>գիրք</b> book"));
		assertEquals(View.GONE, history.getVisibility());
	}

	@Test
	public void arrowsCycleThroughTheDictionaries() throws Exception {
		SearchActivity activity = AppHost.launch();
		new SearchHistory(activity).addItem(1, "book");
		String[] names = activity.getResources().getStringArray(R.array.dictionary_arrays);
		TextView name = (TextView) activity.findViewById(R.id.sp_ch_dict_name);
		// Left from the first dictionary wraps around to the last name in dictionary_arrays.
		activity.findViewById(R.id.move_left).performClick();
		assertEquals(names[names.length - 1], name.getText().toString());
		// Two moves right go last, first, second: the English keyboard shows, the Armenian one is
		// gone, and the history holds book.
		activity.findViewById(R.id.move_right).performClick();
		activity.findViewById(R.id.move_right).performClick();
		assertEquals(names[1], name.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.xKeyBoardEN).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.xKeyBoardAM).getVisibility());
		TableLayout history = (TableLayout) activity.findViewById(R.id.history_list);
		assertEquals("book", ((TextView) ((ViewGroup) history.getChildAt(2)).getChildAt(0)).getText());
		// The third dictionary has no history, so the table holds only its name row and divider.
		activity.findViewById(R.id.move_right).performClick();
		assertEquals(names[2], name.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.xKeyBoardRU).getVisibility());
		assertEquals(2, history.getChildCount());
	}

	@Test
	public void allHistoryReturnsToTheSearchScreenWithTheWordsDictionary() throws Exception {
		SearchActivity search = AppHost.launch();
		new SearchHistory(search).addItem(0, "տուն");
		new SearchHistory(search).addItem(1, "house");
		HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
		TableLayout table = (TableLayout) history.findViewById(R.id.all_history_list);
		String[] names = history.getResources().getStringArray(R.array.dictionary_arrays);
		// each dictionary: its name and a divider, then each word and a divider
		assertEquals(names.length * 2 + 4, table.getChildCount());
		// Child 6 is house: name, divider, տուն and divider belong to the first dictionary, then
		// come the name and divider of the second.
		TextView house = (TextView) ((ViewGroup) table.getChildAt(6)).getChildAt(0);
		assertEquals("house", house.getText());
		house.performClick();
		// Clicking the word starts SearchActivity with an intent; building it from that intent
		// selects the second dictionary and loads house.
		SearchActivity again = Robolectric
				.buildActivity(SearchActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
		assertEquals(names[1], ((TextView) again.findViewById(R.id.sp_ch_dict_name)).getText().toString());
		assertTrue(AppHost.awaitDefinition(again).contains("<b>house</b> տուն"));
	}
}
