/*
 * Once setOptions stores a listener and makes the view focusable in touch mode, dispatchKeyEvent
 * takes over back-key events and calls the listener; with no listener set, every key follows
 * normal dispatch.
 */
package com.galvivik.rateapplib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * Root of the rate overlay: hands the back key to the listener.
 */
public class RateView extends RelativeLayout {

	private RateAppListener rateAppListener;

	public RateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOptions(Activity activity, RateAppListener rateAppListener) {
		this.rateAppListener = rateAppListener;
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and up events of a back press are consumed so nothing else reacts, but the
		// listener fires only once, on release.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && rateAppListener != null) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				rateAppListener.onBackButtonClick();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
