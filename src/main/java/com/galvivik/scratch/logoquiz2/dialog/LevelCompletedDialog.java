/*
 * Shows the result of one finished sub-level and updates the stored level record. It takes the
 * scratch score, the time score and a right-or-wrong flag from the arguments, then loads the level
 * chosen by the static Utils indices. continueCreate updates the counts, score and stars, saves
 * them through UtilsDB, unlocks the next level after the final sub-level and can trigger an ad. A
 * correct answer starts ScratchScoreTask, which animates the score and reveals the Next button
 * when done; a wrong answer reveals it at once. When the dialog is dismissed, the shared sub-level
 * index moves on and GameActivity either loads the next sub-level or closes.
 */
package com.galvivik.scratch.logoquiz2.dialog;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.GameActivity;
import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.db.UtilsDB;
import com.galvivik.scratch.logoquiz2.interfaces.GameEntityListener;
import com.galvivik.scratch.logoquiz2.model.GameEntity;
import com.galvivik.scratch.logoquiz2.model.LevelEntity;
import com.galvivik.scratch.logoquiz2.utils.Game;
import com.galvivik.scratch.logoquiz2.utils.Utils;

import java.util.Locale;

public class LevelCompletedDialog extends DialogFragment  {

	/**
	 * These are the points earned for this sub-level, read from the arguments, and the level's
	 * score before they are added.
	 */
	private int currentScratchScore;
	private int currentTimeScore, currentLevelScore;
	private ImageView imgCompletedOrFailed;
	private TextView txtGuess;
	private TextView txtScoreWorld;
	private TextView txtScoreTotal;

