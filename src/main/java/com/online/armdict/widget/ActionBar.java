package com.online.armdict.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.online.armdict.R;

/**
 * The screens' own action bar: the home logo on the left, action buttons on the right.
 */
public class ActionBar extends LinearLayout {

	/** An action button: its drawable, and what a click on it does */
	public interface Action {
		int getDrawable();

		void performAction(View view);
	}

	private final ImageView homeLogo;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		homeLogo = new ImageView(context);
		homeLogo.setPadding(8, 0, 8, 0);
		addView(homeLogo);
		addView(new View(context), new LayoutParams(0, 0, 1));
	}

	public void setHomeLogo(int resId) {
		homeLogo.setImageResource(resId);
	}

	public void addAction(final Action action) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(action.getDrawable());
		button.setBackgroundResource(R.drawable.action_background);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				action.performAction(view);
			}
		});
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}
}
