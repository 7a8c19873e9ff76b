/*
 * Offers to unlock a locked world for 100 coins stored in default shared preferences. The caller
 * must pass the world and a close listener through setParams before showing the dialog; without a
 * world, the dialog closes itself on creation. A successful unlock clears the world's block flag,
 * saves the world through UtilsDB and switches the dialog to a confirmation. The confirmation's OK
 * button, like the quit view, calls onReloadWorld before dismissing.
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
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.ShopActivity;
import com.galvivik.scratch.logoquiz2.db.UtilsDB;
import com.galvivik.scratch.logoquiz2.model.WorldEntity;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class UnlockLevelDialog extends DialogFragment{

	private WorldEntity worldEntity;
	private OnCloseDialogUnlockListener onCloseDialogUnlockListener;
	/**
	 * Set once the purchase succeeds. It decides whether the shop button acts as OK or opens the
	 * shop.
	 */
	private boolean unlock=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system without its world and listener: close it
		if (worldEntity == null) {
			dismiss();
		}
	}
	
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.dialog_unlock_level, container, false);
			
			getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
		    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			Utils.setGradientBackground(v.findViewById(R.id.lyDialogCoins), getActivity(), 0.5f);
			
			Button btnGetMoreCoinsUnlock = (Button)v.findViewById(R.id.btnGetMoreCoinsUnlock);
			TextView txtBasic = (TextView)v.findViewById(R.id.txtBasic);
			TextView txtCoinsDialog = (TextView)v.findViewById(R.id.txtCoinsDialog);
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			final int coins = prefs.getInt("pref_coins", 0);
			View ly_coins_unlock = v.findViewById(R.id.ly_coins_unlock);
			txtCoinsDialog.setText(Integer.toString(coins)+" "+getString(R.string.coins));
			final Button btnUnlockDialog = (Button)v.findViewById(R.id.btnUnlockDialog);
			
			
			// Only one of the two action buttons is visible: below 100 coins the unlock button is
			// hidden, and at 100 or more the shop button is hidden.
			if(coins<100){
				btnUnlockDialog.setVisibility(View.GONE);
			}else{
				btnGetMoreCoinsUnlock.setVisibility(View.GONE);
			}
			
			
			v.findViewById(R.id.imgQuit).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The quit view calls onReloadWorld even when nothing was bought.
					onCloseDialogUnlockListener.onReloadWorld();
					dismiss();	
				}
			});
			
			btnUnlockDialog.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Repeats the check against the snapshot taken when the view was built. For
					// example, 130 coins leaves 30 after the write.
					if(coins>=100){
						int newCoins = coins - 100;
						prefs.edit().putInt("pref_coins", newCoins).commit();
						// The world object passed to setParams is changed in place and then
						// persisted, so a caller holding that same reference sees it unlocked.
						worldEntity.setBlock(false);
						UtilsDB.updateWorld(getActivity(), worldEntity);
						// Reuse the shop button as the OK button after unlocking
						btnGetMoreCoinsUnlock.setVisibility(View.VISIBLE);
						btnGetMoreCoinsUnlock.setText(R.string.ok);
						ly_coins_unlock.setVisibility(View.GONE);
						btnUnlockDialog.setVisibility(View.GONE);
						txtBasic.setText(getString(R.string.unlock_level));
						unlock = true;
					}
					
				}
			});
			
			btnGetMoreCoinsUnlock.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(unlock){
						onCloseDialogUnlockListener.onReloadWorld();
						dismiss();
					}else{
						
						Intent i = new Intent(getActivity(), ShopActivity.class);
						startActivity(i);
						dismiss();	
					}
				}
			});
			
			
			
			
			return v;
		}
	
	/**
	 * Callback for the host. onReloadWorld runs on the quit path and on OK after an unlock, but
	 * not when the shop is opened.
	 */
	public interface OnCloseDialogUnlockListener{
		public void onReloadWorld();
	}


	public void setParams(WorldEntity worldEntity, OnCloseDialogUnlockListener onCloseDialogUnlockListener) {
		this.worldEntity = worldEntity;
		this.onCloseDialogUnlockListener = onCloseDialogUnlockListener;
		
	}
}
