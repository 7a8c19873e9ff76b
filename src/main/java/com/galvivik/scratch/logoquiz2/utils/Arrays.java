package com.galvivik.scratch.logoquiz2.utils;

import java.util.Locale;

/**
 * Each per-world array holds four entries, indexed by world 0 to 3.
 */
public class Arrays {

    // Share of the cover (percent) that may be scratched in each world
    public static final int[] INITIAL_SCRATCH_PERCENTAGE = {25, 20, 15, 10};

    // Seconds to answer one logo in each world
    public static final int[] secondsRound = {10, 9, 8, 7};

    // Score factor of each world
    public static final int[] factorScoreRound = {1, 2, 3, 4};

    // Answer of each logo: logo_names[i] names assets/drawable/logo_(i + 1).jpg.
    // The logo art is missing (blank placeholders), so are their real names.
    public static final String[] logo_names = new String[Utils.SIZE_GAME_WORLDS * Utils.SIZE_WORLD_LEVELS
            * Utils.SIZE_LEVEL_SUBLEVELS];

    static {
        // Index i is named after number i + 1, with three digits: i = 0 gives "Logo 001".
        for (int i = 0; i < logo_names.length; i++) {
            logo_names[i] = String.format(Locale.US, "Logo %03d", i + 1);
        }
    }
}
