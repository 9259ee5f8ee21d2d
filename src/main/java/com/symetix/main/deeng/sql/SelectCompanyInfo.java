package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectCompanyInfo implements ISqlSelectMode {

	public int destId;

	public SelectCompanyInfo(int destId) {
		this.destId=destId;
	}

	@Override
	public String getSelectRequest() {
		// Resolves destination destId to a pavilion, then lists its companies. With "=", only the
		// first pavilion with that dest_id is used.
		final String sql="SELECT description,comp_id,name FROM companies where comp_id IN (select comp_id from pav_to_comp where pav_name_id = (SELECT name_id FROM pavilions WHERE dest_id = " + destId + " ));"; 
		return sql;
	}

}
