-- Bundled food database of the fridge part (copied by DBUtils from res/raw/foodmanager2 to
-- /data/data/com.zalmevik.client.ui/databases/foodmanager2.db).
-- Regenerate the raw file with:
--   rm -f src/main/res/raw/foodmanager2 && python3 -c "import sqlite3;c=sqlite3.connect('src/main/res/raw/foodmanager2');c.executescript(open('src/main/sql/foodmanager2.sql',encoding='utf-8').read());c.commit();c.close()"
-- Tables and columns follow the afinal entities in utils/fridge/entity (INTEGER for int/Integer/long,
-- TEXT for String).

PRAGMA encoding = "UTF-8";
-- afinal opens the file through SQLiteOpenHelper(name, version 1): version 1 means no onCreate/onUpgrade.
PRAGMA user_version = 1;

CREATE TABLE food_types (
	"_id" INTEGER PRIMARY KEY AUTOINCREMENT,
	food_type_name TEXT
);

CREATE TABLE food_units (
	"_id" INTEGER PRIMARY KEY AUTOINCREMENT,
	unit_name_ch TEXT,
	unit_name_en TEXT,
	auto_add INTEGER
);

-- expiration / expiration_unit default to 0: custom foods (NewFoodActivity) are saved without them,
-- and AddFoodmanagerActivity copies them into int fields.
CREATE TABLE foods (
	"_id" INTEGER PRIMARY KEY AUTOINCREMENT,
	name_ch TEXT,
	name_en TEXT,
	pic_path TEXT,
	food_type_id INTEGER,
	is_common INTEGER,
	is_custom INTEGER,
	used_count INTEGER,
	prefer_temp INTEGER,
	count INTEGER,
	count_unit INTEGER,
	expiration INTEGER DEFAULT 0,
	expiration_unit INTEGER DEFAULT 0,
	xikangid INTEGER
);

CREATE TABLE foods_in_ice (
	"_id" INTEGER PRIMARY KEY AUTOINCREMENT,
	food_id INTEGER,
	genre_id INTEGER,
	unit_id INTEGER,
	is_sync INTEGER,
	dev_id TEXT,
	food_name TEXT,
	is_custom INTEGER,
	genre_name TEXT,
	count INTEGER,
	count_unit INTEGER,
	product_date INTEGER,
	expiration INTEGER,
	expiration_unit INTEGER,
	food_location INTEGER,
	create_time INTEGER,
	living_time INTEGER,
	is_send_sms INTEGER,
	isnew INTEGER,
	cusfoodinfoid INTEGER
);

CREATE TABLE shopping_details (
	"_id" INTEGER PRIMARY KEY AUTOINCREMENT,
	food_id INTEGER,
	genre_id INTEGER,
	genre_name TEXT,
	is_custom INTEGER,
	save_time INTEGER,
	food_count INTEGER,
	food_unit INTEGER,
	foodName TEXT,
	create_list INTEGER,
	is_sign INTEGER,
	createTime INTEGER,
	remark TEXT,
	cuspurchaselistid INTEGER,
	unit_id INTEGER,
	dev_id TEXT
);

-- Food types: ids 1..4 are Foods.food_type_id (1 fruit, 2 vegetables, 3 fish/meat, 4 other);
-- the names are the keys DialogFoodInfo/EditFoodActivity.getSpeciesCN translate.
INSERT INTO food_types (_id, food_type_name) VALUES (1, 'fruit');
INSERT INTO food_types (_id, food_type_name) VALUES (2, 'vegetables');
INSERT INTO food_types (_id, food_type_name) VALUES (3, 'fish_meat');
INSERT INTO food_types (_id, food_type_name) VALUES (4, 'other');

-- Units: ids 1..N in rowid order (EditFoodActivity.getIntCountUnit returns list position + 1).
-- Foods.count_unit and Foods_In_Ice.count_unit refer to these ids; custom foods use 1.
-- auto_add is not read by the code.
INSERT INTO food_units (_id, unit_name_ch, unit_name_en, auto_add) VALUES (1, '个', 'piece', 0);
INSERT INTO food_units (_id, unit_name_ch, unit_name_en, auto_add) VALUES (2, '公斤', 'kg', 0);
INSERT INTO food_units (_id, unit_name_ch, unit_name_en, auto_add) VALUES (3, '克', 'g', 0);
INSERT INTO food_units (_id, unit_name_ch, unit_name_en, auto_add) VALUES (4, '瓶', 'bottle', 0);
INSERT INTO food_units (_id, unit_name_ch, unit_name_en, auto_add) VALUES (5, '盒', 'box', 0);
INSERT INTO food_units (_id, unit_name_ch, unit_name_en, auto_add) VALUES (6, '袋', 'bag', 0);
INSERT INTO food_units (_id, unit_name_ch, unit_name_en, auto_add) VALUES (7, '把', 'bunch', 0);

