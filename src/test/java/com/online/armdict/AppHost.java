package com.online.armdict;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import com.sun.net.httpserver.HttpServer;

import dictserver.DictionaryServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The host's part: starts the app as Android does, with the dictionary server stand-in. */
final class AppHost {

	private static HttpServer server;

	/** Starts the server stand-in once and points the JVM's proxy, which OkHttp follows, at it */
	static void useServer() throws IOException {
		if (server == null) {
			server = DictionaryServer.start(0, DictionaryServer.DATA);
		}
		useProxyPort(server.getAddress().getPort());
	}

	static void useProxyPort(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** The launcher activity, started from its intent on the first dictionary */
	static SearchActivity launch() throws Exception {
		ApplicationContext app = ApplicationContext.getInstance();
		app.setSelectedDictionary(0);
		app.setLang(0);
		app.setWordToBeSearched("");
		app.setIsTextToSpeechAvalable(false);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (SearchActivity) Robolectric.buildActivity(launcherClass, launcher).setup().get();
	}

	/** Types the word into the search field and waits for the suggestions or the no results page */
	static AutoCompleteTextView type(SearchActivity activity, String word) throws InterruptedException {
		AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.search);
		search.setText(word);
		waitFor(() -> search.getAdapter() != null && !search.getAdapter().isEmpty()
				|| activity.findViewById(R.id.close_webview_button).getVisibility() == View.VISIBLE);
		return search;
	}

	/** Picks the first suggestion as a tap in the drop-down does; returns the page then shown */
	static String pickFirstSuggestion(SearchActivity activity) throws InterruptedException {
		AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.search);
		search.getOnItemClickListener().onItemClick(null, search.getAdapter().getView(0, null, null), 0, 0);
		return awaitDefinition(activity);
	}

	/** Waits for the definition that the web view is loading, and returns its page */
	static String awaitDefinition(SearchActivity activity) throws InterruptedException {
		ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.html_content));
		waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);
		return webView.getLastLoadDataWithBaseURL().data;
	}

	/** Runs the main looper until the condition holds; the app's workers post to it */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
