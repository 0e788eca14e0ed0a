/*
 * Robolectric tests of the search screen's device-bound features: the on-screen keyboards, speech
 * recognition, text to speech and the rate prompt. Each test starts SearchActivity through AppHost
 * and acts on its views with clicks and touches. Answers the platform would give are fed back
 * through the activity's shadow. What the app asked for is read from the intents it started and
 * the dialogs it showed.
 */
package com.online.armdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Jobs joined to the device: on-screen keyboard, speech to text, text to speech, rate prompt */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

	@Before
	public void useServer() throws Exception {
		// Runs before each test, so the suggestion requests started by typing reach the local
		// dictionary server through the proxy properties.
		AppHost.useServer();
	}

	/**
	 * Clicks the on-screen key tagged with the given text; a tag missing from the keyboard layout
	 * gives null, and the click then throws.
	 */
	private static void press(SearchActivity activity, String key) {
		activity.findViewById(R.id.xKeyBoardLayout).findViewWithTag(key).performClick();
	}

	@Test
	public void onScreenKeysTypeIntoTheSearchField() throws Exception {
		SearchActivity activity = AppHost.launch();
		AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.search);
		press(activity, "Բ");
		press(activity, "Ա");
		assertEquals("ԲԱ", search.getText().toString());
		// Waits until the four suggestions for ԲԱ arrive, so the back key acts only after the
		// request has answered.
		AppHost.waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() == 4);
		// A click on back removes the last letter, turning ԲԱ into Բ; a long click clears the
		// whole field.
		activity.findViewById(R.id.am_back).performClick();
		assertEquals("Բ", search.getText().toString());
		activity.findViewById(R.id.am_back).performLongClick();
		assertEquals("", search.getText().toString());

		View keyboard = activity.findViewById(R.id.xKeyBoardLayout);
		// Done hides the keyboard as INVISIBLE, and a touch down on the field shows it again.
		activity.findViewById(R.id.am_done).performClick();
		assertEquals(View.INVISIBLE, keyboard.getVisibility());
		long now = SystemClock.uptimeMillis();
		search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, keyboard.getVisibility());

		// the next dictionary's keyboard types too; Russian keeps the system keyboard
		activity.findViewById(R.id.move_right).performClick();
		// One move right selects the second dictionary, whose English keyboard has its own keys
		// and its own done button.
		press(activity, "W");
		assertEquals("W", search.getText().toString());
		activity.findViewById(R.id.en_done).performClick();
		// Returning to the first dictionary shows the keyboard again, even though en_done had
		// hidden it.
		activity.findViewById(R.id.move_left).performClick();
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		// Two moves right reach the third, Russian dictionary, where a touch on the field leaves
		// the Armenian keyboard gone.
		activity.findViewById(R.id.move_right).performClick();
		activity.findViewById(R.id.move_right).performClick();
		search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.GONE, activity.findViewById(R.id.xKeyBoardAM).getVisibility());
	}

	@Test
	public void speechFillsTheSearchFieldWhereARecognizerExists() throws Exception {
		SearchActivity activity = AppHost.launch();
		View microphone = activity.findViewById(R.id.speech_to_text_button);
		// On the English dictionary the microphone stays hidden while no activity can handle
		// recognition.
		activity.findViewById(R.id.move_right).performClick();
		assertEquals(View.INVISIBLE, microphone.getVisibility());

		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "org.example.recognizer";
		recognizer.activityInfo.name = "Recognizer";
		// Registers a handler for the recognition intent. After the next moves, the Armenian
		// dictionary still hides the microphone and the English one shows it, so both a recognizer
		// and the language decide.
		shadowOf(activity.getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		activity.findViewById(R.id.move_left).performClick();
		assertEquals(View.INVISIBLE, microphone.getVisibility());
		activity.findViewById(R.id.move_right).performClick();
		assertEquals(View.VISIBLE, microphone.getVisibility());

		microphone.performClick();
		// The click starts recognition for a result; the test answers with two candidates, and the
		// first one, water, fills the field.
		IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
		shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("water", "waiter"))));
		assertEquals("water", ((TextView) activity.findViewById(R.id.search)).getText().toString());
	}

	@Test
	public void pronounceButtonSpeaksTheWordWithoutItsBrackets() throws Exception {
		SearchActivity activity = AppHost.launch();
		// Launching starts the TTS data check for a result; a passing answer lets the app create
		// its TextToSpeech, which the test then reports as ready.
		IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		// the engine answers
		ApplicationContext app = ApplicationContext.getInstance();
		shadowOf(app.getTextToSpeechObject()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

		activity.findViewById(R.id.move_right).performClick();
		press(activity, "L");
		AppHost.waitFor(() -> ((AutoCompleteTextView) activity.findViewById(R.id.search)).getAdapter() != null);
		AppHost.pickFirstSuggestion(activity);
		View pronounce = activity.findViewById(R.id.text_to_speech_button);
		assertEquals(View.VISIBLE, pronounce.getVisibility());
		pronounce.performClick();
		// The comparison is exact, so the trailing space is part of the expected spoken text.
		assertEquals("lead ", shadowOf(app.getTextToSpeechObject()).getLastSpokenText());
	}

	@Test
	public void failedTtsCheckAsksToInstallAndArmenianHasNoPronounceButton() throws Exception {
		SearchActivity activity = AppHost.launch();
		IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
		// A failing check makes the app start the install-data intent.
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());

		// Marks TTS as available, so a hidden button here comes from the Armenian language and not
		// from a missing engine.
		ApplicationContext.getInstance().setIsTextToSpeechAvalable(true);
		AppHost.type(activity, "բարև");
		AppHost.pickFirstSuggestion(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.text_to_speech_button).getVisibility());
	}

	@Test
	public void ratePromptComesOnTheFifthLaunchAndRateEndsIt() throws Exception {
		// Launches one to four show no dialog; the fifth shows the rate prompt.
		for (int launch = 1; launch < 5; launch++) {
			AppHost.launch();
		}
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		SearchActivity fifth = AppHost.launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(fifth.getString(R.string.rate_app), ((TextView) dialog.findViewById(R.id.YND_title)).getText().toString());
		// Yes opens the app's store page and dismisses the dialog.
		dialog.findViewById(R.id.YNCD_yes).performClick();
		assertEquals(Uri.parse("market://details?id=com.online.armdict"), shadowOf(fifth).getNextStartedActivity().getData());
		assertTrue(!dialog.isShowing());
		// Five more launches add no dialog, so rating ends the prompt.
		for (int launch = 6; launch <= 10; launch++) {
			AppHost.launch();
		}
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
