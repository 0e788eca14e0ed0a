/*
 * Runs an in-app on-screen keyboard for one EditText, with an Armenian ("am"), English ("en") or
 * Russian ("ru") layout found by view ids in the host activity. The constructor picks the id array
 * for the language. setKeys then finds the buttons and measures the screen, and setSpecialKeys
 * sizes the control keys from that width, so setKeys must run first. Every click comes back to
 * onClick: letter and symbol keys append their tag, while the control keys hide the keyboard,
 * delete text, toggle the actions panel or switch between capitals, small letters and symbols. The
 * tags on the caps and numbers keys record which mode is showing, and the caps choice is stored in
 * SharedPreferences.
 */
package com.online.armdict.custome;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.online.armdict.R;

public class Keyboard implements View.OnTouchListener, View.OnClickListener, View.OnFocusChangeListener,
		View.OnLongClickListener {
	private Activity activity;
	private ImageButton mBdone, mCapsLock, mGear, mBack;
	private EditText mEt;
	/**
	 * Typing and deleting do nothing until the EditText gains focus or setIsEdit(true) is called.
	 */
	private boolean isEdit = false;
	/**
	 * The chosen id array sets how many letter buttons exist, and its order must match the letter
	 * and symbol arrays index for index.
	 */
	private int[] currKeyboard;
	private RelativeLayout mLayout, mKLayout;
	private String lang;
	/**
	 * Compared against the caps key's tag, which addSmallLetters sets to "lower" and
	 * addCapitalLetters sets to "upper".
	 */
	private String mLower = "lower";

	private Button mBSpace, mNumbers;

	// armenian
	private String[] amSL = { "է", "թ", "փ", "ձ", "ջ", "և", "ր", "չ", "ճ", "ժ", "ք", "ո", "ե", "ռ", "տ", "ը", "ւ", "ի",
			"օ", "պ", "խ", "ա", "ս", "դ", "ֆ", "գ", "հ", "յ", "կ", "լ", "ծ", "շ", "զ", "ղ", "ց", "վ", "բ", "ն", "մ" };
	/**
	 * Index i here is the capital of index i in amSL; both have 39 entries, one per Armenian key.
	 */
	private String[] amCL = { "Է", "Թ", "Փ", "Ձ", "Ջ", "և", "Ր", "Չ", "Ճ", "Ժ", "Ք", "Ո", "Ե", "Ռ", "Տ", "Ը", "Ւ", "Ի",
			"Օ", "Պ", "Խ", "Ա", "Ս", "Դ", "Ֆ", "Գ", "Հ", "Յ", "Կ", "Լ", "Ծ", "Շ", "Զ", "Ղ", "Ց", "Վ", "Բ", "Ն", "Մ" };
	/**
	 * 32 symbols for 39 Armenian keys, so addNumbers hides the last 7 keys (indices 32 to 38).
	 */
	private String[] amNS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "!", "@", "#", "$", "%", "^", "&", "*",
			"(", ")", "-", "+", "|", "\"", "'", ":", ";", ",", "`", "«", "»", "՞" };
	private int amOrangeButtonId = R.id.am_r3_k1;
	private TableLayout layoutActions;
	private Button orangeButton;

	// english
	private String[] enSL = { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k",
			"l", "z", "x", "c", "v", "b", "n", "m" };
	private String[] enCL = { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F", "G", "H", "J", "K",
			"L", "Z", "X", "C", "V", "B", "N", "M" };
	/**
	 * 26 symbols for the 26 English keys, so no English key is hidden in symbol mode.
	 */
	private String[] enNS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "!", "@", "#", "$", "&", "*", "(", ")",
			"-", "?", "!", "\"", "'", ":", ",", "%" };
	private int enOrangeButtonId = R.id.en_r2_k1;

	// R.id's array
	private int[] amLangIds = { R.id.am_r1_k1, R.id.am_r1_k2, R.id.am_r1_k3, R.id.am_r1_k4, R.id.am_r1_k5,
			R.id.am_r1_k6, R.id.am_r1_k7, R.id.am_r1_k8, R.id.am_r1_k9, R.id.am_r1_k10, R.id.am_r2_k1, R.id.am_r2_k2,
			R.id.am_r2_k3, R.id.am_r2_k4, R.id.am_r2_k5, R.id.am_r2_k6, R.id.am_r2_k7, R.id.am_r2_k8, R.id.am_r2_k9,
			R.id.am_r2_k10, R.id.am_r2_k11, R.id.am_r3_k1, R.id.am_r3_k2, R.id.am_r3_k3, R.id.am_r3_k4, R.id.am_r3_k5,
			R.id.am_r3_k6, R.id.am_r3_k7, R.id.am_r3_k8, R.id.am_r3_k9, R.id.am_r3_k10, R.id.am_r3_k11, R.id.am_r4_k1,
			R.id.am_r4_k2, R.id.am_r4_k3, R.id.am_r4_k4, R.id.am_r4_k5, R.id.am_r4_k6, R.id.am_r4_k7 };

	private int[] enLangIds = { R.id.en_r1_k1, R.id.en_r1_k2, R.id.en_r1_k3, R.id.en_r1_k4, R.id.en_r1_k5,
			R.id.en_r1_k6, R.id.en_r1_k7, R.id.en_r1_k8, R.id.en_r1_k9, R.id.en_r1_k10, R.id.en_r2_k1, R.id.en_r2_k2,
			R.id.en_r2_k3, R.id.en_r2_k4, R.id.en_r2_k5, R.id.en_r2_k6, R.id.en_r2_k7, R.id.en_r2_k8, R.id.en_r2_k9,
			R.id.en_r3_k1, R.id.en_r3_k2, R.id.en_r3_k3, R.id.en_r3_k4, R.id.en_r3_k5, R.id.en_r3_k6, R.id.en_r3_k7 };

	/**
	 * Buttons in the same order as currKeyboard; each button's tag is the text it inserts.
	 */
	private Button[] mB;
	/**
	 * Empty, so the Russian layout gets no letter buttons and only space, done and back are wired.
	 */
	private int[] ruLangIds = {};
	private int mWindowWidth;
	/**
	 * Standard key width in pixels: one eleventh of the screen width less 4dp.
	 */
	private int keyWidth;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public Keyboard(Activity activity, EditText mEt, RelativeLayout mLayout, RelativeLayout mKLayout, String lang) {
		this.activity = activity;
		this.lang = lang;

		if (lang == "am")
			currKeyboard = amLangIds;
		if (this.lang == "en")
			currKeyboard = enLangIds;
		if (this.lang == "ru")
			currKeyboard = ruLangIds;

		// The stored "caps_lock_pressed" flag in this file carries the letter case between
		// keyboards.
		prefs = activity.getBaseContext().getSharedPreferences("apprater", Activity.MODE_PRIVATE);
		editor = prefs.edit();

		// setKeys fills mWindowWidth and the special-key fields that setSpecialKeys reads, so the
		// two calls must stay in this order.
		try {

			setKeys();
			setSpecialKeys();

			this.mEt = mEt;
			this.mEt.setOnTouchListener(this);
			this.mEt.setOnFocusChangeListener(this);
			this.mEt.setOnClickListener(this);

			this.mLayout = mLayout;

			this.mKLayout = mKLayout;

		} catch (Exception e) {
			Log.w(getClass().getName(), e.toString());
		}
		// With no stored value the keyboard starts in capitals. Each letter switch writes this
		// flag, so the chosen case carries over to the next Keyboard. Russian has no letter keys.
		if (lang != "ru") {
			if (prefs.getBoolean("caps_lock_pressed", true)) {
				addCapitalLetters();
			} else {
				addSmallLetters();
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the field suppresses the system keyboard and shows this one; returning true
		// marks the touch as consumed.
		if (v == mEt) {
			hideDefaultKeyboard();
			enableKeyboard();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == mBdone)
			disableKeyboard();
		else if (v == mBack)
			deleteLastCharacter(v);
		else if (v == mGear)
			openActions(v);
		else if (v == mCapsLock) {
			// if layout is open, then close it
			if (layoutActions.getVisibility() == LinearLayout.INVISIBLE)
				layoutActions.setVisibility(LinearLayout.VISIBLE);
			else
				layoutActions.setVisibility(LinearLayout.INVISIBLE);
			// A "lower" tag means small letters are showing, so the click switches to capitals,
			// and any other tag switches back to small letters.
			if (mCapsLock.getTag().equals(mLower)) {
				addCapitalLetters();
			} else
				addSmallLetters();
		} else if (v == mNumbers) {
			// if layout is open, then close it
			if (layoutActions.getVisibility() == LinearLayout.INVISIBLE)
				layoutActions.setVisibility(LinearLayout.VISIBLE);
			else
				layoutActions.setVisibility(LinearLayout.INVISIBLE);
			// The tag is read once before addNumbers changes it to "A", so only one of the two
			// branches below runs per click.
			String b = (String) mNumbers.getTag();
			if (b.equals("1")) {
				addNumbers();
				// Case switching makes no sense for symbols; addSmallLetters and addCapitalLetters
				// show this key again.
				mCapsLock.setVisibility(ImageButton.INVISIBLE);
			}
			if (b.equals("A")) {
				if (mCapsLock.getTag().equals(mLower))
					addSmallLetters();
				else
					addCapitalLetters();
			}
		} else {
			addText(v);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Clears the whole field without checking isEdit; returning true consumes the long press
		// so the plain click does not also delete a character.
		if (v == mBack)
			mEt.setText("");
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == mEt && hasFocus)
			isEdit = true;
	}

	private void addText(View v) {
		if (isEdit) {
			// Keys without a tag insert nothing.
			String str = (String) v.getTag();
			if (str != null)
				mEt.append(str);
		}

	}

	private void deleteLastCharacter(View v) {
		if (isEdit) {
			CharSequence str = mEt.getText();
			if (str != null && str.length() > 0) {
				// Always removes the final character, wherever the cursor is, by clearing the
				// field and appending all but the last character.
				mEt.setText("");
				mEt.append(str.subSequence(0, str.length() - 1));
			}
		}
	}

	private void openActions(View v) {
		// if layot is open, then close it
		if (layoutActions.getVisibility() == LinearLayout.INVISIBLE) {
			layoutActions.setVisibility(LinearLayout.VISIBLE);
		} else
			layoutActions.setVisibility(LinearLayout.INVISIBLE);

	}

	private void addSmallLetters() {
		mCapsLock.setVisibility(ImageButton.VISIBLE);
		if (lang == "am") {

			for (int i = 0; i < amSL.length; i++) {
				// Making every key visible undoes the seven keys that Armenian symbol mode hides.
				mB[i].setVisibility(Button.VISIBLE);
				mB[i].setText(amSL[i]);
				mB[i].setTag(amSL[i]);
			}

			// Letter mode tints this key; addNumbers sets it back to black.
			orangeButton.setTextColor(Color.parseColor("#ff2f00"));
		}
		if (lang == "en") {

			for (int i = 0; i < enSL.length; i++) {
				mB[i].setVisibility(Button.VISIBLE);
				mB[i].setText(enSL[i]);
				mB[i].setTag(enSL[i]);
			}
			orangeButton.setTextColor(Color.parseColor("#ff2f00"));
		}
		// commit writes synchronously, so the next Keyboard built reads this case.
		editor.putBoolean("caps_lock_pressed", false);
		editor.commit();

		// The numbers key now offers symbols again: tag "1" means letters are showing.
		mNumbers.setText("12.");
		mNumbers.setTag("1");

		mCapsLock.setTag("lower");
	}

	private void addCapitalLetters() {
		mCapsLock.setVisibility(ImageButton.VISIBLE);
		if (lang == "am") {
			for (int i = 0; i < amCL.length; i++) {
				mB[i].setVisibility(Button.VISIBLE);
				mB[i].setText(amCL[i]);
				mB[i].setTag(amCL[i]);
			}
			orangeButton.setTextColor(Color.parseColor("#ff2f00"));
		}
		if (lang == "en") {
			for (int i = 0; i < enCL.length; i++) {
				mB[i].setVisibility(Button.VISIBLE);
				mB[i].setText(enCL[i]);
				mB[i].setTag(enCL[i]);
			}
			orangeButton.setTextColor(Color.parseColor("#ff2f00"));
		}
		editor.putBoolean("caps_lock_pressed", true);
		editor.commit();
		mCapsLock.setTag("upper");

		mNumbers.setText("12.");
		mNumbers.setTag("1");
	}

	private void addNumbers() {

		if (lang == "am") {
			for (int i = 0; i < amNS.length; i++) {
				mB[i].setText(amNS[i]);
				mB[i].setTag(amNS[i]);
			}

			// For Armenian this hides mB[32] to mB[38], the keys past the end of amNS.
			for (int i = mB.length - 7; i < mB.length; i++) {
				mB[i].setVisibility(Button.INVISIBLE);
			}

			mNumbers.setText("Ա");
			orangeButton.setTextColor(Color.parseColor("#000000"));

		}
		if (lang == "en") {
			for (int i = 0; i < enNS.length; i++) {
				mB[i].setText(enNS[i]);
				mB[i].setTag(enNS[i]);
			}
			mNumbers.setText("A");
			orangeButton.setTextColor(Color.parseColor("#000000"));
		}

		// Tag "A" tells the next numbers click to restore letters in the case recorded by the caps
		// key's tag.
		mNumbers.setTag("A");
	}

	public void enableKeyboard() {
		mLayout.setVisibility(RelativeLayout.VISIBLE);
		mKLayout.setVisibility(RelativeLayout.VISIBLE);
	}

	public void disableKeyboard() {
		mLayout.setVisibility(RelativeLayout.INVISIBLE);
		mKLayout.setVisibility(RelativeLayout.INVISIBLE);
	}

	public void hideDefaultKeyboard() {
		// Asks the window to keep the system soft keyboard hidden while this one is in use.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void setIsEdit(boolean bool) {
		this.isEdit = bool;
	}

	private void setSpecialKeys() {

		// Recalculate standard key's width
		keyWidth = mWindowWidth / 11;
		// Repeats setKeys' width calculation. Example: 1080px wide at density 3 gives 1080 / 11 =
		// 98, minus 12 = 86.
		keyWidth -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources()
				.getDisplayMetrics());

		int heightKLayout = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, activity.getResources()
				.getDisplayMetrics());
		// In the same example keySpaceWidth is 6, and the leftover width is 1080 - 86*11 - 6*22 =
		// 2px, half of which goes into the panel margins.
		int keySpaceWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, activity.getResources().getDisplayMetrics()));
		// Calculate width for dash key
		int spaceDashTmpWidth = mWindowWidth - (keyWidth * 11) - (keySpaceWidth * 22);

		mBack.getLayoutParams().width = keyWidth;
		mBdone.getLayoutParams().width = keyWidth;
		// Russian has no gear key and no actions panel
		if (lang != "ru") {
			mGear.getLayoutParams().width = keyWidth;

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutActions.getLayoutParams();
			// Armenian right margin in the example is 86 + 6 + 1 = 93, bottom 141 (47dp), which
			// places the actions panel above the keyboard.
			if (lang == "am")
				lp.setMargins(0, 0, keyWidth + keySpaceWidth + (int) Math.round(spaceDashTmpWidth / 2.0),
						heightKLayout);
			// English right margin is three keys plus five gaps: 86*3 + 6*5 + 1 = 289.
			if (lang == "en")
				lp.setMargins(0, 0, keyWidth * 3 + keySpaceWidth * 5 + (int) Math.round(spaceDashTmpWidth / 2.0),
						heightKLayout);
			layoutActions.setLayoutParams(lp);
			// Panel width is one key plus four gaps, 86 + 24 = 110 in the example.
			layoutActions.getLayoutParams().width = keyWidth + keySpaceWidth * 4;
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBSpace.getLayoutParams();

		// The space key spans weight keys plus the 2*weight - 2 gaps between them; with weight 5
		// that is 86*5 + 8*6 = 478.
		mBSpace.getLayoutParams().width = (int) ((keyWidth * params.weight) + ((params.weight * 2) - 2) * keySpaceWidth);

	}

	private void setKeys() {
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/arnamu.ttf");

		Display display = activity.getWindowManager().getDefaultDisplay();

		// Display.getSize is used from API 13 onward; older devices fall back to getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			final Point size = new Point();

			display.getSize(size);
			mWindowWidth = size.x;
		} else {
			mWindowWidth = display.getWidth(); // deprecated
		}

		// Calculate standard key's width and
		// apply it to keys

		keyWidth = mWindowWidth / 11;
		keyWidth -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources()
				.getDisplayMetrics());

		// Finds each key button in the activity by id, in currKeyboard order, so mB[i] pairs with
		// the letter and symbol arrays at index i.
		mB = new Button[currKeyboard.length];
		for (int i = 0; i < currKeyboard.length; i++) {
			mB[i] = (Button) activity.findViewById(currKeyboard[i]);
			mB[i].setOnClickListener(this);
			mB[i].setTypeface(typeFace);
			mB[i].setWidth(keyWidth);
			// setTextSize with a bare number is in scaled pixels.
			mB[i].setTextSize(17);
		}

		// now special keys

		if (lang == "am") {
			this.orangeButton = (Button) activity.findViewById(amOrangeButtonId);
			this.mBSpace = (Button) activity.findViewById(R.id.am_space);

			this.mBdone = (ImageButton) activity.findViewById(R.id.am_done);
			this.mBack = (ImageButton) activity.findViewById(R.id.am_back);
			this.mGear = (ImageButton) activity.findViewById(R.id.am_gear);

			this.mCapsLock = (ImageButton) activity.findViewById(R.id.am_caps_lock);
			this.mNumbers = (Button) activity.findViewById(R.id.am_numbers);
			layoutActions = (TableLayout) activity.findViewById(R.id.am_layout_actions);

		}

		if (lang == "en") {
			this.orangeButton = (Button) activity.findViewById(enOrangeButtonId);
			this.mBSpace = (Button) activity.findViewById(R.id.en_space);

			this.mBdone = (ImageButton) activity.findViewById(R.id.en_done);
			this.mBack = (ImageButton) activity.findViewById(R.id.en_back);
			this.mGear = (ImageButton) activity.findViewById(R.id.en_gear);

			this.mCapsLock = (ImageButton) activity.findViewById(R.id.en_caps_lock);
			this.mNumbers = (Button) activity.findViewById(R.id.en_numbers);
			layoutActions = (TableLayout) activity.findViewById(R.id.en_layout_actions);

		}

		if (lang == "ru") {
			this.mBSpace = (Button) activity.findViewById(R.id.ru_space);

			this.mBdone = (ImageButton) activity.findViewById(R.id.ru_done);
			this.mBack = (ImageButton) activity.findViewById(R.id.ru_back);

		}

		// Space, done and back exist in all three layouts, so they are wired for every language.
		this.mBSpace.setOnClickListener(this);
		this.mBdone.setOnClickListener(this);
		// Russian has no gear, caps or numbers keys
		if (lang != "ru") {
			this.mNumbers.setTypeface(typeFace);
			this.mGear.setOnClickListener(this);
			this.mCapsLock.setOnClickListener(this);
			this.mNumbers.setOnClickListener(this);
		}

		this.mBack.setOnClickListener(this);
		// The long-click listener lets a long press on back clear the whole field.
		this.mBack.setOnLongClickListener(this);

	}

}
