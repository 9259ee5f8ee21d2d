/*
 * Builds a query for the name of category catId, appending the number unquoted; for example, 5
 * gives "cat_id = 5".
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectCatNameByCatId implements ISqlSelectMode {
	public int catId;
	
	public SelectCatNameByCatId(int catId) {
		this.catId=catId;
	}
	
	@Override
	public String getSelectRequest() {
		final String sql="SELECT name FROM categories where cat_id = ";
		return sql + catId;
	}

}
