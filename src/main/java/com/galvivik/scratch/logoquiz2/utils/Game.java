/*
 * Keeps one shared, lazily created holder for the game tree (worlds containing levels containing
 * sublevels) and loads it on a background AsyncTask. On first launch the task builds the whole
 * tree and stores each node through UtilsDB, giving every sublevel a distinct random logo index.
 * On later launches it reads the tree back through GameDB. Both paths sort every layer by its
 * order field and then report to a LoadGameListener, where a null error code means success.
 * getGameEntity returns the cached tree directly, or starts a load and forwards the tree only when
 * it succeeded.
 */
package com.galvivik.scratch.logoquiz2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galvivik.scratch.logoquiz2.db.GameDB;
import com.galvivik.scratch.logoquiz2.db.UtilsDB;
import com.galvivik.scratch.logoquiz2.interfaces.GameEntityListener;
import com.galvivik.scratch.logoquiz2.interfaces.LoadGameListener;
import com.galvivik.scratch.logoquiz2.model.GameEntity;
import com.galvivik.scratch.logoquiz2.model.LevelEntity;
import com.galvivik.scratch.logoquiz2.model.SubLevelEntity;
import com.galvivik.scratch.logoquiz2.model.WorldEntity;

import java.util.Comparator;
import java.util.Random;

public class Game {


    private static Game instance = null;
    /**
     * Cached tree, shared with the inner LoadGameTask; null until a load completes, and set back
     * to null when reading from GameDB fails.
     */
    private GameEntity gameEntity;

