/*
 * Fixed query for ads with their company name, plus ads whose company_id is -1 with an empty name.
 * Both are sorted by position.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectAds implements ISqlSelectMode {

	@Override
	public String getSelectRequest() {
		final String sql="select name,ads.ad_id,ads.position,ads.image_file,ads.company_id,ads.event_id,ads.href from ads,companies where  ads.company_id=comp_id union select '',ad_id,position,image_file,company_id,event_id,href from ads where company_id=-1 order by ads.position;";
		return sql;
	}
}
