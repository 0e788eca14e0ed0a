package com.online.armdict;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.online.armdict.custome.Keyboard;
import com.online.armdict.events.SearchEvents;
import com.online.armdict.utils.RateApp;
import com.online.armdict.utils.SearchHistory;
import com.online.armdict.utils.Utils;
import com.online.armdict.widget.ActionBar;

import java.util.ArrayList;

/**
 * Activity for searching words in the selected dictionary.
 *
 */
public class SearchActivity extends BaseNetworkActivity {

	private ApplicationContext appContext;
	private AutoCompleteTextView acTextView;
	private String[] dictionaryNames;
	private SearchHistory searchHistory;
	int searchingquantity;
	int adrequest = 5;

	/** Reference to this object */
	private SearchActivity thisObject = this;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// draw the status bar background with the action bar colour
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		window.setStatusBarColor(getResources().getColor(R.color.actionbar_background_end));

		appContext = ApplicationContext.getInstance();
		dictionaryNames = getResources().getStringArray(R.array.dictionary_arrays);
		searchHistory = new SearchHistory(this);

		SharedPreferences pref = getSharedPreferences("Searchcount",  MODE_PRIVATE);
		searchingquantity = pref.getInt("quantity", 0);

		initBannerAd();
		contentInit();
		setupActionBar();
		// keyboard
		Typeface typefaceArnamu = Typeface.createFromAsset(getAssets(), "fonts/arnamu.ttf");
		EditText editText = (EditText) findViewById(R.id.search);
		editText.setTypeface(typefaceArnamu);
		final RelativeLayout keyboardRU = (RelativeLayout) findViewById(R.id.xKeyBoardRU);
		final RelativeLayout keyboardEN = (RelativeLayout) findViewById(R.id.xKeyBoardEN);
		final RelativeLayout keyboardAM = (RelativeLayout) findViewById(R.id.xKeyBoardAM);
		final RelativeLayout keyboardRelativeLayout = (RelativeLayout) findViewById(R.id.xKeyBoardLayout);

		// the keyboard of the current language, used for the drop down size
		RelativeLayout shownKeyboard = keyboardAM;

		// default keyboard hide and show
		if (appContext.getLang() == "am") {
			keyboardAM.setVisibility(View.VISIBLE);
			keyboardRU.setVisibility(View.GONE);
			keyboardEN.setVisibility(View.GONE);
		}
		if (appContext.getLang() == "en") {
			keyboardAM.setVisibility(View.GONE);
			keyboardRU.setVisibility(View.GONE);
			keyboardEN.setVisibility(View.VISIBLE);
			shownKeyboard = keyboardEN;
		}
		if (appContext.getLang() == "ru") {
			keyboardAM.setVisibility(View.GONE);
			keyboardRU.setVisibility(View.VISIBLE);
			keyboardEN.setVisibility(View.GONE);
			shownKeyboard = keyboardRU;
		}

		// if a word is waiting to be searched
		if (appContext.getWordToBeSearched() != "") {
			String keyword = appContext.getWordToBeSearched();
			appContext.setWordToBeSearched("");
			Utils.changeDictionary(this, appContext.getSelectedDictionary());
			SearchEvents se = new SearchEvents(this);
			se.loadAndShowWordDescription(keyword);
		}
		setupKeyboard();

		// calculating the drop down height

		int[] windowSizes = Utils.getWindowSizes(this);
		RelativeLayout.LayoutParams acTVlp = (RelativeLayout.LayoutParams) acTextView.getLayoutParams();



		RelativeLayout.LayoutParams keybordlp = (RelativeLayout.LayoutParams) shownKeyboard.getLayoutParams();


		int ddh = windowSizes[1] - acTVlp.height - acTVlp.topMargin - keybordlp.height - acTVlp.leftMargin * 2;

		if (ddh > acTVlp.height * 5) // at most 5 suggestions
			ddh = acTVlp.height * 5;

		if (ddh < (acTVlp.height * 2  - acTVlp.leftMargin))
			ddh = acTVlp.height * 2 - acTVlp.leftMargin;

		acTextView.setDropDownHeight(ddh);

