/*
 * Fixed query returning each distinct day_filter of ev_dates once, in ascending order.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectFilter1 implements ISqlSelectMode {
	
	@Override
	public String getSelectRequest() {
		final String sql="SELECT  distinct(day_filter) as sort FROM ev_dates ORDER BY sort";
		
		return sql;
	}

}
