/*
 * Lets an implementer supply a select request as a String.
 */
package com.symetix.main.androidlib.database;

public interface ISqlSelectMode {
	public String getSelectRequest();
}
