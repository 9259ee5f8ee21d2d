/*
 * Builds a search over the comp_search and event_search full-text tables. An empty filter lists
 * every row; otherwise a prefix MATCH is used, with snippet() text in the second column, and
 * titles that start with the filter are ranked first. The outer CASE keeps type '0' (company) or
 * '1' (event) when ct is '4', '' or '-1', and sets '2' for other company rows. Events always have
 * ct '-1'.
 */
package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectMembersForGlobalSearch implements ISqlSelectMode {

    String filter;
    
    public SelectMembersForGlobalSearch(String filter) {
        this.filter = filter;
    }
    
    @Override
    public String getSelectRequest() {

        String sql;
        // The field itself is overwritten, so later calls see the upper-case value.
        filter = filter.toUpperCase();
        // quotes doubled so the filter stays inside its SQL literals
        String escaped = filter.replace("'", "''");
        // The emptiness test uses the filter, not the escaped text, so whitespace-only input still
        // goes to the MATCH form. Example: ab'c becomes MATCH 'AB''C*'.
        if(filter.equals(""))
            sql = "SELECT CASE WHEN ct ='4' OR ct='' OR ct='-1' THEN type ELSE '2' END as type, descr, id, title, descr, speakers, organizers, ct FROM "
                    + "(SELECT '0' as type,cat_type as ct,comp_id as id,comp_search.title as title,comp_search.descr as descr,'-1' as speakers,'-1' as organizers FROM comp_search  "
                    + "UNION SELECT '1' as type,'-1' as ct,id_ev as id,event_search.title as title,event_search.descr as descr,event_search.speakers as speakers, event_search.organizers as organizers FROM event_search  ) "
                    + "ORDER BY type";
        else
            sql = "SELECT CASE WHEN ct ='4' OR ct='' OR ct='-1' THEN type ELSE '2' END as type, search, id, title, descr, speakers, organizers, ct FROM "
                    + "(SELECT '0' as type,snippet(comp_search) as search,cat_type as ct,comp_id as id,comp_search.title as title,comp_search.descr as descr,'-1' as speakers,'-1' as organizers,(title LIKE '"+escaped+"%') as title_order FROM comp_search WHERE comp_search MATCH '"+escaped+"*'"
                    + "UNION SELECT '1' as type, snippet(event_search) as search, '-1' as ct,id_ev as id,event_search.title as title, event_search.descr as descr,event_search.speakers as speakers, event_search.organizers as organizers, (title LIKE '"+escaped+"%') as title_order FROM event_search"
                    + " WHERE event_search MATCH '"+escaped+"*') ORDER BY type ASC, title_order DESC ";
        // In the MATCH form, title_order is 1 when LIKE finds the prefix (case-insensitive for
        // ASCII letters) and 0 otherwise. DESC puts 1 first within each type.
        return sql;
    }

}
