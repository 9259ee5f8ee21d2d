/*
 * Builds a query selecting every column of cat_to_comp for catId, appended unquoted; for example,
 * 12 gives "cat_id= 12".
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectChildrenCategCnt implements ISqlSelectMode {

	public int catId;
	
	public SelectChildrenCategCnt(int catId) {
		this.catId = catId;
	}
	
	@Override
	public String getSelectRequest() {
		
		final String sql="select * from cat_to_comp where cat_id= ";
		// One row per company linked to category catId.
		return sql + catId;
	}

}
