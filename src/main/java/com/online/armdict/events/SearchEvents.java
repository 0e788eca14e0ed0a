/*
 * Fetches suggestion lists while the user types and fetches and shows the description of a chosen
 * word. Each public call starts its own single-thread executor and runs a blocking OkHttp request
 * on that thread. Every view change is then passed back to the UI thread through runOnUiThread.
 * The constructor binds the instance to the activity's web view, search field and speech button,
 * so the activity's layout must contain those views. State shared with the rest of the app goes
 * through the ApplicationContext singleton: the selected dictionary, the typing and result flags,
 * the loading indicator and the speech engine.
 */
package com.online.armdict.events;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.armdict.ApplicationContext;
import com.online.armdict.R;
import com.online.armdict.custome.CustomeArrayAdapter;
import com.online.armdict.utils.SearchHistory;
import com.online.armdict.utils.Utils;
import com.online.armdict.utils.WordEncode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * events releted to SearchActivity (<b>SearchActivity.java</b>).<br/>
 * event methods are executing in separate thread [<b>worker</b>]<br/>
 * <ul>
 *  <li>loadAndShowWordDescription</li>
 *  <li>ACTVsetOnItemClickListener</li>
 *  <li>ACTVtextChangedListener</li>
 * </ul>
 */
public class SearchEvents {

    /**
     * Content type of the request body built by post; the GET requests below send no body.
     */
    public static final MediaType JSON
            = MediaType.get("application/json; charset=utf-8");

	private Logger logger = LoggerFactory.getLogger(SearchEvents.class);
	private ApplicationContext appContext;
	private WebView webView;
	private final AutoCompleteTextView acTextView;
	private ImageView textToSpeechButton;
	private SearchHistory searchHistory;
	/**
	 * Word whose description was requested last; the worker thread and the speech button's click
	 * listener both read it.
	 */
	private String currentWord;

	/** Reference to the parent activity */
	private static Activity activity;
	
	/**
	 * ScheduledExecutorService worker object for handling asynch operation
	 */
	private static ScheduledExecutorService worker;
	
	/**
	 * Each instance builds its own OkHttp client, and the search screen creates a new instance for
	 * every text change and item click.
	 */
	OkHttpClient client = new OkHttpClient();

	
	/**
	 * Constructor
	 */
	public SearchEvents(Activity parent) {
		// The static field is shared by all instances, so the most recently constructed instance
		// sets the activity for every one of them.
		activity = parent;
		appContext = ApplicationContext.getInstance();
		webView = (WebView) activity.findViewById(R.id.html_content);
		// draw the scroll bars inside the content
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		acTextView = (AutoCompleteTextView) activity.findViewById(R.id.search);
		textToSpeechButton = (ImageView) activity.findViewById(R.id.text_to_speech_button);
		searchHistory = new SearchHistory(parent);
	}
	
