package com.teldevik.messagespeaker.setters;

import android.graphics.drawable.Drawable;

/**
 * A client app entry: its label and its icon.
 */
public class SpinnerItem {

	String label;
	Drawable icon;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
