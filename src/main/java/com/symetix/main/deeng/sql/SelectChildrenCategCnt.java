package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectChildrenCategCnt implements ISqlSelectMode {

	public int num;
	
	public SelectChildrenCategCnt(int num) {
		this.num = num;
	}
	
	@Override
	public String getSelectRequest() {
		
		final String sql="select * from cat_to_comp where cat_id= ";
		// One row per company linked to category num.
		return sql + num;
	}

}
