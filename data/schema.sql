-- Schema of data/db.en and data/db.ru: the tables and columns read by the queries in
-- src/main/java/com/symetix/main/deeng/sql/*.java and the SQL strings in DEEngActivity.java.
-- mkassets.py runs this file, then db.<lang>.sql, into a fresh SQLite file.

CREATE TABLE android_metadata (locale TEXT);

-- category_type: 6 = catalogue root, 1 = catalogue section; info menu: 12 food, 22 hotels,
-- 23 taxi, 19 supermarkets, 8 banks, 18 restrooms.
-- counter_cats = number of sub-categories, counter_comp = number of companies (the list shows
-- counter_comp when counter_cats is 0).
CREATE TABLE categories (
  cat_id INTEGER PRIMARY KEY,
  parent INTEGER NOT NULL DEFAULT 0,
  name TEXT NOT NULL,
  counter_cats INTEGER NOT NULL DEFAULT 0,
  counter_comp INTEGER NOT NULL DEFAULT 0,
  category_type INTEGER NOT NULL DEFAULT 1
);

-- description = page file name in data/html/, icon = file name in data/icons/.
CREATE TABLE companies (
  comp_id INTEGER PRIMARY KEY,
  name TEXT NOT NULL,
  description TEXT NOT NULL,
  featured INTEGER NOT NULL DEFAULT 0,
  icon TEXT NOT NULL DEFAULT ''
);

CREATE TABLE cat_to_comp (cat_id INTEGER NOT NULL, comp_id INTEGER NOT NULL);

-- dest_id = index into the map's destinations (bin/destinations.nmd).
CREATE TABLE pavilions (
  name_id TEXT PRIMARY KEY,
  dest_id INTEGER NOT NULL,
  main_name TEXT NOT NULL
);

CREATE TABLE pav_to_comp (pav_name_id TEXT NOT NULL, comp_id INTEGER NOT NULL);

-- start_time/end_time: unix seconds (UTC). str_time: '' = show start - end, otherwise shown
-- as is. day_filter/theme_filter: the values offered on the schedule filter screen.
CREATE TABLE ev_dates (
  ev_id INTEGER NOT NULL,
  title TEXT NOT NULL,
  description TEXT NOT NULL,
  start_time INTEGER NOT NULL,
  end_time INTEGER NOT NULL,
  str_time TEXT NOT NULL DEFAULT '',
  day_filter TEXT NOT NULL,
  theme_filter TEXT NOT NULL,
  featured INTEGER NOT NULL DEFAULT 0,
  icon TEXT NOT NULL DEFAULT ''
);

CREATE TABLE events_to_destination (event_id INTEGER NOT NULL, destination_id INTEGER NOT NULL);

-- company_id -1 = the ad opens href in a browser; otherwise it opens that company's page.
-- image_file = file name in data/ads/.
CREATE TABLE ads (
  ad_id INTEGER PRIMARY KEY,
  position INTEGER NOT NULL,
  image_file TEXT NOT NULL,
  company_id INTEGER NOT NULL DEFAULT -1,
  event_id INTEGER NOT NULL DEFAULT -1,
  href TEXT NOT NULL DEFAULT ''
);

-- Favourites start empty; the app inserts and deletes rows.
CREATE TABLE comp_fav (comp_id INTEGER);
CREATE TABLE ev_fav (ev_id INTEGER);

-- Full-text search. cat_type '4' = exhibitor; an info-menu category_type ('12', ...) makes the
-- row an "info" result. unicode61 folds case for Cyrillic too (the app upper-cases the query).
CREATE VIRTUAL TABLE comp_search USING fts3(comp_id, cat_type, title, descr, tokenize=unicode61);
CREATE VIRTUAL TABLE event_search USING fts3(id_ev, title, descr, speakers, organizers, tokenize=unicode61);
