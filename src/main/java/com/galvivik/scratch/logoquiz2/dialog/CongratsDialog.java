/*
 * Shows a title-less dialog with a transparent window and a gradient panel that displays a coin
 * amount. The OK button and the quit image both close it. The host must call setCoins before the
 * view is built, because onCreateView reads the field only once.
 */
package com.galvivik.scratch.logoquiz2.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class CongratsDialog extends DialogFragment {
	/**
	 * The text is shown as given, with no number formatting, and stays null if setCoins was never
	 * called.
	 */
	private String coins;

	public void setCoins(String coins){
		this.coins = coins;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_congrats, container, false);
		getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
	    // The Window API needs requestFeature before the window content is set, and onCreateView
	    // runs before the returned view is attached to the dialog.
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
	    
	    // The factor passed to the gradient helper differs between dialogs: 0.5 here, 0.4 in
	    // GenericDialog.
	    Utils.setGradientBackground(v.findViewById(R.id.lyDialogCoins),getActivity(),0.5F);
	    	   
	    Button btnOkCongrats = (Button) v.findViewById(R.id.btnOkCongrats);
	    View lyQuit = v.findViewById(R.id.imgQuit);
	    TextView txtCoinsCongrtas = (TextView)v.findViewById(R.id.txtCoinsCongrtas);
	    txtCoinsCongrtas.setText(coins);
	    
	    btnOkCongrats.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
	    lyQuit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
		return v;
	}
}
