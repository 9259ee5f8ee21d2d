-- English data for data/db.en (schema: schema.sql). Ids are the same in db.ru.sql.
INSERT INTO android_metadata VALUES ('en_US');

-- Catalogue: root 1 -> sections 2, 5, 6; section 2 -> sub-sections 3, 4.
INSERT INTO categories (cat_id, parent, name, counter_cats, counter_comp, category_type) VALUES
  (1, 0, 'Exhibitors', 3, 0, 6),
  (2, 1, 'Food', 2, 4, 1),
  (3, 2, 'Beverages', 0, 3, 1),
  (4, 2, 'Dairy', 0, 1, 1),
  (5, 1, 'Equipment', 0, 2, 1),
  (6, 1, 'Services', 0, 2, 1),
-- Info menu (page 2 of the main menu).
  (20, 0, 'Food', 0, 2, 12),
  (21, 0, 'Hotels', 0, 2, 22),
  (22, 0, 'Taxi', 0, 2, 23),
  (23, 0, 'Supermarkets', 0, 2, 19),
  (24, 0, 'Banks', 0, 2, 8),
  (25, 0, 'Restrooms', 0, 2, 18);

INSERT INTO companies (comp_id, name, description, featured, icon) VALUES
  (1, 'Nordic Foods', 'company_1.html', 1, 'company_1.png'),
  (2, 'Volga Grain', 'company_2.html', 0, 'company_2.png'),
  (3, 'Baltic Fish', 'company_3.html', 0, 'company_3.png'),
  (4, 'Alpine Dairy', 'company_4.html', 1, 'company_4.png'),
  (5, 'Crystal Springs', 'company_5.html', 0, 'company_5.png'),
  (6, 'Sunny Juice', 'company_6.html', 0, 'company_6.png'),
  (7, 'Steel Kitchen', 'company_7.html', 1, 'company_7.png'),
  (8, 'Cold Chain Logistics', 'company_8.html', 0, 'company_8.png'),
  (9, 'PackPro', 'company_9.html', 0, 'company_9.png'),
  (10, 'Expo Catering', 'company_10.html', 0, 'company_10.png'),
  (11, 'Tea Garden', 'company_11.html', 0, 'company_11.png'),
  (12, 'Organic Farm', 'company_12.html', 0, 'company_12.png'),
  (101, 'Cafe Central', 'company_101.html', 0, 'company_101.png'),
  (102, 'Pizza Corner', 'company_102.html', 0, 'company_102.png'),
  (103, 'Hotel Expo', 'company_103.html', 0, 'company_103.png'),
  (104, 'Riverside Hotel', 'company_104.html', 0, 'company_104.png'),
  (105, 'City Taxi', 'company_105.html', 0, 'company_105.png'),
  (106, 'Fast Cab', 'company_106.html', 0, 'company_106.png'),
  (107, 'FreshMart', 'company_107.html', 0, 'company_107.png'),
  (108, 'Corner Grocery', 'company_108.html', 0, 'company_108.png'),
  (109, 'First Bank', 'company_109.html', 0, 'company_109.png'),
  (110, 'Exchange Office', 'company_110.html', 0, 'company_110.png'),
  (111, 'Restroom, level 1', 'company_111.html', 0, 'company_111.png'),
  (112, 'Restroom, level 2', 'company_112.html', 0, 'company_112.png');

INSERT INTO cat_to_comp (cat_id, comp_id) VALUES
  (2, 1), (2, 2), (2, 3), (2, 12),
  (3, 5), (3, 6), (3, 11),
  (4, 4),
  (5, 7), (5, 9),
  (6, 8), (6, 10),
  (20, 101), (20, 102), (21, 103), (21, 104), (22, 105), (22, 106),
  (23, 107), (23, 108), (24, 109), (24, 110), (25, 111), (25, 112);

-- Stands on the map: dest_id 0-5 on level 1, 6-9 on level 2.
INSERT INTO pavilions (name_id, dest_id, main_name) VALUES
  ('A1', 0, 'Level 1, stand A1'),
  ('A2', 1, 'Level 1, stand A2'),
  ('A3', 2, 'Level 1, stand A3'),
  ('A4', 3, 'Level 1, stand A4'),
  ('A5', 4, 'Level 1, stand A5'),
  ('A6', 5, 'Level 1, stand A6'),
  ('B1', 6, 'Level 2, stand B1'),
  ('B2', 7, 'Level 2, stand B2'),
  ('B3', 8, 'Level 2, stand B3'),
  ('B4', 9, 'Level 2, stand B4');

-- Company 12 has no stand; stand A3 hosts two companies (3 and 11).
INSERT INTO pav_to_comp (pav_name_id, comp_id) VALUES
  ('A1', 1), ('A2', 2), ('A3', 3), ('A3', 11), ('A4', 4), ('A5', 5), ('A6', 6),
  ('B1', 7), ('B2', 8), ('B3', 9), ('B4', 10);

