package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectCategoriesAndMembers implements ISqlSelectMode
{
	public int catId;
	public String selectcategoryS;
	public String popularCompanyS;

		public SelectCategoriesAndMembers(int catId, String selectcategoryS, String popularCompanyS, String allCompanyS) 
		{
			this.catId=catId;
			this.selectcategoryS = selectcategoryS;
			this.popularCompanyS = popularCompanyS;
		}
		
		@Override
		public String getSelectRequest() {
				// myorder is text, so '100' (subcategories of catId) sorts between '1' (popular
				// header) and '2' (featured members), before '3' (category header) and '4' (other
				// members). Header labels get a leading space. The fifth column maps featured '1',
				// '0' and 'false' to '4', '2' and '0', and headers use '7'. The LEFT OUTER JOIN
				// keeps companies without a pavilion, with a null name_id and dest_id.
				final String sql="SELECT lower(name) as sort1,'1',cat_id,(CASE counter_cats WHEN 0 THEN counter_comp ELSE counter_cats END), '6',name,'','','','100' as myorder FROM categories WHERE parent = " + catId + " COLLATE NOCASE UNION SELECT ' "+popularCompanyS+"','0','-1','0','7','-1000','','','','1' as myorder UNION SELECT  '-1','1',companies.comp_id,'0',case when featured='1' then '4' when featured='0' then '2' when featured='false' then '0' end as newclm, companies.name, t.name_id, t.dest_id as destination_id, companies.icon,'2' as myorder FROM companies LEFT OUTER JOIN (SELECT  pavilions.name_id, dest_id, pav_to_comp.comp_id FROM pavilions INNER JOIN pav_to_comp ON (name_id = pav_name_id)) t ON (companies.comp_id = t.comp_id) WHERE  featured=1 AND companies.comp_id IN (SELECT comp_id FROM cat_to_comp WHERE cat_id="+catId+") UNION SELECT ' "+selectcategoryS+"','0','-1','0','7','1000','','','','3' as myorder UNION SELECT  '-1','1',companies.comp_id,'0',case when featured='1' then '4' when featured='0' then '2' when featured='false' then '0' end as newclm,companies.name, t.name_id, t.dest_id as destination_id, companies.icon,'4' as myorder FROM companies LEFT OUTER JOIN (SELECT  pavilions.name_id, dest_id, pav_to_comp.comp_id FROM pavilions INNER JOIN pav_to_comp ON (name_id = pav_name_id)) t ON (companies.comp_id = t.comp_id) WHERE  featured=0 AND companies.comp_id IN (SELECT comp_id FROM cat_to_comp WHERE cat_id="+catId+") ORDER BY myorder,companies.name COLLATE NOCASE;";
			
			return sql;
		}

}