    protected Game() {

    }

    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }

    /**
     * Inner, non-static task, so it writes the enclosing Game's gameEntity and uses its
     * orderLists. execute must receive a Context and then a LoadGameListener, in that order,
     * because doInBackground casts objects[0] and objects[1].
     */
    public class LoadGameTask extends AsyncTask<Object, Float, Long> {

        SharedPreferences preferences;
        LoadGameListener loadGameListener;
        Context context;
        /**
         * Counts created sublevels, so onProgress sees 1 up to 480 with the current sizes (4 × 6 ×
         * 20).
         */
        private int progressValue = 0;
        /**
         * Null means success; only loadGame sets it, to 1, when reading the database throws.
         */
        private Integer errorCode = null;

        protected void onPreExecute() {

        }

        @Override
        protected Long doInBackground(Object... objects) {
            context = (Context) objects[0];
            loadGameListener = (LoadGameListener) objects[1];

            preferences = PreferenceManager.getDefaultSharedPreferences(context);

            // An absent flag reads as false, so a first launch builds and stores the tree instead
            // of reading it.
            boolean db_1_0_loaded = preferences.getBoolean("pref_db_loaded1", false);

            if (db_1_0_loaded) {
                loadGame();
            } else {
                createSystem();

                // Written only after createSystem returns; commit writes synchronously, so the
                // flag is stored before the listener hears the game is ready.
                preferences.edit().putBoolean("pref_db_loaded1", true).commit();
            }

            // Runs on the AsyncTask worker thread, not the UI thread, so listeners have to post
            // any view updates back to the main thread.
            loadGameListener.onGameLoaded(errorCode);

            return null;
        }

        /**
         * Reads the stored tree, then sorts it so callers see worlds, levels and sublevels by
         * their order field whatever order GameDB returns them in.
         */
        public void loadGame() {

            GameDB gameDB = null;

            try {
                gameDB = new GameDB(context);
                gameEntity = gameDB.getGameEntity(loadGameListener);

                orderLists(gameEntity);
                debugDB();
            } catch (Exception e) {
                // Discarding a partly read tree keeps getGameEntity from handing it out, and
                // errorCode 1 stops getGameEntity's callback from firing.
                gameEntity = null;
                errorCode = 1;
            } finally {
                // The nested try swallows close errors, including the NullPointerException raised
                // when the GameDB constructor threw and gameDB stayed null.
                try {
                    gameDB.close();
                } catch (Exception e) {

                }
            }
        }

        /**
         * Walks the same world and level loops as createSystem and reports progress per sublevel
         * slot, but never constructs SubLevelEntity objects or picks logo indices; doInBackground
         * calls createSystem, not this method.
         */
        private void createSystemOLD() {
            WorldEntity[] worldEntityList = new WorldEntity[Utils.SIZE_GAME_WORLDS];
            LevelEntity[] levelEntityList;
            SubLevelEntity[] subLevelEntityList;

            int finishRandom = 20;

            //Creo todos los mundos
            for (int i = 0; i < worldEntityList.length; i++) {

                //Tengo un mundo y contiene niveles
                worldEntityList[i] = new WorldEntity("WORLD_" + i, 1, i, null);

                if (i == 0) {
                    worldEntityList[i].isBlock = 0;
                }

                //Registramos mundo
                UtilsDB.addWorld(context, worldEntityList[i]);

                levelEntityList = new LevelEntity[Utils.SIZE_WORLD_LEVELS];

                //Creo todos los niveles
                for (int j = 0; j < levelEntityList.length; j++) {

                    //Tengo un nivel y contiene sublevels
                    levelEntityList[j] = new LevelEntity("LEVEL_" + i + "_" + j, worldEntityList[i].id, 1, 0, 0, 0, 0, null, j);

                    if (j == 0) {
                        levelEntityList[j].isBlock = 0;
                    }

                    //Registramos nivel
                    UtilsDB.addLevel(context, levelEntityList[j]);

                    subLevelEntityList = new SubLevelEntity[Utils.SIZE_LEVEL_SUBLEVELS];

                    //Creo todos los subniveles
                    for (int k = 0; k < subLevelEntityList.length; k++) {

                        //Registramos subnivel
                        UtilsDB.addSubLevel(context, subLevelEntityList[k]);

                        progressValue++;

                        loadGameListener.onProgress(progressValue);

                    }

                    finishRandom += Utils.SIZE_LEVEL_SUBLEVELS;

                    levelEntityList[j].subLevelEntityList = subLevelEntityList;
                }

                worldEntityList[i].levelEntityList = levelEntityList;
            }

            gameEntity = new GameEntity(worldEntityList);

            orderLists(gameEntity);

            debugDB();
        }

        /**
         * Builds and persists the tree depth first: each world is stored, then each of its levels,
         * then that level's sublevels. Logo indices range from 0 to logo_names.length - 1, so
         * logo_names needs at least 480 entries; with fewer, the retry loop below finds no free
         * index and never ends.
         */
        private void createSystem() {
            WorldEntity[] worldEntityList = new WorldEntity[Utils.SIZE_GAME_WORLDS];
            LevelEntity[] levelEntityList;
            SubLevelEntity[] subLevelEntityList;

            Random rand = new Random();
            int i, j, k, position;
            int startRandom = 0;
            int finishRandom = Arrays.logo_names.length - 1;

            // Elements start as null; isAlreadyInList treats null and false as free, and a slot
            // becomes true once its index is taken.
            Boolean logosUsed[] = new Boolean[Arrays.logo_names.length];

            //Creo todos los mundos
            for (i = 0; i < worldEntityList.length; i++) {

                //Tengo un mundo y contiene niveles
                worldEntityList[i] = new WorldEntity("WORLD_" + i, 1, i, null);

                // Only the first world gets isBlock 0, while the others keep the 1 passed to the
                // constructor; it is set before addWorld so the stored row carries it.
                if (i == 0) {
                    worldEntityList[i].isBlock = 0;
                }

                //Registramos mundo
                UtilsDB.addWorld(context, worldEntityList[i]);

                // Each level built below takes worldEntityList[i].id as its parent, read after
                // addWorld for this world has run; the first level of each world likewise gets
                // isBlock 0.
                levelEntityList = new LevelEntity[Utils.SIZE_WORLD_LEVELS];

                //Creo todos los niveles
                for (j = 0; j < levelEntityList.length; j++) {

                    //Tengo un nivel y contiene sublevels
                    levelEntityList[j] = new LevelEntity("LEVEL_" + i + "_" + j, worldEntityList[i].id, 1, 0, 0, 0, 0, null, j);

                    if (j == 0) {
                        levelEntityList[j].isBlock = 0;
                    }

                    //Registramos nivel
                    UtilsDB.addLevel(context, levelEntityList[j]);

                    subLevelEntityList = new SubLevelEntity[Utils.SIZE_LEVEL_SUBLEVELS];

                    //Creo todos los subniveles
                    for (k = 0; k < subLevelEntityList.length; k++) {

                        // nextInt(n) yields 0 to n - 1, so with startRandom 0 every index is
                        // reachable; the while loop redraws until it hits a free one. For example,
                        // with 500 names the 480th pick has 21 free slots, so about 24 draws are
                        // expected.
                        position = rand.nextInt((finishRandom - startRandom) + 1) + startRandom;

                        //Si no está en lista lo rellenamos sino revolvemos
                        while (isAlreadyInList(logosUsed, position)) {
                            position = rand.nextInt((finishRandom - startRandom) + 1) + startRandom;
                        }

                        // Reserves the index so no later sublevel anywhere in the game reuses it.
                        logosUsed[position] = true;

                        // position is the reserved logo index and k becomes the sublevel's order;
                        // the level id is read after addLevel for that level.
                        subLevelEntityList[k] = new SubLevelEntity("SUBLEVEL_" + i + "_" + j + "_" + k, levelEntityList[j].id, 2, position, k);

                        //Registramos subnivel
                        UtilsDB.addSubLevel(context, subLevelEntityList[k]);

                        progressValue++;

                        // Called once per sublevel on the worker thread.
                        loadGameListener.onProgress(progressValue);

                    }

                    levelEntityList[j].subLevelEntityList = subLevelEntityList;

                }

                worldEntityList[i].levelEntityList = levelEntityList;

            }

            gameEntity = new GameEntity(worldEntityList);

            // The arrays already follow i, j, k order here; sorting anyway gives the creation path
            // and the loading path the same ordering step.
            orderLists(gameEntity);

           debugDB();

        }

        public void debugDB() {
        }

        @Override
        protected void onPostExecute(Long result) {
        }

        private void log(String text) {
            Log.d("LOAD_TASK", text);
        }
    }

    /**
     * Builds a new task on each call, since an AsyncTask instance can execute only once; context
     * and listener become objects[0] and objects[1].
     */
    public void loadGame(Context context, LoadGameListener loadGameListener) {
        new LoadGameTask().execute(context, loadGameListener);
    }

    /**
     * When the tree is cached, the listener is called synchronously on the caller's thread.
     * Otherwise it is called from the loading worker thread, and only when errorCode is null, so a
     * failed load never reaches gameEntityListener.
     */
    public void getGameEntity(final Context applicationContext, final GameEntityListener gameEntityListener) {

        if (gameEntity != null) {
            gameEntityListener.onGameEntityGot(gameEntity);
        } else {

            loadGame(applicationContext, new LoadGameListener() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onGameLoaded(Integer errorCode) {
                    if (errorCode == null) {
                        gameEntityListener.onGameEntityGot(gameEntity);
                    }
                }
            });
        }
    }

    /**
     * True only when the slot holds true; null (never assigned) and false both count as free.
     * position must lie within the array bounds.
     */
    public static boolean isAlreadyInList(Boolean[] logosUsed, int position) {
        return !((logosUsed[position] == null) || (!logosUsed[position]));
    }


    /**
     * Sorts in place at all three depths, so the world array, each world's levelEntityList and
     * each level's subLevelEntityList must be non-null.
     */
    public void orderLists(GameEntity gameEntity) {

        java.util.Arrays.sort(gameEntity.worldEntityList, comparatorWorld);

        for (WorldEntity worldEntity : gameEntity.worldEntityList) {

            java.util.Arrays.sort(worldEntity.levelEntityList, comparatorLevel);

            for (LevelEntity levelEntity : worldEntity.levelEntityList) {
                java.util.Arrays.sort(levelEntity.subLevelEntityList, comparatorSubLevel);
            }

        }
    }

    /**
     * These comparators subtract orders, which stays correct while the values are small enough
     * that the difference can't overflow int; orders 3 and 1 give 2, which puts 1 first.
     */
    static Comparator<WorldEntity> comparatorWorld = new Comparator<WorldEntity>() {

        @Override
        public int compare(WorldEntity lhs, WorldEntity rhs) {
            return lhs.order - rhs.order;
        }
    };

    static Comparator<LevelEntity> comparatorLevel = new Comparator<LevelEntity>() {

        @Override
        public int compare(LevelEntity lhs, LevelEntity rhs) {
            return lhs.order - rhs.order;
        }
    };

    static Comparator<SubLevelEntity> comparatorSubLevel = new Comparator<SubLevelEntity>() {

        @Override
        public int compare(SubLevelEntity lhs, SubLevelEntity rhs) {
            return lhs.order - rhs.order;
        }
    };



}
