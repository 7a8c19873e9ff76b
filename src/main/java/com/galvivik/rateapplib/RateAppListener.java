/*
 * Callback through which the rate view reports a back-button click.
 */
package com.galvivik.rateapplib;

public interface RateAppListener {
	void onBackButtonClick();
}
