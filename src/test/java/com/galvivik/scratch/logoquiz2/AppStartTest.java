package com.galvivik.scratch.logoquiz2;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher's activity loads the game and opens the menu. README: mvn -q test -Dtest=AppStartTest */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheMenuThroughTheSplash() throws Exception {
        MenuActivity menu = App.launch();
        String title = ((TextView) menu.findViewById(R.id.TypeFaceTextView01)).getText().toString();
        String coins = ((TextView) menu.findViewById(R.id.txtCoins)).getText().toString();
        // Only printed; the title is not checked.
        System.out.println("Screen: " + menu.getClass().getSimpleName() + " | title: " + title + " | coins: " + coins);
        // A new game starts with 20 coins.
        assertEquals("20", coins);
    }
}
