/*
 * Wraps each GameDB write in a one-shot open, call and close sequence, so callers need only a
 * Context. Each method constructs a GameDB, which raises the shared consumer count, performs one
 * insert or update, and closes in finally to lower the count again. Exceptions from the write are
 * caught and discarded, so callers get no signal of failure. resetLevel loads the game through the
 * Game singleton's callback, clears the selected level's progress, saves it with updateLevel and
 * then notifies its listener.
 */
package com.galvivik.scratch.logoquiz2.db;

import android.content.Context;

import com.galvivik.scratch.logoquiz2.interfaces.GameEntityListener;
import com.galvivik.scratch.logoquiz2.interfaces.ResetLevelListener;
import com.galvivik.scratch.logoquiz2.model.GameEntity;
import com.galvivik.scratch.logoquiz2.model.LevelEntity;
import com.galvivik.scratch.logoquiz2.model.SubLevelEntity;
import com.galvivik.scratch.logoquiz2.model.WorldEntity;
import com.galvivik.scratch.logoquiz2.utils.Game;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class UtilsDB {

	public static void addWorld(Context context, WorldEntity worldEntity) {
		GameDB db_ = null;
	    try {
	        db_ = new GameDB(context);
		    db_.addWorld(worldEntity);
	        
	    } 
	    catch (Exception e) {
	        // Reading the message has no effect, so the failure is dropped here.
	        e.getMessage();
	    }
	    finally {
		    try {
		        // If the constructor threw, db_ is null, and the resulting exception is swallowed
		        // by the inner catch.
		        db_.close();
		    } 
		    catch (Exception ignored) {
		            
		    }
	    }
	}
	
	public static void addLevel(Context context, LevelEntity levelEntity) {
		GameDB db_ = null;
	    try {
	        db_ = new GameDB(context);
		    db_.addLevel(levelEntity);
	        
	    } 
	    catch (Exception e) {
	        e.getMessage();
	    }
	    finally {
		    try {
		        db_.close();
		    } 
		    catch (Exception ignored) {
		            
		    }
	    }
	}
	
	public static void addSubLevel(Context context, SubLevelEntity subLevelEntity) {
		GameDB db_ = null;
	    try {
	        db_ = new GameDB(context);
		    db_.addSubLevel(subLevelEntity);
	        
	    } 
	    catch (Exception e) {
	        e.getMessage();
	    }
	    finally {
		    try {
		        db_.close();
		    } 
		    catch (Exception ignored) {
		            
		    }
	    }
	}
	
	
	public static void updateWorld(Context context, WorldEntity worldEntity) {
		GameDB db_ = null;
	    try {
	        db_ = new GameDB(context);
		    db_.updateWorld(worldEntity);
	        
	    } 
	    catch (Exception e) {
	        e.getMessage();
	    }
	    finally {
		    try {
		        db_.close();
		    } 
		    catch (Exception ignored) {
		            
		    }
	    }
	}
	
	public static void updateLevel(Context context, LevelEntity levelEntity) {
		GameDB db_ = null;
	    try {
	        db_ = new GameDB(context);
		    db_.updateLevel(levelEntity);
	        
	    } 
	    catch (Exception e) {
	        e.getMessage();
	    }
	    finally {
		    try {
		        db_.close();
		    } 
		    catch (Exception ignored) {
		            
		    }
	    }
	}
	
	public static void updateSubLevel(Context context, SubLevelEntity subLevelEntity) {
		GameDB db_ = null;
	    try {
	        db_ = new GameDB(context);
		    db_.updateSubLevel(subLevelEntity);
	        
	    } 
	    catch (Exception e) {
	        e.getMessage();
	    }
	    finally {
		    try {
		        db_.close();
		    } 
		    catch (Exception ignored) {
		            
		    }
	    }
	}
	
	
	public static void resetLevel(final Context context, final ResetLevelListener resetLevelListener) {
		Game.getInstance().getGameEntity(context, new GameEntityListener() {

			@Override
			public void onGameEntityGot(GameEntity container) {
				// The level is picked by the static world and level selections in Utils, used
				// directly as array indexes.
				LevelEntity levelEntity = container.worldEntityList[Utils.WORLD_SELECTED].levelEntityList[Utils.LEVEL_SELECTED];
				// Only the progress counters are zeroed; the blocked flag, the order and the
				// level's sublevel states are kept.
				levelEntity.logosCompleted = 0;
				levelEntity.logosFailed = 0;
				levelEntity.score = 0;
				levelEntity.stars = 0;
				UtilsDB.updateLevel(context,levelEntity);
				// Called after updateLevel returns, so the listener runs once the write has been
				// attempted.
				resetLevelListener.onGameReseted();
			}
		});		
	}
	
	
	
}
