package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectSingleCompanyInfo implements ISqlSelectMode {

	public int num;

	public SelectSingleCompanyInfo(int num) {
		this.num=num;
	}

	@Override
	public String getSelectRequest() {
		final String sql="SELECT description,name FROM companies where comp_id = ";
		// Returns nothing when num has no company row.
		return sql + num;
	}
}
