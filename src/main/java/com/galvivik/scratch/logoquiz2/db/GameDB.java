/*
 * Persists the quiz's worlds, levels and sublevels in three SQLite tables and rebuilds them into a
 * nested GameEntity. Every GameDB instance shares one static SQLiteDatabase: the constructor opens
 * it for the first consumer, and close shuts it when the last consumer leaves, so each instance
 * should be closed exactly once. getGameEntity reads all worlds, and for each world calls
 * getWorldLevels, which for each level calls getLevelSublevels. Loading therefore runs one query
 * for the worlds, one per world row and one per level row. The add and update methods write single
 * rows matched by their text ids.
 */
package com.galvivik.scratch.logoquiz2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galvivik.scratch.logoquiz2.interfaces.LoadGameListener;
import com.galvivik.scratch.logoquiz2.model.GameEntity;
import com.galvivik.scratch.logoquiz2.model.LevelEntity;
import com.galvivik.scratch.logoquiz2.model.SubLevelEntity;
import com.galvivik.scratch.logoquiz2.model.WorldEntity;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class GameDB {

	/*
	 * 
	 * DATABASE TABLES
	 * 
	 */

	private static final String TABLE_WORLD = "table_world";

	private static final String ID_WORLD = "id_world";

	private static final String IS_BLOCK_WORLD = "is_block_world";

	private static final String ORDER_WORLD = "order_world";

	private static final String TABLE_LEVEL = "table_level";

	private static final String ID_LEVEL = "id_level";

	private static final String IS_BLOCK_LEVEL = "is_block_level";

	private static final String LOGOS_COMPLETED_LEVEL = "logos_completed_level";

	private static final String LOGOS_FAILED_LEVEL = "logos_failed_level";

	private static final String SCORE_LEVEL = "score_level";

	private static final String STARS_LEVEL = "stars_level";

	/**
	 * Column in the level table holding the id of the owning world; getWorldLevels filters on it.
	 */
	private static final String ID_WORLD_KEY = "id_world_key";

	private static final String ORDER_LEVEL = "order_level";

	private static final String TABLE_SUBLEVEL = "table_sublevel";

	private static final String ID_SUBLEVEL = "id_sublevel";

	private static final String STATE_SUBLEVEL = "state_sublevel";

	private static final String ORDER_SUBLEVEL = "order_sublevel";

	private static final String POSITION_SUBLEVEL = "position_sublevel";
	
	/**
	 * Column in the sublevel table holding the id of the owning level; getLevelSublevels filters
	 * on it.
	 */
	private static final String ID_LEVEL_KEY = "id_level_key";
	
	
	/*
	 * 
	 * DATABASE INFO
	 * 
	 */

	private static final String DATABASE_NAME = "game.db";
	private static final int DATABASE_VERSION = 1;// Increment when changing
													// database structure

	private static DatabaseHelper dbOpenHelper = null;
	/**
	 * Shared by all instances and null whenever no consumer holds the database open.
	 */
	private static SQLiteDatabase db = null;
	private static Object mutex = new Object();
	/**
	 * Number of GameDB instances constructed but not yet closed; read and changed only inside
	 * mutex.
	 */
	private static int dataBaseConsumers = 0;
	private Context ctx;
	/**
	 * Per-instance count of sublevel rows read, so a second getGameEntity on the same instance
	 * keeps counting from the previous total.
	 */
	private int progressValue = 0;

	/**
	 * Inner, non-static helper, so its constructor can record the context on the enclosing GameDB
	 * for onUpgrade to use.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			GameDB.this.ctx = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDB(db);
		}
		
		/**
		 * Each level row points at a world id and each sublevel row at a level id, through the key
		 * columns the loaders filter on.
		 */
		public void createDB(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE table_world (" + ID_WORLD + " TEXT PRIMARY KEY,"
					+ IS_BLOCK_WORLD + " INTEGER," + ORDER_WORLD + " INTEGER)");

			db.execSQL("CREATE TABLE table_level (" + ID_LEVEL + " TEXT PRIMARY KEY,"
					+ ID_WORLD_KEY + " TEXT," + IS_BLOCK_LEVEL + " INTEGER," + SCORE_LEVEL
					+ " INTEGER," + STARS_LEVEL + " INTEGER," + ORDER_LEVEL + " INTEGER,"
					+ LOGOS_COMPLETED_LEVEL + " INTEGER," + LOGOS_FAILED_LEVEL + " INTEGER, "
					+ "FOREIGN KEY(" + ID_WORLD_KEY + ") REFERENCES " + TABLE_WORLD + "("
					+ ID_WORLD + "))");

			db.execSQL("CREATE TABLE table_sublevel (" + ID_SUBLEVEL + " TEXT PRIMARY KEY,"
					+ ID_LEVEL_KEY + " TEXT," + STATE_SUBLEVEL + " INTEGER," + ORDER_SUBLEVEL
					+ " INTEGER, " + POSITION_SUBLEVEL + " INTEGER, " + " FOREIGN KEY("
					+ ID_LEVEL_KEY + ") REFERENCES " + TABLE_LEVEL + "(" + ID_LEVEL + "))");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops all three tables and recreates them empty, so raising DATABASE_VERSION
			// discards all saved progress.
			if (newVersion > oldVersion) {
				Log.v("Database Upgrade", "Database version higher than old.");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_WORLD);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEVEL);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBLEVEL);
				ctx.deleteDatabase(DATABASE_NAME);
				createDB(db);
			}
		}

	}// DatabaseHelper

	// Open the database connection
	public GameDB(Context context) {
		synchronized (mutex) {
			dataBaseConsumers++;
			// Only the first consumer opens the database; later instances reuse the shared
			// connection.
			if (db == null) {
				dbOpenHelper = new DatabaseHelper(context);
				db = dbOpenHelper.getWritableDatabase();
			}
		}
	}

	// Close the database connection.
	public void close() {
		synchronized (mutex) {
			dataBaseConsumers--;
			// With two consumers, one close leaves the count at 1 and the database open. The next
			// close reaches 0, releases the connection and clears the helper, so the next
			// constructor reopens it.
			if (db != null && dataBaseConsumers == 0) {
				db.close();
				db = null;
				dbOpenHelper = null;
			}
		}
	}

	/**
	 * Returns a GameEntity even when the query fails; worlds that were not read show up as null
	 * slots.
	 */
	public GameEntity getGameEntity(LoadGameListener loadGameListener) {
		Cursor cursor = null;
		GameEntity gameEntity = new GameEntity();
		// Fixed size from Utils; slots past the number of world rows stay null.
		WorldEntity worldEntityList[] = new WorldEntity[Utils.SIZE_GAME_WORLDS];
		try {
			cursor = db.rawQuery("SELECT " + ID_WORLD + "," + IS_BLOCK_WORLD + "," + ORDER_WORLD
					+ " FROM " + TABLE_WORLD, null);

			// Slots are filled in cursor order, and the query has no ORDER BY, so an array index
			// need not match the order column.
			int index = 0;
			while (cursor.moveToNext()) {
				WorldEntity worldEntity = new WorldEntity();
				worldEntity.id = cursor.getString(0);
				worldEntity.isBlock = cursor.getInt(1);
				worldEntity.order = cursor.getInt(2);
				worldEntityList[index] = worldEntity;
				index++;
				// getWorldLevels catches its own errors, so a world whose level load fails still
				// keeps a partly filled level array.
				worldEntity.levelEntityList = getWorldLevels(worldEntity, loadGameListener);
			}

		} catch (Throwable t) {
			Log.v(null, "Error geting in method: " + t);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		gameEntity.worldEntityList = worldEntityList;

		return gameEntity;
	}
	
	
	
	private LevelEntity[] getWorldLevels(WorldEntity world, final LoadGameListener loadGameListener) {
		Cursor cursor = null;
		LevelEntity levelEntityList[] = new LevelEntity[Utils.SIZE_WORLD_LEVELS];
		try {
			// Selects only the levels whose world key equals world.id, which is bound as a
			// parameter rather than concatenated.
			cursor = db.rawQuery("SELECT " + ID_LEVEL + "," + IS_BLOCK_LEVEL
					+ "," + LOGOS_COMPLETED_LEVEL + "," + LOGOS_FAILED_LEVEL + ","
					+ SCORE_LEVEL + ","+ STARS_LEVEL + "," + ID_WORLD_KEY + ","
					+ ORDER_LEVEL + " FROM " + TABLE_LEVEL + " WHERE " + ID_WORLD_KEY + "= ?",
					new String[]{world.id});
			int index = 0;
			while (cursor.moveToNext()) {
				LevelEntity levelEntity = new LevelEntity();
				levelEntity.id = cursor.getString(0);
				levelEntity.isBlock = cursor.getInt(1);
				levelEntity.logosCompleted = cursor.getInt(2);
				levelEntity.logosFailed = cursor.getInt(3);
				levelEntity.score = cursor.getInt(4);
				levelEntity.stars = cursor.getInt(5);
				levelEntity.idWorldKey = cursor.getString(6);
				levelEntity.order = cursor.getInt(7);
				levelEntityList[index] = levelEntity;
				index++;
				levelEntity.subLevelEntityList = getLevelSublevels(levelEntity, loadGameListener);
			}

		} catch (Throwable t) {
			Log.v(null, "Error geting in method: " + t);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return levelEntityList;
		
	}
	
	/**
	 * Reads the sublevels of one level and reports each row to the listener as it is read.
	 */
	private SubLevelEntity[] getLevelSublevels(LevelEntity level, final LoadGameListener loadGameListener) {
		Cursor cursor = null;
		SubLevelEntity subLevelEntityList[] = new SubLevelEntity[Utils.SIZE_LEVEL_SUBLEVELS];
		try {
			cursor = db.rawQuery("SELECT " + ID_SUBLEVEL + "," + ORDER_SUBLEVEL
					+ "," + STATE_SUBLEVEL + "," + POSITION_SUBLEVEL + ","
					+ ID_LEVEL_KEY + " FROM " + TABLE_SUBLEVEL + " WHERE " + ID_LEVEL_KEY + "= ?",
					new String[]{level.id});
			int index = 0;
			while (cursor.moveToNext()) {
				SubLevelEntity subLevelEntity = new SubLevelEntity();
				subLevelEntity.id = cursor.getString(0);
				subLevelEntity.order = cursor.getInt(1);
				subLevelEntity.state = cursor.getInt(2);
				subLevelEntity.position = cursor.getInt(3);
				subLevelEntity.idLevelKey = cursor.getString(4);
				subLevelEntityList[index] = subLevelEntity;
				index++;
				// The count runs across every level and world loaded by this instance, so the
				// listener sees 1, 2, 3 and so on up to the total number of sublevels, not a
				// per-level count.
				progressValue++;
				loadGameListener.onProgress(progressValue);
			}

		} catch (Throwable t) {
			Log.v(null, "Error geting in method: " + t);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return subLevelEntityList;
		
	}

	public void addWorld(WorldEntity worldEntity) {

		ContentValues cv = new ContentValues();
		cv.put(ID_WORLD, worldEntity.id);
		cv.put(IS_BLOCK_WORLD, worldEntity.isBlock);
		cv.put(ORDER_WORLD, worldEntity.order);
		
		// A duplicate id makes insert return -1 without throwing, leaving the existing row
		// untouched.
		db.insert(TABLE_WORLD, null, cv);
	}
	
	public void addLevel(LevelEntity levelEntity) {

		ContentValues cv = new ContentValues();
		cv.put(ID_LEVEL, levelEntity.id);
		cv.put(IS_BLOCK_LEVEL, levelEntity.isBlock);
		cv.put(LOGOS_COMPLETED_LEVEL, levelEntity.logosCompleted);
		cv.put(LOGOS_FAILED_LEVEL, levelEntity.logosFailed);
		cv.put(SCORE_LEVEL, levelEntity.score);
		cv.put(STARS_LEVEL, levelEntity.stars);
		cv.put(ID_WORLD_KEY, levelEntity.idWorldKey);
		cv.put(ORDER_LEVEL, levelEntity.order);
		
		db.insert(TABLE_LEVEL, null, cv);
	}
	
	public void addSubLevel(SubLevelEntity subLevel) {

		ContentValues cv = new ContentValues();
		cv.put(ID_SUBLEVEL, subLevel.id);
		cv.put(ORDER_SUBLEVEL, subLevel.order);
		cv.put(POSITION_SUBLEVEL, subLevel.position);
		cv.put(STATE_SUBLEVEL, subLevel.state);
		cv.put(ID_LEVEL_KEY, subLevel.idLevelKey);
		
		db.insert(TABLE_SUBLEVEL, null, cv);
	}
	
	
	// Update a world
	public void updateWorld(WorldEntity worldEntity) {
		ContentValues args = new ContentValues();
        args.put(IS_BLOCK_WORLD, worldEntity.isBlock);
        args.put(ORDER_WORLD, worldEntity.order);
        // Only the blocked flag and order change; the id is the match key, and an id with no row
        // updates nothing.
        db.update(TABLE_WORLD, args, ID_WORLD + "=?", new String[]{worldEntity.id});
	}
	
	// Update a level
	public void updateLevel(LevelEntity levelEntity) {
		ContentValues args = new ContentValues();
		args.put(IS_BLOCK_LEVEL, levelEntity.isBlock);
        args.put(LOGOS_COMPLETED_LEVEL, levelEntity.logosCompleted);
        args.put(LOGOS_FAILED_LEVEL, levelEntity.logosFailed);
        args.put(SCORE_LEVEL, levelEntity.score);
        args.put(STARS_LEVEL, levelEntity.stars);
        // Also rewrites the world key, so an update can move a level to another world.
        args.put(ID_WORLD_KEY, levelEntity.idWorldKey);
        args.put(ORDER_LEVEL, levelEntity.order);
        db.update(TABLE_LEVEL, args, ID_LEVEL + "=?", new String[]{levelEntity.id});
	}
	
	
	// Update a sub level
	public void updateSubLevel(SubLevelEntity subLevelEntity) {
		ContentValues args = new ContentValues();
        args.put(ORDER_SUBLEVEL, subLevelEntity.order);
        args.put(POSITION_SUBLEVEL, subLevelEntity.position);
        args.put(STATE_SUBLEVEL, subLevelEntity.state);
        args.put(ID_LEVEL_KEY, subLevelEntity.idLevelKey);
        // Rewrites the level key as well, so the sublevel follows whatever level its entity now
        // names.
        db.update(TABLE_SUBLEVEL, args, ID_SUBLEVEL + "=?", new String[]{subLevelEntity.id});
	}
	
	
	
	

}
