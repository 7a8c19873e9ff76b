/*
 * Lets the player spend 100 coins, read from default shared preferences, to set the remove-ads
 * preference. The balance is read once when the view is built and decides whether the buy button
 * or the insufficient-coins panel shows. A separate button opens ShopActivity instead. After
 * buying, the buy button becomes OK, and a second tap restarts MenuActivity.
 */
package com.galvivik.scratch.logoquiz2.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.MenuActivity;
import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.ShopActivity;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class RemoveAdsDialog extends DialogFragment{

	/**
	 * Makes the buy button a two-step control: the first tap buys, and any later tap restarts the
	 * menu.
	 */
	private boolean isBought;

	
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.dialog_ads, container, false);
			
			getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
		    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			Utils.setGradientBackground(v.findViewById(R.id.lyDialogCoins), getActivity(), 0.6f);
			Button btnGetMoreCoinsBrush = (Button)v.findViewById(R.id.btnGetMoreCoinsBrush);
			ImageView imgQuit = (ImageView)v.findViewById(R.id.imgQuit);
			
			
			View lyInsufficientCoins = v.findViewById(R.id.lyInsufficientCoins);
			View lyCoinsDoubleBrush = v.findViewById(R.id.lyCoinsDoubleBrush);
			Button btnGetItBrush = (Button)v.findViewById(R.id.btnGetItBrush);
			TextView txtDoubleBrushModifiable = (TextView)v.findViewById(R.id.txtDoubleBrushModifiable);
			
			TextView txtCoinsDialog = (TextView)v.findViewById(R.id.txtCoinsDialog);
			isBought = false;
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// This balance snapshot is used both for display and for the deduction on tap; it is
			// not read again.
			final int coins = prefs.getInt("pref_coins", 0);
			txtCoinsDialog.setText(Integer.toString(coins)+" "+getString(R.string.coins));
			
			// Exactly 100 coins is enough: 100 shows the buy button, while 99 shows the
			// insufficient-coins panel instead.
			if(coins>=100){
				lyInsufficientCoins.setVisibility(View.GONE);
				btnGetItBrush.setVisibility(View.VISIBLE);
			}else{
				lyInsufficientCoins.setVisibility(View.VISIBLE);
				btnGetItBrush.setVisibility(View.GONE);
			}
			
			imgQuit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dismiss();	
				}
			});
			
			btnGetItBrush.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!isBought){
						isBought = true;
						// Writes the snapshot minus 100, so 250 becomes 150. The coin write and
						// the flag write are two separate commits.
						int newCoins = coins - 100;
						prefs.edit().putInt("pref_coins", newCoins).commit();
						prefs.edit().putBoolean("pref_remove_ads", true).commit();
						lyCoinsDoubleBrush.setVisibility(View.GONE);
						btnGetItBrush.setText(R.string.ok);
						txtDoubleBrushModifiable.setText(getString(R.string.ads_4));
					}else{
						// Restart the menu so the ads are gone
						dismiss();
						// dismiss() only schedules the fragment's removal, so getActivity() still
						// returns the host, which is then replaced by a fresh MenuActivity.
						Intent i = new Intent(getActivity(), MenuActivity.class);
						getActivity().startActivity(i);
						getActivity().finish();
					}
					
				}
			});
			
			btnGetMoreCoinsBrush.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Opens the shop with the fragment's own startActivity, then closes the
					// dialog.
					Intent i = new Intent(getActivity(), ShopActivity.class);
					startActivity(i);
					dismiss();	
				}
			});
			
			
			
			
			return v;
		}
}