	private View lyTotalScore;
	private Button btnNextLevel;
	/**
	 * The task is kept so onDismiss can cancel a count-up still running.
	 */
	private AsyncTask<Integer, Integer, Boolean> scratchScoreTask;
	private TextView txtScratchScore;
	private TextView txtTimeScore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.dialog_level_completed, container, false);
		getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		btnNextLevel = (Button)v.findViewById(R.id.btnNextLevel);
		txtScoreWorld = (TextView)v.findViewById(R.id.txtPointsLevelMain);
		txtScoreTotal = (TextView)v.findViewById(R.id.txtScoreTotal);
		txtScratchScore = (TextView)v.findViewById(R.id.txtScratchScore);
		txtTimeScore = (TextView)v.findViewById(R.id.txtTimeScore);
		txtGuess = (TextView)v.findViewById(R.id.txtGuess);
		lyTotalScore = v.findViewById(R.id.lyTotalScore);
		imgCompletedOrFailed = (ImageView)v.findViewById(R.id.imgCompletedOrFailed);
		// Next stays hidden until counterFinished runs, so the player cannot leave mid-animation.
		btnNextLevel.setVisibility(View.INVISIBLE);

		// The argument keys must match the caller's spelling exactly, "currentScrtachScore"
		// included; a missing key reads as 0.
		currentScratchScore = getArguments().getInt("currentScrtachScore");
		currentTimeScore =  getArguments().getInt("currentTimeScore");

		Game.getInstance().getGameEntity(getActivity(), new GameEntityListener() {			
			@Override
			public void onGameEntityGot(GameEntity gameEntity) {
				LevelEntity levelEntity = gameEntity.worldEntityList[Utils.WORLD_SELECTED].levelEntityList[Utils.LEVEL_SELECTED];
				continueCreate(v,levelEntity);
			}
		});

		return v;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// The index is raised before the bounds check. With 20 sub-levels, index 19 becomes 20,
		// and the activity closes instead of loading a new sub-level.
		Utils.SUBLEVEL_SELECTED++;

		if (scratchScoreTask!=null) {
			// cancel(true) interrupts the sleeping background thread, so the task ends without
			// calling onPostExecute.
			scratchScoreTask.cancel(true);
		}

		if (Utils.SUBLEVEL_SELECTED<Utils.SIZE_LEVEL_SUBLEVELS) {
			((GameActivity)getActivity()).setNewLevel();

		}else{
			((GameActivity)getActivity()).closeGameActivity();
		}
	}


	private void continueCreate(View v,final LevelEntity levelEntity){

		txtGuess.setText(((GameActivity)getActivity()).getSubLevelname());
		// The score is captured before this sub-level's points are added, so the count-up starts
		// from the old value.
		currentLevelScore = levelEntity.score;
		boolean level_completed_right =  getArguments().getBoolean("level_completed_right");

		if(level_completed_right){
			levelEntity.logosCompleted++;
			imgCompletedOrFailed.setImageResource(R.drawable.ic_yes_check);
			txtScoreWorld.setText(Integer.toString(currentLevelScore));
			txtTimeScore.setText(Integer.toString(currentTimeScore));
			txtScratchScore.setText(Integer.toString(currentScratchScore));
			// The total gained is scratch plus time, for example 40 + 15 = 55.
			txtScoreTotal.setText(Integer.toString(currentScratchScore + currentTimeScore));
			scratchScoreTask = new ScratchScoreTask().execute(currentLevelScore,currentScratchScore+currentTimeScore);
			// The score field is updated after the task has started with the old score; the task
			// shows the new total only when it finishes.
			levelEntity.score += currentScratchScore + currentTimeScore;

			// Stars depend only on correct logos. For example, 13 completed gives 2 stars even
			// with failures, and 6 gives 0.
			if(levelEntity.logosCompleted>=18){
				levelEntity.stars = 3;
			}else if(levelEntity.logosCompleted>=13){
				levelEntity.stars = 2;
			}else if(levelEntity.logosCompleted>=7){
				levelEntity.stars = 1;
			}else{
				levelEntity.stars = 0;
			}
		}else{
			// A wrong answer adds no points, hides the total row and shows Next right away.
			levelEntity.logosFailed++;
			lyTotalScore.setVisibility(View.GONE);
			imgCompletedOrFailed.setImageResource(R.drawable.ic_no_check);
			txtScoreWorld.setText(Integer.toString(currentLevelScore));
			counterFinished();
		}

		((TextView)v.findViewById(R.id.txtLogosCompleted)).setText(Integer.toString(levelEntity.logosCompleted));
		((TextView)v.findViewById(R.id.txtLogosFailed)).setText(Integer.toString(levelEntity.logosFailed));

		((TextView)v.findViewById(R.id.txtSubLevelsCompleted)).setText(Integer.toString(levelEntity.logosFailed+levelEntity.logosCompleted)+"/"+Utils.SIZE_LEVEL_SUBLEVELS);
		// The updated counts, score and stars are saved before the unlock and ad steps below.
		UtilsDB.updateLevel(getActivity(),levelEntity);

		// Index 19 is treated as the last sub-level here; this check runs before onDismiss raises
		// the index.
		if(Utils.SUBLEVEL_SELECTED>=19){
			btnNextLevel.setText(R.string.finish);
			// The next level is unlocked only while LEVEL_SELECTED is below 5, so LEVEL_SELECTED +
			// 1 is at most 5.
			if (Utils.LEVEL_SELECTED<5) {

				Game.getInstance().getGameEntity(getActivity().getApplicationContext(), new GameEntityListener() {			
					@Override
					public void onGameEntityGot(GameEntity gameEntity) {

						// The lock is cleared on the shared GameEntity, and the next line saves
						// the same level object.
						gameEntity.worldEntityList[Utils.WORLD_SELECTED].levelEntityList[Utils.LEVEL_SELECTED+1].setBlock(false);
						UtilsDB.updateLevel(getActivity(), gameEntity.worldEntityList[Utils.WORLD_SELECTED].levelEntityList[Utils.LEVEL_SELECTED+1]);
					}
				});
			}
		}


		// An ad is shown only when the counter already exceeds 1, and the counter is raised after
		// the check.
		if (((GameActivity)getActivity()).showAdLevelCounter>1) {
			((GameActivity)getActivity()).showAd();
		}

		((GameActivity)getActivity()).showAdLevelCounter++;

		btnNextLevel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});

		// A null second label gives the one-button layout, and a null listener makes its buttons
		// only close it.
		if(Utils.SUBLEVEL_SELECTED>=19){
			Utils.setGenericDialog(getString(R.string.congratulations)+"\n\n"+
					getString(R.string.level).toUpperCase(Locale.getDefault())+" "+(Utils.LEVEL_SELECTED+1)+"\n\n"+
					getString(R.string.completed).toUpperCase(Locale.getDefault()), getString(R.string.ok), null, null, getFragmentManager());
		}
	}	

	/**
	 * This is reached either right away on a wrong answer or from ScratchScoreTask.onPostExecute
	 * after the count-up.
	 */
	private void counterFinished(){
		btnNextLevel.setVisibility(View.VISIBLE);
		btnNextLevel.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
	}


	// Counts the level score up towards the new total in steps of 9
	private class ScratchScoreTask extends AsyncTask<Integer, Integer, Boolean>{

		/**
		 * pointsBefore holds the displayed running score and is advanced by onProgressUpdate on
		 * the UI thread.
		 */
		int pointsBefore, pointsToSum, finalScore;

		@Override
		protected Boolean doInBackground(Integer... points) {
			pointsBefore = points[0];
			pointsToSum = points[1];
			finalScore =pointsBefore + pointsToSum;
			int pointsToSum2 =pointsToSum;

			try {
				// A half-second pause comes before the count-up starts.
				Thread.sleep(500);

				// For 30 points, the loop publishes at 30, 21 and 12, then stops at 3. The display
				// steps to +9, +18 and +27, and onPostExecute sets +30.
				while (pointsToSum2>9) {
					// Each step waits 25 ms, so 30 points take about 75 ms after the first pause.
					Thread.sleep(25); 
					publishProgress(pointsToSum2);
					pointsToSum2-=9;
				}
			} catch (InterruptedException e) {	}

			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {			
			if(values[0]!=-1){
				try {
					// The displayed value moves in fixed steps of 9; the published number only
					// signals that a step happened.
					pointsBefore+=9;
					txtScoreWorld.setText(Integer.toString(pointsBefore));
				} catch (Exception e) {
				}
			}
		}


		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The exact final score is set here because steps of 9 leave a remainder below 10 that
			// the loop never shows.
			txtScoreWorld.setText(Integer.toString(finalScore));
			counterFinished();
		}
	}
}
