package com.online.armdict;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.View;

/**
 * Application state shared by the screens: the selected dictionary and its input language, the
 * word waiting to be searched, the typing state and text to speech.
 */
public class ApplicationContext {

	/** Input language of each dictionary of dictionary_arrays, by its index */
	private static final String[] DICTIONARY_LANGS = { "am", "en", "ru", "am", "am" };

	private static ApplicationContext instance;

	private int selectedDictionary = 0;
	private String lang = DICTIONARY_LANGS[0];
	private String wordToBeSearched = "";
	private boolean isTyping;
	private boolean haveResult;
	private TextToSpeech textToSpeechObject;
	private boolean isTextToSpeechAvalable;

	public static synchronized ApplicationContext getInstance() {
		if (instance == null) {
			instance = new ApplicationContext();
		}
		return instance;
	}

	public int getSelectedDictionary() {
		return selectedDictionary;
	}

	public void setSelectedDictionary(int selectedDictionary) {
		this.selectedDictionary = selectedDictionary;
	}

	/** Returns the literal "am", "en" or "ru" */
	public String getLang() {
		return lang;
	}

	/** Sets the input language of the given dictionary */
	public void setLang(int dictionaryNumber) {
		lang = DICTIONARY_LANGS[dictionaryNumber];
	}

	public String getWordToBeSearched() {
		return wordToBeSearched;
	}

	public void setWordToBeSearched(String wordToBeSearched) {
		this.wordToBeSearched = wordToBeSearched;
	}

	public boolean isTyping() {
		return isTyping;
	}

	public void setIsTyping(boolean isTyping) {
		this.isTyping = isTyping;
	}

	public void setHaveResult(boolean haveResult) {
		this.haveResult = haveResult;
	}

	public TextToSpeech getTextToSpeechObject() {
		return textToSpeechObject;
	}

	public void setTextToSpeechObject(TextToSpeech textToSpeechObject) {
		this.textToSpeechObject = textToSpeechObject;
	}

	public boolean getIsTextToSpeechAvalable() {
		return isTextToSpeechAvalable;
	}

	public void setIsTextToSpeechAvalable(boolean isTextToSpeechAvalable) {
		this.isTextToSpeechAvalable = isTextToSpeechAvalable;
	}

	/** Request code of the text to speech data check */
	public int getTextToSpeechCode() {
		return 1;
	}

	/** Request code of the speech recognition */
	public int getSpeechToTextCode() {
		return 2;
	}

	public void showLoading(Activity activity) {
		activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}

	public void hideLoading(Activity activity) {
		activity.findViewById(R.id.loading).setVisibility(View.GONE);
	}
}
