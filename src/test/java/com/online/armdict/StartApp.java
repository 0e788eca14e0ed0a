/*
 * A single Robolectric run for looking at the app rather than checking a rule. Its steps go
 * through AppHost's helpers and end with a drawn picture of the window.
 */
package com.online.armdict;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the app as Android would, with the dictionary server stand-in.
 * Moves right -Ddictionary times, types -Dword and picks its first suggestion, prints what the
 * screen shows and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.useServer();
		SearchActivity activity = AppHost.launch();
		// Integer.getInteger reads the dictionary system property and gives 0 when it is unset or
		// not a number.
		for (int i = Integer.getInteger("dictionary", 0); i > 0; i--) {
			activity.findViewById(R.id.move_right).performClick();
		}
		System.out.println("Dictionary: " + ((TextView) activity.findViewById(R.id.sp_ch_dict_name)).getText());
		String word = System.getProperty("word", "");
		// An unset word skips the search, and only the screen is drawn.
		if (!word.isEmpty()) {
			AutoCompleteTextView search = AppHost.type(activity, word);
			if (search.getAdapter() == null || search.getAdapter().isEmpty()) {
				System.out.println("No suggestions for " + word);
			} else {
				System.out.println("Picked: " + search.getAdapter().getItem(0));
				String page = AppHost.pickFirstSuggestion(activity);
				// The (?s) flag lets the greedy match run across lines from the first <style to
				// the last </style>; then all remaining tags are removed to print plain text.
				System.out.println("Definition: " + page.replaceAll("(?s)<style.*</style>", "").replaceAll("<[^>]*>", "").trim());
			}
		}
		// Runs pending main-looper work so the picture shows the final state.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes this drawing produce real pixels; the target directory must
		// exist, or opening the stream throws.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("Screen: target/screen.png");
	}
}
