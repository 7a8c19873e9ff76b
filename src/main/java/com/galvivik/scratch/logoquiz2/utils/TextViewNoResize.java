/*
 * A TextView subclass whose three constructors pass their arguments to the matching TextView
 * constructor and then call init, which only checks isInEditMode and does nothing in either case.
 */
package com.galvivik.scratch.logoquiz2.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewNoResize extends TextView {

	public TextViewNoResize(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		init();

	}

	public TextViewNoResize(Context context, AttributeSet attrs) {

		super(context, attrs);
		init();

	}

	public TextViewNoResize(Context context) {

		super(context);
		init();

	}

	private void init() {
		if (!isInEditMode()) {

		}
	}
}
