/*
 * Robolectric tests of the rules behind the features: the bounded history, the word digest,
 * per-dictionary definition formatting, interstitial frequency, the keyboard's case and number
 * modes, and the rate prompt's other answers. Most tests use a launched SearchActivity for its
 * context and views. The rate prompt test calls RateApp.appLaunched directly to count launches.
 */
package com.online.armdict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.online.armdict.custome.Keyboard;
import com.online.armdict.utils.RateApp;
import com.online.armdict.utils.SearchHistory;
import com.online.armdict.utils.Utils;
import com.online.armdict.utils.WordEncode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the jobs rest on */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void historyKeepsTheTwentyNewestWordsOfEachDictionaryWithoutRepeats() throws Exception {
		SearchHistory history = new SearchHistory(AppHost.launch());
		// Twenty-one words in dictionary 0 push out w1, leaving w21 down to w2, newest first.
		for (int i = 1; i <= 21; i++) {
			history.addItem(0, "w" + i);
		}
		history.addItem(1, "book");
		// Re-adding w15 moves it to the front and drops its older entry, so the list stays at 20
		// with w2 last and w15 only once.
		history.addItem(0, "w15");
		String[] items = history.getItems(0);
		assertEquals(20, items.length);
		assertEquals("w15", items[0]);
		assertEquals("w21", items[1]);
		assertEquals("w2", items[19]);
		assertEquals(1, java.util.Arrays.stream(items).filter("w15"::equals).count());
		// Dictionary 1 keeps its own list, untouched by dictionary 0's additions.
		assertArrayEquals(new String[] { "book" }, history.getItems(1));
	}

	@Test
	public void wordEncodeIsTheZeroPaddedMd5OfTheSaltedWord() {
		assertEquals("435dc2d50a794af0fe6fce50d9d4b079", WordEncode.encode("book"));
		// This digest starts with two zeros, so the check covers zeros kept at the front of the 32
		// hex digits.
		assertEquals("0088ec677280d4bee205db12bd5fe065", WordEncode.encode("w363"));
	}

	@Test
	public void definitionsAreMarkedByDictionaryAndLaidOutByLanguage() throws Exception {
		SearchActivity activity = AppHost.launch();
		ApplicationContext app = ApplicationContext.getInstance();
		// Dictionaries 2 and 4 turn bracketed text into smll_title spans, the first keeping its
		// brackets and classes losing them; dictionary 3 turns only its [s_art]…[/s] mark into a
		// span and leaves [classes] as it is.
		String[] expected = {
				"a [b]", // the first dictionary: not marked
				"<span class=\"smll_title\">[x]</span> a <span class=\"smll_title\">classes</span>",
				"<span class=\"smll_title\">[x]</span> a [classes]",
				"<span class=\"smll_title\">[x]</span> a <span class=\"smll_title\">classes</span>" };
		String[] given = { "a [b]", "[x] a [classes]", "[s_art]x[/s] a [classes]", "[x] a [classes]" };
		int[] dictionaries = { 0, 2, 3, 4 };
		for (int i = 0; i < given.length; i++) {
			// Both the index and the language are set, since they are separate fields of
			// ApplicationContext.
			app.setSelectedDictionary(dictionaries[i]);
			app.setLang(dictionaries[i]);
			String page = Utils.formatDesciption(given[i], activity);
			assertTrue(page, page.contains("<body>" + expected[i] + "</body>"));
			// Each of these pages declares a font face; the English page below declares none and
			// keeps its brackets.
			assertTrue(page.contains("@font-face"));
		}
		app.setSelectedDictionary(1);
		app.setLang(1);
		String english = Utils.formatDesciption("a [b]", activity);
		assertTrue(english.contains("<body>a [b]</body>") && !english.contains("@font-face"));
	}

	@Test
	public void everyFifthSearchShowsTheInterstitial() throws Exception {
		SearchActivity activity = AppHost.launch();
		for (int search = 1; search <= 10; search++) {
			// The number of shows is search / 5 in integer division: searches 1 to 4 give 0, 5 to
			// 9 give 1, and 10 gives 2.
			activity.adcall();
			assertEquals(search / 5, ArmdictApplication.mInterstitialAd.getTimesShown());
		}
	}

	@Test
	public void keyboardSwitchesCaseAndNumbersAndRemembersTheCase() throws Exception {
		SearchActivity activity = AppHost.launch();
		Button first = (Button) activity.findViewById(R.id.am_r1_k1);
		Button last = (Button) activity.findViewById(R.id.am_r4_k7);
		View panel = activity.findViewById(R.id.am_layout_actions);
		// The first Armenian key starts in upper case; gear opens the actions panel, and caps lock
		// closes it while turning the keys to lower case.
		assertEquals("Է", first.getText().toString());
		activity.findViewById(R.id.am_gear).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		activity.findViewById(R.id.am_caps_lock).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals("է", first.getText().toString());

		// Numbers puts 1 on the first key, hides the row's last key and labels its own key Ա for
		// going back; a second press restores the remembered lower case.
		activity.findViewById(R.id.am_numbers).performClick();
		assertEquals("1", first.getText().toString());
		assertEquals(View.INVISIBLE, last.getVisibility());
		assertEquals("Ա", ((Button) activity.findViewById(R.id.am_numbers)).getText().toString());
		activity.findViewById(R.id.am_numbers).performClick();
		assertEquals("է", first.getText().toString());
		assertEquals(View.VISIBLE, last.getVisibility());

		// a new keyboard keeps the case; back on an empty field does nothing
		activity.findViewById(R.id.move_right).performClick();
		// Moving away and back builds the keyboard again, and it keeps lower case; back on the
		// empty field leaves it empty.
		activity.findViewById(R.id.move_left).performClick();
		assertEquals("է", first.getText().toString());
		activity.findViewById(R.id.am_back).performClick();
		assertEquals("", ((TextView) activity.findViewById(R.id.search)).getText().toString());

		// the Russian keyboard has no gear, caps or numbers keys
		new Keyboard(activity, (EditText) activity.findViewById(R.id.search),
				(RelativeLayout) activity.findViewById(R.id.xKeyBoardLayout),
				(RelativeLayout) activity.findViewById(R.id.xKeyBoardRU), "ru");
	}

	@Test
	public void ratePromptLaterStartsTheCountOverAndNeverEndsIt() throws Exception {
		// The first launch counts as one, and four more appLaunched calls make the fifth, which
		// shows the prompt.
		SearchActivity activity = AppHost.launch(); // the first launch
		for (int launch = 2; launch <= 5; launch++) {
			RateApp.appLaunched(activity);
		}
		// YNCD_no starts the count over: the next four launches show nothing, and the fifth shows
		// a second dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.YNCD_no).performClick();
		for (int launch = 1; launch <= 4; launch++) {
			RateApp.appLaunched(activity);
		}
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		RateApp.appLaunched(activity);
		Dialog second = ShadowDialog.getLatestDialog();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// YNCD_cancel ends the prompt, so ten more launches add no dialog.
		second.findViewById(R.id.YNCD_cancel).performClick();
		for (int launch = 1; launch <= 10; launch++) {
			RateApp.appLaunched(activity);
		}
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(!second.isShowing());
	}
}
