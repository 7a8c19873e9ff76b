/*
 * Builds the settings screen: a sound button that flips the shared pref_sound_on flag in default
 * preferences and swaps its icon to match, and a row that opens the power-ups dialog.
 */
package com.galvivik.scratch.logoquiz2.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galvivik.scratch.logoquiz2.R;
import com.galvivik.scratch.logoquiz2.dialog.PowerUpsDialog;

/**
 * Settings: sound on or off, and the power-ups explanation
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final ImageButton btnSound = (ImageButton) v.findViewById(R.id.btnSound);
        // A missing preference counts as sound on, the same default the click handler reads.
        btnSound.setImageResource(prefs.getBoolean("pref_sound_on", true) ? R.drawable.ic_sound_on : R.drawable.ic_sound_off);
        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current value is read from preferences on each click rather than kept in a
                // field, so the toggle stays right if the flag changed elsewhere; commit writes it
                // synchronously before the icon changes.
                boolean soundOn = !prefs.getBoolean("pref_sound_on", true);
                prefs.edit().putBoolean("pref_sound_on", soundOn).commit();
                btnSound.setImageResource(soundOn ? R.drawable.ic_sound_on : R.drawable.ic_sound_off);
            }
        });

        v.findViewById(R.id.lyPowerUps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PowerUpsDialog().show(getFragmentManager(), "powerUpsDialog");
            }
        });
        return v;
    }
}
