/*
 * Builds schedule rows from ev_dates, with whereCondition inserted verbatim after "FROM ev_dates",
 * plus one marker row per distinct start date with '-1' in the id, time, title and description
 * columns. A marker's sort2 is '', so it sorts ahead of its date's events. Rows with a str_time
 * have a null sort and come first.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectSchedule implements ISqlSelectMode {
	
	public String whereCondition="";
	public SelectSchedule(String whereCondition) {
		this.whereCondition = whereCondition;
	
	}
	
	@Override
	public String getSelectRequest() {
		final String sql="SELECT case when str_time!='' then null else date(start_time,'unixepoch') end as sort, ev_dates.ev_id as ev_id, case when str_time!='' then str_time else strftime('%H:%M',start_time, 'unixepoch')||' - '|| strftime('%H:%M',end_time, 'unixepoch') end as time, title, description, start_time||''as sort2, '' as main_name FROM ev_dates " +  whereCondition + " UNION SELECT distinct(date(start_time,'unixepoch')), '-1', '-1', '-1', '-1','','' as main_name FROM ev_dates ORDER BY sort, sort2" ;
		return sql;
	}

}
