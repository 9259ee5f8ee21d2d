/*
 * Builds a query for destination ids of event eventId, quoting the number, so 7 gives "event_id =
 * '7'". An event with several destinations yields several rows.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectDestIdByEventId implements ISqlSelectMode{

	public int eventId;

	public SelectDestIdByEventId(int eventId) {
		this.eventId = eventId;
	}

	@Override
	public String getSelectRequest() {
		final String sql="SELECT destination_id FROM events_to_destination where event_id = ";
		return sql + "'"+eventId+"'";
	}

}
