/*
 * Shows the in-game menu dialog with a sound toggle, a menu button and a quit image. The sound
 * state lives in default SharedPreferences under "pref_sound_on", and the icon is drawn from that
 * stored value when the dialog opens and again on each toggle. The menu and quit clicks go to an
 * optional GenericDialogListener and then close the dialog.
 */
package com.galvivik.scratch.logoquiz2.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.interfaces.GenericDialogListener;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class GameMenuDialog extends DialogFragment {
	
	/**
	 * This may stay null; every click handler checks it before calling.
	 */
	private GenericDialogListener genericDialogListener;
	
	public void setDataChangedListener(GenericDialogListener genericDialogListener) {
		this.genericDialogListener = genericDialogListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.dialog_game_menu, container, false);
		getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
	    Utils.setGradientBackground(v.findViewById(R.id.lyDialogCoins),getActivity(),0.5F);
	    
	    final ImageButton btnSound = (ImageButton) v.findViewById(R.id.btnSound);
	    Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
	    ImageView imgQuit = (ImageView) v.findViewById(R.id.imgQuit);
	    
	    final SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    // A missing key counts as sound on, so a fresh install shows the sound-on icon.
	    boolean soundOn = prefs.getBoolean("pref_sound_on", true);
	    if (soundOn) {
	    	btnSound.setImageResource(R.drawable.ic_sound_on);
		}else{
			btnSound.setImageResource(R.drawable.ic_sound_off);
		}
	    
	    btnSound.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// The handler reads the preference again on each click instead of reusing soundOn,
				// so several taps keep flipping between the stored values: true then false then
				// true.
				boolean soundNow = prefs.getBoolean("pref_sound_on", true);
				
				if (soundNow==true) {
					btnSound.setImageResource(R.drawable.ic_sound_off);
					// commit writes synchronously, so other screens that read the key after this
					// click see the new value.
					prefs.edit().putBoolean("pref_sound_on", false).commit();
				}else{
					btnSound.setImageResource(R.drawable.ic_sound_on);
					prefs.edit().putBoolean("pref_sound_on", true).commit();
				}
			}
		});
	    
	    // The menu button reuses the listener's OK callback; the host decides what "menu" means
	    // there.
	    btnMenu.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(genericDialogListener!=null){
					genericDialogListener.onClickGenDialogBtnOk();
				}
				dismiss();				
			}
		});
	    
	    // Quit notifies the listener first, then closes the dialog, just as the menu button does.
	    imgQuit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(genericDialogListener!=null){
					genericDialogListener.onClickGenDialogBtnQuit();
				}
				dismiss();				
			}
		});
	    
		return v;
	}
}