		RateApp.appLaunched(this);
	}

	/** Joins the on-screen keyboard of the current language to the search field */
	private void setupKeyboard() {
		// the keyboard class has no Russian keys: Russian keeps the system keyboard
		if (appContext.getLang() == "ru") {
			acTextView.setOnTouchListener(null);
			return;
		}
		RelativeLayout keys = (RelativeLayout) findViewById(appContext.getLang() == "am" ? R.id.xKeyBoardAM : R.id.xKeyBoardEN);
		Keyboard keyboard = new Keyboard(this, acTextView, (RelativeLayout) findViewById(R.id.xKeyBoardLayout), keys,
				appContext.getLang());
		keyboard.setIsEdit(true);
		keyboard.enableKeyboard();
	}

	/**
	 * Sets up the action bar.
	 */
	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeLogo(R.drawable.icon_48);
		actionBar.addAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				Intent searchIntent = new Intent(SearchActivity.this, HistoryActivity.class);
				startActivity(searchIntent);
			}

			@Override
			public int getDrawable() {
				return R.drawable.searches_history;
			}

		});
		actionBar.addAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {

				Intent searchIntent = new Intent(SearchActivity.this, AboutActivity.class);
				startActivity(searchIntent);
			}

			@Override
			public int getDrawable() {
				return R.drawable.ic_dialog_info_ab;
			}

		});

		
	}

	private void contentInit() {
		
		Typeface typefaceArnamu = Typeface.createFromAsset(getAssets(), "fonts/arnamu.ttf");
		// Set dictionary name to display it in the text view
		TextView currentDictionary = (TextView) findViewById(R.id.sp_ch_dict_name);
		currentDictionary.setText(dictionaryNames[appContext.getSelectedDictionary()]);
		currentDictionary.setTypeface(typefaceArnamu);

		// initializing auto complete text view
		acTextView = (AutoCompleteTextView) findViewById(R.id.search);

		acTextView.setThreshold(1); // min number of chars to start suggestion
		// initializing auto complete text view event listeners
		acTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent kEvent) {
				// consume the enter key
				if (kEvent != null && kEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		
		acTextView.addTextChangedListener(new TextWatcher() {
			@Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
            }

			@Override
			public void afterTextChanged(Editable s) {

			}


			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				appContext.setIsTyping(true);
				if(isNetworkAvailable) {
					SearchEvents se = new SearchEvents(thisObject);
					se.ACTVtextChangedListener();
				}
			}
		});
		
		acTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				SearchEvents se = new SearchEvents(thisObject);
				se.ACTVsetOnItemClickListener((TextView) view);
				adcall();
			}
		});
		
		searchHistory.showHistory(R.id.history_list);

		// speech to text
		ImageView speechToTextButton = (ImageView) findViewById(R.id.speech_to_text_button);
		speechToTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				speak();
			}
		});
		// hide speech to text button if not supported by the phone
		if (!Utils.isSpeekAvalable(this)) {
			speechToTextButton.setVisibility(View.INVISIBLE);
		} else {
			speechToTextButton.setVisibility(View.VISIBLE);
		}

		// text to speech
		try {
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			startActivityForResult(checkIntent, appContext.getTextToSpeechCode());

		} catch (Exception e) {
		}


	}

	/** Counts the searches and shows the interstitial ad every adrequest searches */
	public void adcall(){
		SharedPreferences pref = getSharedPreferences("Searchcount",  MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		if(searchingquantity < adrequest-1) {
			searchingquantity++;
			ed.putInt("quantity", searchingquantity);
			ed.apply();
		}else{
			searchingquantity = 0;
			ed.putInt("quantity", searchingquantity);
			ed.apply();
			if (ArmdictApplication.mInterstitialAd != null && !isFinishing()) {
				ArmdictApplication.mInterstitialAd.show(this);
			}
		}
	}

	/** Handles the logic for the close webView button */
	public void closeWebView(View view) {
		findViewById(R.id.close_webview_button).setVisibility(View.GONE);
		findViewById(R.id.text_to_speech_button).setVisibility(View.GONE);
		findViewById(R.id.html_content).setVisibility(View.GONE);
		// showing the search history
		searchHistory.showHistory(R.id.history_list);
	}

	/** Handles the logic for the dictionary selection icon */
	public void selectDictionary(View view) {
		finish();
	}

	/** Handles the logic for the move dictionary to left button */
	public void moveDictionaryToLeft(View view) {
		int currentDicIndex = appContext.getSelectedDictionary() - 1;
		Utils.changeDictionary(this, currentDicIndex < 0 ? dictionaryNames.length - 1 : currentDicIndex);
		setupKeyboard();
		// showing the search history
		searchHistory.showHistory(R.id.history_list);
	}

	/** Handles the logic for the move dictionary to right button */
	public void moveDictionaryToRight(View view) {
		int currentDicIndex = appContext.getSelectedDictionary() + 1;
		Utils.changeDictionary(this, currentDicIndex >= dictionaryNames.length ? 0 : currentDicIndex);
		setupKeyboard();
		// showing the search history
		searchHistory.showHistory(R.id.history_list);
	}

	/** <b>speak()</b>, This method starts speech recognition for the word to search. */
	public void speak() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
		// setting the prompt and other program settings
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Արտասանեք բառը ...");

		// define the language model
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1); // number of results to show
		startActivityForResult(intent, appContext.getSpeechToTextCode());
	}

	/**
	 * onActivityResult(), handles recognition results from the
	 * RecognizerIntent and the text to speech data check.
	 *
	 * @param requestCode
	 *            , the request code
	 * @param resultCode
	 *            , the result code passed in
	 * @param data
	 *            , the result passed in
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == appContext.getSpeechToTextCode()) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				ArrayList<String> speech = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (!speech.isEmpty()) {
					String word = speech.get(0); // first word in the list
					acTextView.setText(word);
					acTextView.setSelection(acTextView.getText().length());
				}
			}
		}

		if (requestCode == appContext.getTextToSpeechCode()) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {

				appContext.setTextToSpeechObject(new TextToSpeech(this, new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							appContext.setIsTextToSpeechAvalable(true);

						} else if (status == TextToSpeech.ERROR) {
							appContext.setIsTextToSpeechAvalable(false);
						}
					}
				}));
			} else {
				try {
					Intent installIntent = new Intent();
					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installIntent);
				} catch (Exception e) {
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * onDestroy(), shutdown TextToSpeech engine.
	 */
	@Override
	public void onDestroy() {
		if (appContext.getTextToSpeechObject() != null) {
			appContext.getTextToSpeechObject().stop();
			appContext.getTextToSpeechObject().shutdown();
		}
		super.onDestroy();
	}

	public void doNothing(View view) {
	}

}
