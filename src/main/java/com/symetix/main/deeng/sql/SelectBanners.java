/*
 * Fixed query returning id, place, img and dest_id for every row of ads.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectBanners implements ISqlSelectMode {

	@Override
	public String getSelectRequest() {
		final String sql="SELECT id, place, img, dest_id FROM ads";
		return sql;
	}

}
