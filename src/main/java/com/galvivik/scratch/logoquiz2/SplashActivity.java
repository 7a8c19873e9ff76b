package com.galvivik.scratch.logoquiz2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.galvivik.scratch.logoquiz2.interfaces.LoadGameListener;
import com.galvivik.scratch.logoquiz2.utils.Analytics;
import com.galvivik.scratch.logoquiz2.utils.Game;

public class SplashActivity extends Activity {

	/**
	 * The menu opens only after both flags are set. Whichever of the load and the delay finishes
	 * last triggers startApp.
	 */
	private boolean loadFinish;
	private boolean timeFinish;
	private ProgressBar progressBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		timeFinish = false;
		loadFinish = false;

		//Set progress bar
		progressBar = (ProgressBar) findViewById(R.id.progressBarSplash);
		// Load progress is reported on a scale of 0 to 480.
		progressBar.setMax(480);
		progressBar.setProgress(0);

		//Analytics
		Analytics.trackScreenVisit(this, "SplashActivity");

		//Load save game
		Game.getInstance().loadGame(getApplicationContext(), new LoadGameListener() {
			@Override
			public void onGameLoaded(Integer errorCode) {
				loadFinish = true;
				startApp();
			}
			@Override
			public void onProgress(int progress) {
				progressBar.setProgress(progress);
			}
		});

		//Set delay to just not show app just open
		new DelayStartTask().execute(getApplicationContext());

	}



	/**
	 * Delay task to not show just open the activity
	 */
	public class DelayStartTask extends AsyncTask<Object, Float, Long> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Long doInBackground(Object... objects) {
			try {
				// Keeps the splash visible for at least 1.5 s. If the sleep is interrupted, the
				// delay still counts as finished.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(Long result) {
			timeFinish = true;
			startApp();
		}
	}



	/**
	 * Opens the menu once both the game load and the delay have finished
	 */
	private void startApp(){
		// Each callback calls this method, and only the call that finds both flags set opens the
		// menu and closes the splash.
		if(loadFinish && timeFinish) {
			Intent i = new Intent(this, MenuActivity.class);
			startActivity(i);
			finish();
		}
	}
}
