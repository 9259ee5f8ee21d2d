/*
 * Builds a query for the main_name of the pavilion linked to company compId. Because the subquery
 * uses "=", a company in several pavilions yields only the first pav_name_id's name.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectPavNameByDestId implements ISqlSelectMode {
	
	public int compId;

	public SelectPavNameByDestId(int compId) {
		this.compId=compId;
	}

	@Override
	public String getSelectRequest() {
		// compId is matched as a company id through pav_to_comp.comp_id.
		final String sql="SELECT main_name FROM pavilions where name_id=(select pav_name_id from pav_to_comp where comp_id=";
		return sql + compId + ")"; 
	}

}
