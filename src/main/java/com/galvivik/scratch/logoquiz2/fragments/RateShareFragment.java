/*
 * Builds the rate-and-share screen with a coin counter and tappable rows. The rating row opens the
 * rate library's prompt with the app name and launcher icon. The share row delegates to
 * Common.share.
 */
package com.galvivik.scratch.logoquiz2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivik.rateapplib.ShowRate;
import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.utils.Common;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class RateShareFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rate_share, container, false);
        
		TextView txtCoins = (TextView)v.findViewById(R.id.txtCoins);
		// The coin count is set only once, when the view is built; it is not refreshed on resume.
		Utils.setCoins(txtCoins, getActivity());
		
        
        v.findViewById(R.id.ly_rating).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowRate.show(getActivity(), false, getString(R.string.app_name), R.drawable.ic_launcher);
            }
        });
        v.findViewById(R.id.ly_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.share(getActivity());
            }
        });
        v.findViewById(R.id.ly_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

		return v;
	}

}
