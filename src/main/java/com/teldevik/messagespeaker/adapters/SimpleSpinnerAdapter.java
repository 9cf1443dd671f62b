package com.teldevik.messagespeaker.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows each label in the given layout, whose root is a TextView, for the spinner and its
 * drop-down. The items are the label Strings themselves.
 */
public class SimpleSpinnerAdapter extends ArrayAdapter<String> {

	public SimpleSpinnerAdapter(Context context, int layout, ArrayList<String> list) {
		super(context, layout, list);
	}

}
