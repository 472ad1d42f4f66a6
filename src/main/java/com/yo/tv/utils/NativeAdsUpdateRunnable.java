/*
 * Shows the given TextView and writes the integer captured at construction into it when run; like
 * any view change, run must happen on the UI thread.
 */
package com.yo.tv.utils;

import android.view.View;
import android.widget.TextView;

public class NativeAdsUpdateRunnable implements Runnable {
	private TextView  textView;
	private int value;
	public NativeAdsUpdateRunnable(TextView view, int Value){
		this.textView = view;
		this.value = Value;
	}

	@Override
	public void run() {
		textView.setVisibility(View.VISIBLE);
		textView.setText(String.valueOf(value));
	}
}
