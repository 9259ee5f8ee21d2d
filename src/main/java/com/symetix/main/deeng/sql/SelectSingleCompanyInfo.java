/*
 * Builds a query for the description and name of company compId, appending the id unquoted; for
 * example, 42 gives "comp_id = 42".
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectSingleCompanyInfo implements ISqlSelectMode {

	public int compId;

	public SelectSingleCompanyInfo(int compId) {
		this.compId=compId;
	}

	@Override
	public String getSelectRequest() {
		final String sql="SELECT description,name FROM companies where comp_id = ";
		// Returns nothing when compId has no company row.
		return sql + compId;
	}
}
