/*
 * Shows a reusable message dialog with one or two buttons plus a quit image. The caller passes the
 * text, the labels and an optional listener through setDataChangedListener before the view is
 * created. onCreateView picks the layout by whether a second label was given. Each button reports
 * OK, Cancel or Quit to the listener when it is present, then closes the dialog itself, so callers
 * never need to dismiss it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.interfaces.GenericDialogListener;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class GenericDialog extends DialogFragment {
	
	/**
	 * btn1Text labels the confirm button in either layout; btn2Text, when non-null, labels the
	 * cancel button.
	 */
	private String btn1Text,btn2Text,mainText;
	private GenericDialogListener genericDialogListener;

	/**
	 * Call this before the dialog is shown, because onCreateView reads these fields only once. A
	 * null listener gives buttons that only close the dialog.
	 */
	public void setDataChangedListener(String mainText, String btn1Text, String btn2Text, GenericDialogListener genericDialogListener) {
		this.genericDialogListener = genericDialogListener;
		this.btn1Text = btn1Text;
		this.btn2Text = btn2Text;
		this.mainText = mainText;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_generic, container, false);
		getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
	    // The gradient factor here is 0.4, while the other dialogs use 0.5.
	    Utils.setGradientBackground(v.findViewById(R.id.lyDialogCoins),getActivity(),0.4F);
	    
	    Button btn1Ok = (Button) v.findViewById(R.id.btn1Ok);
	    Button btn2Ok = (Button) v.findViewById(R.id.btn2Ok);
	    Button btn2Cancel = (Button) v.findViewById(R.id.btn2Cancel);
	    
	    ImageView imgQuit = (ImageView) v.findViewById(R.id.imgQuit);
	    
	    TextView txtMain = (TextView) v.findViewById(R.id.txtMain);
	    txtMain.setText(mainText);
	    
	    final View ly_one_button = v.findViewById(R.id.ly_one_button);
	    final View ly_two_buttons = v.findViewById(R.id.ly_two_buttons);
	    
	    // The second label alone picks the layout. ("Reset?", "OK", "Cancel") shows two buttons,
	    // while ("Done", "OK", null) shows the single button labelled "OK". The listener and
	    // mainText play no part in this choice.
	    if(btn2Text!=null){
	    	ly_one_button.setVisibility(View.GONE);
	    	ly_two_buttons.setVisibility(View.VISIBLE);	    	
	    	// In the two-button layout the confirm button carries the first label, not btn2Text.
	    	btn2Ok.setText(btn1Text);
	    	btn2Cancel.setText(btn2Text);
	    	btn2Ok.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(genericDialogListener!=null){
						genericDialogListener.onClickGenDialogBtnOk();
					}
					dismiss();
				}
			});
	    	
	    	// Cancel exists only in the two-button layout, so a one-button dialog never sends
	    	// onClickGenDialogBtnCancel.
	    	btn2Cancel.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(genericDialogListener!=null){
						genericDialogListener.onClickGenDialogBtnCancel();
					}
					dismiss();
				}
			});
	    	
	    }else{
	    	ly_one_button.setVisibility(View.VISIBLE);
	    	ly_two_buttons.setVisibility(View.GONE);
	    	btn1Ok.setText(btn1Text);
	    	btn1Ok.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(genericDialogListener!=null){
						genericDialogListener.onClickGenDialogBtnOk();
					}
					dismiss();				
				}
			});
	    }
	    
	    // Quit is wired in both layouts and always reports onClickGenDialogBtnQuit, never Cancel.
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
