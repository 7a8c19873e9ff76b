/*
 * Tests, under Robolectric, the game data kept in the SQLite database, using App's helpers to
 * launch the app and query it. The first launch must create the world, level and sublevel rows. A
 * second launch, with the Game singleton cleared, must read back the same ids and positions.
 * Resetting a level from its info dialog must zero that level's row. Deleting one sublevel row
 * must make loading report an error and hand no game to later callers.
 */
package com.galvivik.scratch.logoquiz2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.galvivik.scratch.logoquiz2.db.UtilsDB;
import com.galvivik.scratch.logoquiz2.dialog.InfoLevelDialog;
import com.galvivik.scratch.logoquiz2.interfaces.LoadGameListener;
import com.galvivik.scratch.logoquiz2.model.GameEntity;
import com.galvivik.scratch.logoquiz2.model.LevelEntity;
import com.galvivik.scratch.logoquiz2.utils.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The game kept in SQLite: built on the first start, loaded back on the next, a level reset. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    @Test
    public void theFirstStartBuildsTheGameAndTheNextLoadsItBack() throws Exception {
        App.launch();
        // Four worlds, three of them blocked, so exactly one world is open.
        assertEquals("4 3", App.query("SELECT COUNT(*), SUM(is_block_world) FROM table_world").get(0));
        assertEquals("[WORLD_0 0]", App.query("SELECT id_world, is_block_world FROM table_world WHERE is_block_world = 0").toString());
        // 24 levels, that is 4 worlds × 6; four are open, and all four have order 0.
        assertEquals("24 4 4", App.query("SELECT COUNT(*), SUM(is_block_level = 0), SUM(is_block_level = 0 AND order_level = 0)"
                + " FROM table_level").get(0));
        // 480 sublevels, which is 4 × 6 × 20. Their 480 distinct positions all lie between 0 and
        // 479, so every position from 0 to 479 is used exactly once.
        assertEquals("480 480 0 479", App.query("SELECT COUNT(*), COUNT(DISTINCT position_sublevel), MIN(position_sublevel),"
                + " MAX(position_sublevel) FROM table_sublevel").get(0));
        // Captured before relaunching so that the loaded game can be compared against it.
        List<String> built = positions(entity());

        App.launch();
        GameEntity loaded = entity();
        // Equal lists mean positions are read back rather than shuffled again.
        assertEquals(built, positions(loaded));
        assertEquals("WORLD_3", loaded.worldEntityList[3].id);
        assertEquals("LEVEL_3_5", loaded.worldEntityList[3].levelEntityList[5].id);
    }

    @Test
    public void resettingALevelFromItsInfoDialogClearsItsCounters() throws Exception {
        MenuActivity menu = App.launch();
        LevelEntity level = entity().worldEntityList[0].levelEntityList[1];
        // 8 completed plus 3 failed is the 11 that the dialog shows as "11/20".
        level.logosCompleted = 8;
        level.logosFailed = 3;
        level.score = 420;
        level.stars = 1;
        level.setBlock(false);
        UtilsDB.updateLevel(menu, level);

        // The second level tile opens LEVEL_0_1, the row checked below.
        InfoLevelDialog info = App.openLevel(menu, 2);
        assertEquals("11/20", ((TextView) info.getView().findViewById(R.id.txtSubLevelsCompleted)).getText().toString());
        assertEquals("420", ((TextView) info.getView().findViewById(R.id.txtScoreInfoLevel)).getText().toString());
        info.getView().findViewById(R.id.btnReset).performClick();
        App.pass(50);
        // The confirmation dialog is tagged "dialog_fragment"; its OK text is clicked.
        App.click(menu.getSupportFragmentManager().findFragmentByTag("dialog_fragment").getView(), menu.getString(R.string.ok));
        // The reset lands asynchronously, so the test waits for a zero score before checking all
        // five columns.
        App.waitUntil(() -> App.levelRow("LEVEL_0_1")[2] == 0);
        assertArrayEquals(new int[]{0, 0, 0, 0, 0}, App.levelRow("LEVEL_0_1"));
    }

    @Test
    public void aSavedGameThatCannotBeLoadedIsReportedAndHandsNoGameOn() throws Exception {
        App.launch();
        // Removing one sublevel leaves the stored game incomplete for the next load.
        App.query("DELETE FROM table_sublevel WHERE id_sublevel = 'SUBLEVEL_1_2_3'");
        // The relaunch clears the singleton, so loading reads the damaged database.
        MenuActivity menu = App.launch();
        List<Object> reported = new ArrayList<>();
        Game.getInstance().loadGame(menu.getApplicationContext(), new LoadGameListener() {
            @Override
            public void onGameLoaded(Integer errorCode) {
                reported.add(errorCode);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        App.waitUntil(() -> !reported.isEmpty());
        // A non-null code marks the failed load.
        assertNotNull(reported.get(0));
        // Any game handed over would be added to the same list, so a size of 1 after 200 ms means
        // none arrived.
        Game.getInstance().getGameEntity(menu.getApplicationContext(), reported::add);
        App.pass(200);
        assertEquals(1, reported.size());
    }

    /**
     * Returns null unless getGameEntity calls back before it returns.
     */
    private static GameEntity entity() {
        GameEntity[] game = new GameEntity[1];
        Game.getInstance().getGameEntity(RuntimeEnvironment.getApplication(), gameEntity -> game[0] = gameEntity);
        return game[0];
    }

    /**
     * Flattens the 4 × 6 × 20 sublevels into "id=position" strings in world, level and sublevel
     * order, so that two games compare with equals.
     */
    private static List<String> positions(GameEntity game) {
        List<String> positions = new ArrayList<>();
        for (int w = 0; w < 4; w++) {
            for (int l = 0; l < 6; l++) {
                for (int s = 0; s < 20; s++) {
                    positions.add(game.worldEntityList[w].levelEntityList[l].subLevelEntityList[s].id + "="
                            + game.worldEntityList[w].levelEntityList[l].subLevelEntityList[s].position);
                }
            }
        }
        return positions;
    }
}
