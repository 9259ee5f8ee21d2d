/*
 * Fixed query that joins companies to comp_fav on comp_id, returning description, id and name only
 * for companies with a comp_fav row.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectFavoriteCompanies implements ISqlSelectMode {

	@Override
	public String getSelectRequest() {
		final String sql="SELECT description,companies.comp_id,name FROM companies,comp_fav where companies.comp_id=comp_fav.comp_id;";
		return sql;
	}

}