	/**
	 * Posts json with a UTF-8 JSON content type and returns the whole response body as a string,
	 * blocking the caller; try-with-resources closes the response even when reading fails.
	 */
	String post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(json, JSON);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

	
	/**
	 * ACTVtextChangedListener()<br/>
	 * This method called when we type in the search box.<br/>
	 * Searching for the suggestion list and update the view.
	 * */
	public void ACTVtextChangedListener() {

		// Nothing is fetched for empty text, so after the field is cleared the last adapter stays
		// in place.
		if (!acTextView.getText().toString().contentEquals("")) {
			Runnable run = new Runnable() {
				
				@Override
				public void run() {
					// This runnable runs on the worker, so the loading indicator is shown through
					// the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							appContext.showLoading(activity);
						}
					});
					try {
						// The trimmed text goes into the path with spaces turned into underscores
						// and into w through WordEncode, and t carries the dictionary index; for
						// example " big dog " gives the path segment "big_dog". The text is read
						// on the worker when the request is built.
						String url = "http://www.wordlookup.example/api-android/suggest/" + acTextView.getText().toString().trim().replace(" ", "_")
								+ "?t=" + appContext.getSelectedDictionary() + "&w="
								+ WordEncode.encode(acTextView.getText().toString().trim());

						Request request = new Request.Builder()
								.url(url)
								.get()
								.build();

						// Blocks the worker until a response arrives; network failures reach the
						// IOException handler below.
						Response response = client.newCall(request).execute();

						BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(response.body().byteStream()));
						StringBuffer stringBuffer = new StringBuffer("");
						String line;
						String lineSeparator = System.getProperty("line.separator");
						// Lines are joined again with the system separator; the trailing separator
						// does not stop the JSON parse.
						while ((line = bufferedReader.readLine()) != null) {
							stringBuffer.append(line + lineSeparator);
						}
						bufferedReader.close();

						String result = stringBuffer.toString();


						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(result);

							final String words[] = new String[jsonArray.length()];

							for (int i = 0; i < jsonArray.length(); i++){
								// Each element is cast straight to String, so the array must
								// contain only strings.
								words[i] = (String) jsonArray.get(i);
							}

							// An empty list clears the result flag and swaps the content area for
							// the bundled no-results page, hiding the history and speech button
							// and showing the close button.
							if(jsonArray.length() == 0) {
								appContext.setHaveResult(false);

								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										appContext.hideLoading(activity);

										webView.loadData("", "text/html", "UTF-8");
										webView.clearView();
										webView.requestLayout();
										webView.setVisibility(View.VISIBLE);
										webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
										webView.loadUrl("file:///android_asset/html/no_results.html");

										activity.findViewById(R.id.close_webview_button).setVisibility(View.VISIBLE);
										//hide the search history
										searchHistory.hideHistory(R.id.history_list);
										//hide the text to speech button
										textToSpeechButton.setVisibility(View.GONE);
									}
								});


							} else {
								appContext.setHaveResult(true);
							}

							// Runs for empty and non-empty lists, so the adapter is replaced with
							// the new words either way.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// the custom adapter with the custom typeface
									CustomeArrayAdapter adapter = new CustomeArrayAdapter(activity, R.layout.autocomplite_list_item, words);

									acTextView.setAdapter(adapter);

									if(jsonArray.length() == 0) {
										// A zero width keeps an empty suggestion popup from taking
										// up space.
										acTextView.setDropDownWidth(0);
									} else {
										acTextView.setDropDownWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
									}

									// A suggestion click clears the typing flag, so a response
									// still in flight then skips refreshing the list and hiding
									// the loader.
									if (appContext.isTyping()) {
										adapter.notifyDataSetChanged();
										appContext.hideLoading(activity);
									}
								}
							});
						} catch (JSONException e) {
							// A body that is not a JSON array only hides the loader and leaves the
							// suggestions unchanged.
							logger.info("JSONException" + e.getMessage());
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									appContext.hideLoading(activity);
								}
							});
						}



					} catch (IOException e) {
						logger.info("IOException" + e.getMessage());
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// hide loading animation
								appContext.hideLoading(activity);
							}
						});
						
						// The no-connection dialog is requested from the worker thread once the
						// loader has been hidden.
						Utils.loadInfoDialog(activity, activity.getString(R.string.attention), activity.getString(R.string.no_connection),
								activity.getString(R.string.close));
					}
				}	
			};
			// Each call gets a new executor, and shutdown lets the queued task finish before the
			// thread ends. Overlapping calls therefore run on separate threads, and their results
			// can arrive in any order.
			worker = Executors.newSingleThreadScheduledExecutor();
			worker.execute(run); // run on a separate worker thread
			worker.shutdown(); // the thread ends when the run is done
		}
	}

	/**
	 * ACTVsetOnItemClickListener()<br/>
	 * Worker Executor Method
	 * Display word description which clicking on one of the auto suggestions item
	 * */
	public void ACTVsetOnItemClickListener(TextView v) {
		// Clearing the flag here stops a pending suggestion response from refreshing the list over
		// the description.
		appContext.setIsTyping(false);
		loadAndShowWordDescription(v.getText().toString().trim());
	}

	/**
	 * loadAndShowWordDescription()<br/>
	 * Worker Executor Method
	 * Display word description when selected on searching
	 * */
	public void loadAndShowWordDescription(String word) {
		
		// Kept in a field because the worker thread and the speech button listener read the word
		// later.
		currentWord = word;
		
		// hide the close button
		activity.findViewById(R.id.close_webview_button).setVisibility(View.GONE);
		// hide the text to speech button
		activity.findViewById(R.id.text_to_speech_button).setVisibility(View.GONE);
		// hide the history
		searchHistory.hideHistory(R.id.history_list);

		// show loading animation
		appContext.showLoading(activity);

		// Before the request starts, the content area is emptied and shows the bundled loading
		// page at a fixed height with the scroll bar off; the response handler restores the
		// wrap-content height and the scroll bar.
		webView.loadData("", "text/html", "UTF-8");
		webView.clearView();
		webView.requestLayout();
		webView.setVisibility(View.VISIBLE);
		// Converts 72 dp to pixels with the display density; at density 2.0 this gives 144 px.
		webView.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, activity.getResources()
				.getDisplayMetrics());
		webView.loadUrl("file:///android_asset/html/loading.html");
		webView.setVerticalScrollBarEnabled(false);

		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				try {
					
					// add to the search history
					searchHistory.addItem(appContext.getSelectedDictionary(), currentWord);

					// Same path and query layout as the suggestion URL, plus v set to the design
					// version number from Utils.
					String url = "http://www.wordlookup.example/api-android/default/" + 
							currentWord.replace(" ", "_") + "?t="
							+ appContext.getSelectedDictionary() + "&w="
							+ WordEncode.encode(currentWord) + "&v="
							+ Utils.getDesignVersionNumber();

					Request request = new Request.Builder()
							.url(url)
							.get()
							.build();

					Response response = client.newCall(request).execute();

					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(response.body().byteStream()));
					StringBuffer stringBuffer = new StringBuffer("");
					String line;
					String lineSeparator = System.getProperty("line.separator");
					while ((line = bufferedReader.readLine()) != null) {
						stringBuffer.append(line + lineSeparator);
					}
					bufferedReader.close();

					String result = stringBuffer.toString();

					// Utils turns the raw body into the HTML shown below; this still runs on the
					// worker thread.
					final String resultResponseDescription = Utils.formatDesciption(result,
							activity);
					
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// clears all current loaded data
							webView.loadData("", "text/html", "UTF-8");
							webView.clearView();
							webView.requestLayout();
							webView.setVisibility(View.VISIBLE);
							webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
							// load the new data
							webView.loadDataWithBaseURL("file:///android_asset/",
									resultResponseDescription, "text/html", "UTF-8", "null");
							webView.setVerticalScrollBarEnabled(true);
							// hide loading animation
							appContext.hideLoading(activity);
							// show the close button
							activity.findViewById(R.id.close_webview_button)
									.setVisibility(View.VISIBLE);
							// show text to speech button if pronunciation is available
							if (Utils.isPronunciationAvalable()) {
								
								textToSpeechButton.setVisibility(View.VISIBLE);
								textToSpeechButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(final View v) {
										// Removes every parenthesised part before speaking; for
										// example "bank (river) edge" becomes "bank  edge".
										String parsedWord = currentWord.replaceAll("\\([^\\(]*\\)", ""); //remove all text inside brackets
										if (parsedWord != null && parsedWord.length() > 0) {
											// QUEUE_ADD appends to any speech already playing, so
											// repeated taps queue the word again.
											appContext.getTextToSpeechObject().speak(parsedWord,
													TextToSpeech.QUEUE_ADD, null);
										}
									}
								});
							} else {
								textToSpeechButton.setVisibility(View.GONE);
							}
						}
					});
				} catch (IOException e) {
					// After a failed fetch the loading page stays in the web view until the close
					// button hides it.
					logger.info("IOException" + e.getMessage());
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// hide loading animation
							appContext.hideLoading(activity);
							// show close button
							activity.findViewById(R.id.close_webview_button)
									.setVisibility(View.VISIBLE);
						}
					});
					Utils.loadInfoDialog(activity, activity.getString(R.string.attention),
							activity.getString(R.string.no_connection),
							activity.getString(R.string.close));
				}
			}
		};
		// Uses the same per-call executor pattern as the suggestion request.
		worker = Executors.newSingleThreadScheduledExecutor();
		worker.execute(run); // run on a separate worker thread
		worker.shutdown(); // the thread ends when the run is done
	}
}
