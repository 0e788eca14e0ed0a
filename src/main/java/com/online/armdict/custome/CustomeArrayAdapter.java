/*
 * Returns the array adapter's row views with their typeface set to the font bundled under
 * assets/fonts; the search field's suggestion drop-down is given one of these for each suggestion
 * list.
 */
package com.online.armdict.custome;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomeArrayAdapter extends ArrayAdapter {
	Context context;

	public CustomeArrayAdapter(Context context, int textViewResourceId, Object[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Typeface typefaceArnamu = Typeface.createFromAsset(context.getAssets(), "fonts/arnamu.ttf");
		// The parent adapter inflates or reuses the row and fills in the text, so the row layout's
		// root must be a TextView for this cast.
		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setTypeface(typefaceArnamu);
		return v;
	}
}