-- Catalogue (system foods, ids below 96). pic_path minus its 4-character extension names a
-- drawable (res/drawable/<name>.png). prefer_temp = preferred compartment (1 refrigerator,
-- 2 freezer, 3 variable zone); expiration in expiration_unit (1 day, 2 month, 3 year).
-- Columns: _id, name_ch, name_en, pic_path, food_type_id, is_common, is_custom, used_count,
--          prefer_temp, count, count_unit, expiration, expiration_unit, xikangid
-- Fruit
INSERT INTO foods VALUES (1,  '苹果',   'Apple',      'apple.png',      1, 1, 0, 0, 1, 1, 1, 14, 1, 0);
INSERT INTO foods VALUES (2,  '香蕉',   'Banana',     'banana.png',     1, 1, 0, 0, 3, 1, 7, 5,  1, 0);
INSERT INTO foods VALUES (3,  '橙子',   'Orange',     'orange.png',     1, 1, 0, 0, 1, 1, 1, 14, 1, 0);
INSERT INTO foods VALUES (4,  '葡萄',   'Grape',      'grape.png',      1, 1, 0, 0, 1, 1, 2, 5,  1, 0);
INSERT INTO foods VALUES (5,  '草莓',   'Strawberry', 'strawberry.png', 1, 1, 0, 0, 1, 1, 5, 3,  1, 0);
INSERT INTO foods VALUES (6,  '西瓜',   'Watermelon', 'watermelon.png', 1, 1, 0, 0, 1, 1, 1, 5,  1, 0);
-- Vegetables
INSERT INTO foods VALUES (7,  '西红柿', 'Tomato',     'tomato.png',     2, 1, 0, 0, 1, 1, 1, 7,  1, 0);
INSERT INTO foods VALUES (8,  '黄瓜',   'Cucumber',   'cucumber.png',   2, 1, 0, 0, 1, 1, 1, 7,  1, 0);
INSERT INTO foods VALUES (9,  '胡萝卜', 'Carrot',     'carrot.png',     2, 1, 0, 0, 1, 1, 1, 14, 1, 0);
INSERT INTO foods VALUES (10, '白菜',   'Cabbage',    'cabbage.png',    2, 1, 0, 0, 1, 1, 1, 10, 1, 0);
INSERT INTO foods VALUES (11, '土豆',   'Potato',     'potato.png',     2, 1, 0, 0, 3, 1, 2, 30, 1, 0);
INSERT INTO foods VALUES (12, '西兰花', 'Broccoli',   'broccoli.png',   2, 1, 0, 0, 1, 1, 1, 5,  1, 0);
-- Fish and meat
INSERT INTO foods VALUES (13, '猪肉',   'Pork',       'pork.png',       3, 1, 0, 0, 2, 1, 2, 3,  2, 0);
INSERT INTO foods VALUES (14, '牛肉',   'Beef',       'beef.png',       3, 1, 0, 0, 2, 1, 2, 3,  2, 0);
INSERT INTO foods VALUES (15, '鸡肉',   'Chicken',    'chicken.png',    3, 1, 0, 0, 2, 1, 2, 3,  2, 0);
INSERT INTO foods VALUES (16, '鱼',     'Fish',       'fish.png',       3, 1, 0, 0, 2, 1, 1, 2,  2, 0);
INSERT INTO foods VALUES (17, '虾',     'Shrimp',     'shrimp.png',     3, 1, 0, 0, 2, 1, 6, 2,  2, 0);
INSERT INTO foods VALUES (18, '羊肉',   'Mutton',     'mutton.png',     3, 1, 0, 0, 2, 1, 2, 3,  2, 0);
-- Other
INSERT INTO foods VALUES (19, '牛奶',   'Milk',       'milk.png',       4, 1, 0, 0, 1, 1, 4, 7,  1, 0);
INSERT INTO foods VALUES (20, '鸡蛋',   'Egg',        'egg.png',        4, 1, 0, 0, 1, 6, 1, 30, 1, 0);
INSERT INTO foods VALUES (21, '酸奶',   'Yogurt',     'yogurt.png',     4, 1, 0, 0, 1, 1, 5, 14, 1, 0);
INSERT INTO foods VALUES (22, '奶酪',   'Cheese',     'cheese.png',     4, 1, 0, 0, 1, 1, 5, 1,  2, 0);
INSERT INTO foods VALUES (23, '面包',   'Bread',      'bread.png',      4, 1, 0, 0, 3, 1, 6, 3,  1, 0);
INSERT INTO foods VALUES (24, '果汁',   'Juice',      'juice.png',      4, 1, 0, 0, 1, 1, 4, 7,  1, 0);

-- Foods the user creates (is_custom = 1, saved without an _id) get ids from 96 on, the range
-- AddPurchaseListActivity treats as user-defined.
UPDATE sqlite_sequence SET seq = 95 WHERE name = 'foods';
