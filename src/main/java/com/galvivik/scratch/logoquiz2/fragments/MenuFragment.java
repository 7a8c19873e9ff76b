/*
 * Builds the main menu screen: a gradient-painted title, the app name, a coin counter and five
 * entries that all route through one click handler. An entry either starts another activity, swaps
 * this fragment in content_frame for a settings or rate/share fragment, opens a more-apps screen,
 * or shows the remove-ads dialog while ads are still on. The coin counter is refreshed on every
 * resume, not only when the view is created.
 */
package com.galvivik.scratch.logoquiz2.fragments;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivik.moreappslib.UtilsMoreApps;
import com.galvivik.scratch.logoquiz2.LeaderboardActivity;
import com.galvivik.scratch.logoquiz2.MyApplication;
import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.dialog.RemoveAdsDialog;
import com.galvivik.scratch.logoquiz2.interfaces.GenericDialogListener;
import com.galvivik.scratch.logoquiz2.utils.Utils;

import java.util.Locale;

public class MenuFragment extends Fragment implements GenericDialogListener, View.OnClickListener {

    public static final String TAG = "MenuFragment";
    /**
     * Kept as a field so that onResume can update it after the view is built.
     */
    private TextView txtCoins;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_menu, container, false);

        v.findViewById(R.id.lyMenuRateShare).setOnClickListener(this);
        v.findViewById(R.id.lyMenuMore).setOnClickListener(this);
        v.findViewById(R.id.lyMenuSettings).setOnClickListener(this);
        v.findViewById(R.id.lyMenuLeaderboard).setOnClickListener(this);
        v.findViewById(R.id.lyMenuRemoveAds_).setOnClickListener(this);

        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);

        TextView txtTitle = (TextView) v.findViewById(R.id.TypeFaceTextView01);
        // Draws a vertical gradient from the top of the text (y = 0) down to the extra2_25
        // dimension, going from yellow to light yellow. CLAMP repeats the end colours beyond that
        // height.
        Shader textShader = new LinearGradient(0, 0, 0, getResources().getDimension(R.dimen.extra2_25),
                new int[]{getResources().getColor(R.color.yellow), getResources().getColor(R.color.yellow_light)},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        txtTitle.getPaint().setShader(textShader);
        // Shows the app name upper-cased in the default locale with every "2" removed. Any
        // exception here leaves the layout's own text in place.
        try {
            ((TextView) v.findViewById(R.id.txtRound)).setText(getText(R.string.app_name).toString().replace("2", "").toUpperCase(Locale.getDefault()));
        } catch (Exception e) {
        }
        txtCoins = (TextView) v.findViewById(R.id.txtCoins);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, rather than in onCreateView, updates the count each time the menu
        // returns to the front.
        Utils.setCoins(txtCoins, getActivity());
    }

    @Override
    public void onClickGenDialogBtnOk() {
    }

    @Override
    public void onClickGenDialogBtnCancel() {

    }

    @Override
    public void onClickGenDialogBtnQuit() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lyMenuLeaderboard:
                startActivity(new Intent(getActivity().getApplicationContext(), LeaderboardActivity.class));
                break;

            case R.id.lyMenuSettings:
                // Replaces the menu in content_frame without adding the transaction to the back
                // stack.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
                break;

            case R.id.lyMenuRemoveAds_:
                // The dialog is shown only while pref_remove_ads is false. Once the flag is set,
                // tapping this entry does nothing.
                boolean isAdsRemoved = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("pref_remove_ads", false);
                if (!isAdsRemoved) {
                    RemoveAdsDialog removeAdsDialog = new RemoveAdsDialog();
                    removeAdsDialog.setCancelable(true);
                    removeAdsDialog.show(getActivity().getSupportFragmentManager(), "removeAdsDialog_fragment");
                }
                break;
            case R.id.lyMenuRateShare:
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new RateShareFragment()).commit();
                break;

            case R.id.lyMenuMore:
                UtilsMoreApps.launchMoreApps(getActivity(), MyApplication.ID_APP, getResources().getString(R.string.more_apps));
                break;

            default:
                break;
        }

    }

}
