/*
 * Builds a query for the dest_id of pavilions whose name_id equals the given string, placed in
 * single quotes; for example, A1 gives "name_id = 'A1'".
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectDestIdByNameId implements ISqlSelectMode {
	public String name_id;

	public SelectDestIdByNameId(String name_id) {
		this.name_id=name_id;
	}
	@Override
	public String getSelectRequest() {
		final String sql="SELECT dest_id FROM pavilions where name_id = ";	
		return sql+"'"+name_id+"'";
	}

}
