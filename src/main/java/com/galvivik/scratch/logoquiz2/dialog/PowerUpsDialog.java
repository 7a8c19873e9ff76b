/*
 * Shows a dialog that lists three power-ups with their coin prices. The dialog closes from either
 * the OK button or the quit view. When the caller has flagged it as opened from the game, both
 * close paths first ask the hosting GameActivity to start a new level, so the flag must be set
 * before the dialog is shown.
 */
package com.galvivik.scratch.logoquiz2.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.GameActivity;
import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class PowerUpsDialog extends DialogFragment {

	/**
	 * Stays false unless isFromGame() is called. It is not saved in the fragment arguments, so a
	 * dialog recreated by the system comes back with it false.
	 */
	boolean isFromGame;
	public void isFromGame(){
		isFromGame = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_power_ups, container, false);
		
		getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		Button btnOkReset = (Button) v.findViewById(R.id.btn2Ok);
		View lyQuit = v.findViewById(R.id.imgQuit);
		Utils.setGradientBackground(v.findViewById(R.id.lyDialogCoins), getActivity(), 0.5f);
		((TextView)v.findViewById(R.id.txtScratchAgain)).setText(getString(R.string.scratch_again_text)+" (1 "+getString(R.string.coin)+")");
		((TextView)v.findViewById(R.id.txtFreezerTime)).setText(getString(R.string.freezer_time_text)+" (2 "+getString(R.string.coins)+")");
		((TextView)v.findViewById(R.id.txtRemove3)).setText(getString(R.string.remove_three_anwsers_text)+" (3 "+getString(R.string.coins)+")");
		// The OK button and the quit view share the same logic. With the flag set, the cast
		// requires the host activity to be GameActivity.
		btnOkReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFromGame){
					((GameActivity)getActivity()).setNewLevel();
				}
				dismiss();
			}
		});
		lyQuit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFromGame){
					((GameActivity)getActivity()).setNewLevel();
				}
				dismiss();
			}
		});
		
		return v;
	}
}
