package com.online.armdict;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import dictserver.DictionaryServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