INSERT INTO ev_dates (ev_id, title, description, start_time, end_time, str_time, day_filter, theme_filter, featured, icon) VALUES
  (1, 'Opening ceremony', 'event_1.html', strftime('%s', '2012-09-12 10:00'), strftime('%s', '2012-09-12 11:00'), '', '12 September', 'Ceremony', 1, 'event_1.png'),
  (2, 'Cheese tasting', 'event_2.html', strftime('%s', '2012-09-12 12:00'), strftime('%s', '2012-09-12 13:00'), '', '12 September', 'Tasting', 0, 'event_2.png'),
  (3, 'Cold chain seminar', 'event_3.html', strftime('%s', '2012-09-12 14:00'), strftime('%s', '2012-09-12 15:30'), '', '12 September', 'Seminar', 0, 'event_3.png'),
  (4, 'Juice masterclass', 'event_4.html', strftime('%s', '2012-09-13 11:00'), strftime('%s', '2012-09-13 12:00'), '', '13 September', 'Tasting', 0, 'event_4.png'),
  (5, 'Kitchen equipment show', 'event_5.html', strftime('%s', '2012-09-13 13:00'), strftime('%s', '2012-09-13 14:00'), '', '13 September', 'Seminar', 1, 'event_5.png'),
  (6, 'Photo exhibition', 'event_6.html', strftime('%s', '2012-09-13 09:00'), strftime('%s', '2012-09-13 18:00'), 'All day', '13 September', 'Exhibition', 0, 'event_6.png');

INSERT INTO events_to_destination (event_id, destination_id) VALUES
  (1, 0), (2, 3), (3, 7), (4, 5), (5, 6);

INSERT INTO ads (ad_id, position, image_file, company_id, event_id, href) VALUES
  (1, 1, 'ad_1.png', 1, -1, ''),
  (2, 2, 'ad_2.png', -1, -1, 'www.example.com'),
  (3, 3, 'ad_3.png', 7, -1, '');

INSERT INTO comp_search (comp_id, cat_type, title, descr) VALUES
  (1, '4', 'Nordic Foods', 'Smoked fish, berries and rye bread from the north'),
  (2, '4', 'Volga Grain', 'Wheat, buckwheat and flour'),
  (3, '4', 'Baltic Fish', 'Fresh and frozen fish and seafood'),
  (4, '4', 'Alpine Dairy', 'Cheese, butter and yoghurt'),
  (5, '4', 'Crystal Springs', 'Mineral water and soft drinks'),
  (6, '4', 'Sunny Juice', 'Fruit juices and smoothies'),
  (7, '4', 'Steel Kitchen', 'Professional kitchen equipment'),
  (8, '4', 'Cold Chain Logistics', 'Refrigerated transport and storage'),
  (9, '4', 'PackPro', 'Food packaging machines'),
  (10, '4', 'Expo Catering', 'Catering for events and exhibitions'),
  (11, '4', 'Tea Garden', 'Black, green and herbal tea'),
  (12, '4', 'Organic Farm', 'Organic vegetables and grain'),
  (101, '12', 'Cafe Central', 'Coffee and snacks next to the main entrance'),
  (102, '12', 'Pizza Corner', 'Pizza and salads, level 2'),
  (103, '22', 'Hotel Expo', 'Hotel five minutes from the exhibition'),
  (104, '22', 'Riverside Hotel', 'Hotel in the city centre'),
  (105, '23', 'City Taxi', 'Taxi around the clock'),
  (106, '23', 'Fast Cab', 'Taxi and airport transfer'),
  (107, '19', 'FreshMart', 'Supermarket open until midnight'),
  (108, '19', 'Corner Grocery', 'Grocery store near the metro'),
  (109, '8', 'First Bank', 'Bank branch and cash machine'),
  (110, '8', 'Exchange Office', 'Currency exchange'),
  (111, '18', 'Restroom, level 1', 'Restroom next to the entrance'),
  (112, '18', 'Restroom, level 2', 'Restroom next to the stairs');

INSERT INTO event_search (id_ev, title, descr, speakers, organizers) VALUES
  (1, 'Opening ceremony', 'Official opening of the exhibition', 'Exhibition director', 'Exhibition office'),
  (2, 'Cheese tasting', 'Tasting of alpine cheese', 'Chief cheesemaker', 'Alpine Dairy'),
  (3, 'Cold chain seminar', 'How to keep food cold from farm to shop', 'Logistics experts', 'Cold Chain Logistics'),
  (4, 'Juice masterclass', 'Making fresh juice and smoothies', 'Head bartender', 'Sunny Juice'),
  (5, 'Kitchen equipment show', 'New ovens and mixers at work', 'Chef team', 'Steel Kitchen'),
  (6, 'Photo exhibition', 'Photographs of farms and markets', 'Photographers', 'Exhibition office');
