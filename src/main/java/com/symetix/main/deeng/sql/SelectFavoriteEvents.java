/*
 * Fixed query for events in ev_fav. When str_time is empty, sort is the start date and time is
 * "HH:MM - HH:MM" from Unix seconds, computed in UTC. Otherwise sort is null and str_time is
 * shown. Date rows with equal id, title, description, featured and icon collapse into one row.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectFavoriteEvents implements ISqlSelectMode {

	@Override
	public String getSelectRequest() {
		final String sql="SELECT case when str_time!='' then null else date(start_time,'unixepoch') end as sort, ev_dates.ev_id,case when str_time='' then strftime('%H:%M',start_time, 'unixepoch')||' - '|| strftime('%H:%M',end_time, 'unixepoch') else str_time  end as time , title, description, start_time||''as sort2 FROM ev_dates INNER JOIN ev_fav ON ( ev_dates.ev_id = ev_fav.ev_id) group by ev_dates.ev_id,title,description,featured,icon;";
		return sql;
	}

}
