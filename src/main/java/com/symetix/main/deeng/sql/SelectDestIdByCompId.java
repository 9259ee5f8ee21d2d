package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectDestIdByCompId implements ISqlSelectMode {
	public int compId;

	public SelectDestIdByCompId(int compId) {
		this.compId=compId;
	}

	@Override
	public String getSelectRequest()
	{
		// One row per pavilion that company compId is linked to, and no row if it has none.
		String sql = "select pavilions.dest_id from pavilions,pav_to_comp where pavilions.name_id=pav_to_comp.pav_name_id AND pav_to_comp.comp_id="+compId;
		return sql;
	}
}
