/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.galvivik.scratch.logoquiz2.db;

public class LoadGameTASKOLD {

}
