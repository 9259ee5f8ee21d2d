/*
 * Builds a query for the description of event eventId, quoting the number; for example, 3 gives
 * "ev_id = '3'". Several date rows give several descriptions.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectScheduleInfo implements ISqlSelectMode{

	public int eventId;

	public SelectScheduleInfo(int eventId) {
		this.eventId = eventId;
	}

	@Override
	public String getSelectRequest() {
		final String sql="SELECT description FROM ev_dates where ev_id = ";
		return sql + "'"+eventId+"'";
	}

}
