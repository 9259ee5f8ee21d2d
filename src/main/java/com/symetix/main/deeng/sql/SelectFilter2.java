/*
 * Fixed query returning each distinct theme_filter of ev_dates once, in ascending order.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectFilter2 implements ISqlSelectMode {
	
	@Override
	public String getSelectRequest() {
		final String sql="SELECT  distinct(theme_filter) as sort FROM ev_dates ORDER BY sort";
		
		return sql;
	}

}
