package com.google.android.gms.common.api;

/** Stand-in for the Google Play services client: no Play services are reached here. */
public class GoogleApiClient {
}
