package com.google.android.gms.games.multiplayer.turnbased;

/** Stand-in for Play Games' turn-based match: the app only names the type. */
public interface TurnBasedMatch {
}
