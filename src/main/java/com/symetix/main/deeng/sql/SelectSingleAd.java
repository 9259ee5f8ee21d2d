/*
 * Builds a query for the comp_id of companies whose name starts with a fixed prefix. The prefix is
 * in Latin letters when lang is "en" and Cyrillic otherwise; a null lang throws at equals.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectSingleAd implements ISqlSelectMode {

	String lang;
	public SelectSingleAd(String lang) {
		this.lang = lang;
	}
	
	@Override
	public String getSelectRequest() {
		final String sql="select comp_id from companies where name LIKE '";
		String name="";
		if (lang.equals("en"))
			name="ROSATOM";
		else 
			name="Росатом";
		return sql + name + "%'";
	}
}
