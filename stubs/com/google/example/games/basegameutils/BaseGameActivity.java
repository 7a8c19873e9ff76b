package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Games' BaseGameActivity: no sign-in service is reached here,
 * so the sign-in that starts with the activity succeeds at once.
 */
public abstract class BaseGameActivity extends FragmentActivity {

    private GoogleApiClient apiClient;

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Signs in on the first start only; the library reconnects on every start.
        if (apiClient == null) {
            apiClient = new GoogleApiClient();
            onSignInSucceeded();
        }
    }
}
