/*
 * Shows the details of the level chosen by the static indices Utils.WORLD_SELECTED and
 * Utils.LEVEL_SELECTED. onCreateView wires the buttons, then asks Game for the GameEntity, and
 * continueCreate fills the progress, score, stars and lock state from that level once the entity
 * arrives. Play starts GameActivity at the first unanswered sub-level. Reset opens a GenericDialog
 * with this class as its listener; confirming it shows a progress panel, resets the level in the
 * database on a worker thread, then reloads the host MenuActivity's worlds and closes.
 */
package com.galvivik.scratch.logoquiz2.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.GameActivity;
import com.galvivik.scratch.logoquiz2.MenuActivity;
import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.db.UtilsDB;
import com.galvivik.scratch.logoquiz2.interfaces.GameEntityListener;
import com.galvivik.scratch.logoquiz2.interfaces.GenericDialogListener;
import com.galvivik.scratch.logoquiz2.interfaces.ResetLevelListener;
import com.galvivik.scratch.logoquiz2.model.GameEntity;
import com.galvivik.scratch.logoquiz2.model.LevelEntity;
import com.galvivik.scratch.logoquiz2.utils.Game;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class InfoLevelDialog extends DialogFragment implements OnClickListener ,GenericDialogListener{

	/**
	 * The root view is kept because continueCreate and onClickGenDialogBtnOk need it after
	 * onCreateView has returned.
	 */
	private View v;

	/**
	 * This stays null until the GameEntity callback runs, and onClick's play branch reads it.
	 */
	private LevelEntity levelSelected;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.dialog_info_level, container,false);
		getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		v.findViewById(R.id.imgQuit).setOnClickListener(this); 		
		v.findViewById(R.id.btnPlayLevel).setOnClickListener(this);
		v.findViewById(R.id.btnReset).setOnClickListener(this);
		// The reset progress panel starts hidden and appears only after the reset is confirmed.
		v.findViewById(R.id.lyResetLevel).setVisibility(View.GONE);

		Utils.setGradientBackground(v.findViewById(R.id.lyDialogCoins),getActivity(),0.5F);

		// All level-dependent views are filled inside this callback, so their content depends on
		// when Game delivers the entity.
		Game.getInstance().getGameEntity(getActivity(), new GameEntityListener() {			
			@Override
			public void onGameEntityGot(GameEntity gameEntity) {
				levelSelected = gameEntity.worldEntityList[Utils.WORLD_SELECTED].levelEntityList[Utils.LEVEL_SELECTED];
				continueCreate();
			}
		});

		return v;
	}	

	private void continueCreate(){		

		// Failed logos count as answered too. With 5 completed and 3 failed, the text reads "8/"
		// followed by the sub-level count.
		int completedLogos = levelSelected.logosCompleted + levelSelected.logosFailed;
		((TextView)v.findViewById(R.id.txtSubLevelsCompleted)).setText(completedLogos + "/" + Utils.SIZE_LEVEL_SUBLEVELS);

		((TextView)v.findViewById(R.id.txtLevelNumber)).setText(Integer.toString(Utils.LEVEL_SELECTED+1));
		((TextView)v.findViewById(R.id.txtWorldNumber)).setText(Integer.toString(Utils.WORLD_SELECTED+1));
		((TextView)v.findViewById(R.id.txtScoreInfoLevel)).setText(Integer.toString(levelSelected.score));
		((TextView)v.findViewById(R.id.txtLogosCompleted)).setText(Integer.toString(levelSelected.logosCompleted));
		((TextView)v.findViewById(R.id.txtLogosFailed)).setText(Integer.toString(levelSelected.logosFailed));

		final ImageView imgStar1 = (ImageView)v.findViewById(R.id.imgStarInfoLeve1);
		final ImageView imgStar2 = (ImageView)v.findViewById(R.id.imgStarInfoLeve2);
		final ImageView imgStar3 = (ImageView)v.findViewById(R.id.imgStarInfoLeve3);

		// Zero stars, or any value outside 1 to 3, falls to the default branch and shows all three
		// stars off.
		switch (levelSelected.stars) {
		case 1:
			imgStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
			imgStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
			imgStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
			break;
		case 2:
			imgStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
			imgStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
			imgStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
			break;
		case 3:
			imgStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
			imgStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
			imgStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating));
			break;
		default:
			imgStar1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
			imgStar2.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
			imgStar3.setImageDrawable(getResources().getDrawable(R.drawable.ic_rating_off));
			break;
		}

		// A locked level shows its lock panel in place of the buttons. INVISIBLE keeps the
		// buttons' space in the layout.
		if (levelSelected.isBlock()) {
			v.findViewById(R.id.ly_level_block).setVisibility(View.VISIBLE);
			v.findViewById(R.id.ly_buttons_info_level).setVisibility(View.INVISIBLE);
		}else{
			v.findViewById(R.id.ly_level_block).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.ly_buttons_info_level).setVisibility(View.VISIBLE);
		}

		// When every sub-level has been answered, the play button is hidden and only reset and
		// quit stay.
		if((levelSelected.logosCompleted+levelSelected.logosFailed)>=Utils.SIZE_LEVEL_SUBLEVELS){
			v.findViewById(R.id.btnPlayLevel).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgQuit:
			dismiss();
			break;
		case R.id.btnReset:
			// Passing this as the listener routes the confirm click back to onClickGenDialogBtnOk
			// below.
			Utils.setGenericDialog(getString(R.string.reset_level), getString(R.string.ok), getString(R.string.cancel), this, getFragmentManager());
			break;
		case R.id.btnPlayLevel:
			// The sub-level index is 0-based, so with 8 answered the game resumes at index 8, the
			// ninth sub-level.
			Utils.SUBLEVEL_SELECTED = levelSelected.logosCompleted+levelSelected.logosFailed;
			startActivity(new Intent(getActivity(),GameActivity.class));
			dismiss();
			break;
		default:
			break;
		}		
	}

	@Override
	public void onClickGenDialogBtnOk() {
		// The progress panel is shown on the UI thread before the reset work starts.
		v.findViewById(R.id.lyResetLevel).setVisibility(View.VISIBLE); 
		// The database reset runs off the UI thread; its completion callback has to switch back
		// before it touches views.
		new Thread(){
			public void run() {
				try {
					UtilsDB.resetLevel(getActivity(), new ResetLevelListener() {					
						@Override
						public void onGameReseted() {
							// The callback runs on the worker thread, so the reload and the
							// dismiss are posted to the UI thread. The host activity must be a
							// MenuActivity for the cast to succeed.
							getActivity().runOnUiThread(new Runnable() {								
								@Override
								public void run() {
									((MenuActivity)getActivity()).reloadWorlds();
									dismiss();
								}
							});
						}
					});
				} catch (Exception e) {
					// On an exception the trace is printed, and the dialog is neither reloaded nor
					// dismissed.
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * Nothing is needed here, because GenericDialog dismisses itself after calling this.
	 */
	@Override
	public void onClickGenDialogBtnCancel() {}
	@Override
	public void onClickGenDialogBtnQuit() {}
}
