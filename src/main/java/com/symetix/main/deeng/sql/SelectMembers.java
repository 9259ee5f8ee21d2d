/*
 * Builds a union query for a member list: two header rows labelled popularCompanyS and
 * selectcategoryS, each with a leading space, and company rows joined to pavilions through
 * pav_to_comp. Only companies in some category are included. myorder is text: '0' is the popular
 * header, '1' featured=1 companies, '2' the category header and '4' featured=0 companies.
 * actionmode picks which of the two query forms is returned.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectMembers implements ISqlSelectMode{

	public String selectcategoryS;
	public String popularCompanyS;
	int actionmode;

	public SelectMembers(int actionmode, String selectcategoryS, String popularCompanyS, String allCompanyS)
	{
		this.selectcategoryS = selectcategoryS;
		this.popularCompanyS = popularCompanyS;
		this.actionmode=actionmode;
	}

	@Override
	public String getSelectRequest() {

		String sql;
		// Any positive actionmode, for example 1, gives the first form. Zero or a negative value
		// gives the second, which adds companies with no pavilion link and sorts each myorder
		// group by cname.
		if (actionmode>0)
		{
			// Company rows carry dest_id, cname, search name, name_id, comp_id and icon in columns
			// two to seven, and headers put '-1' in the third. This form sorts only by myorder, so
			// companies within a group have no fixed order. A company in two pavilions appears
			// once per pavilion.
			sql="SELECT ' "+popularCompanyS+"','0','-1','0' as search,'7','-1000','','','','0' as myorder UNION SELECT  '-1',dest_id as destination_id,companies.name as cname,companies.name as search,pavilions.name_id ,companies.comp_id,companies.icon,'','','1' as myorder FROM companies, pavilions, pav_to_comp WHERE name_id = pav_name_id AND featured=1 AND companies.comp_id = pav_to_comp.comp_id AND companies.comp_id IN (SELECT comp_id FROM cat_to_comp  ) UNION SELECT ' "+selectcategoryS+"','0','-1','0' as search,'7','1000','','','','2' as myorder UNION SELECT  '-1',dest_id as destination_id,companies.name as cname,companies.name as search,pavilions.name_id ,companies.comp_id,companies.icon,'','','4' as myorder FROM companies, pavilions, pav_to_comp WHERE name_id = pav_name_id AND featured=0 AND companies.comp_id = pav_to_comp.comp_id AND companies.comp_id IN (SELECT comp_id FROM cat_to_comp  )ORDER BY myorder;";
		}
		else
		{
			// also lists companies without a pavilion
			sql="SELECT ' "+popularCompanyS+"','0','-1','0' as search,'7','-1000','','','','0' as myorder UNION SELECT  '-1',dest_id as destination_id,companies.name as cname,companies.name as search,pavilions.name_id ,companies.comp_id,companies.icon,'','','1' as myorder FROM companies, pavilions, pav_to_comp WHERE name_id = pav_name_id AND featured=1 AND companies.comp_id = pav_to_comp.comp_id AND companies.comp_id IN (SELECT comp_id FROM cat_to_comp  ) UNION SELECT ' "+selectcategoryS+"','0','-1','0' as search,'7','1000','','','','2' as myorder UNION SELECT  '-1',dest_id as destination_id,companies.name as cname,companies.name as search,pavilions.name_id ,companies.comp_id,companies.icon,'','','4' as myorder FROM companies, pavilions, pav_to_comp WHERE name_id = pav_name_id AND featured=0 AND companies.comp_id = pav_to_comp.comp_id AND companies.comp_id IN (SELECT comp_id FROM cat_to_comp  ) UNION SELECT '-1','-1',companies.name as name,companies.name as search,'' ,companies.comp_id,companies.icon,'','','4' as myorder from companies WHERE companies.comp_id NOT IN (SELECT pav_to_comp.comp_id from pav_to_comp) ORDER BY myorder,cname;";
		}
		return sql;
	}

}
