-- The local event database. Each area appends its own tables.

-- map (map regions; is_deep_map, deep_map_centre_id, meridian_map_id are optional columns)
CREATE TABLE map_region (
  serial INTEGER PRIMARY KEY,
  name TEXT,
  tiles_url TEXT,
  gps_lat REAL,
  gps_long REAL,
  zoom_level INTEGER,
  show_main_map INTEGER,
  min_zoom INTEGER,
  max_zoom INTEGER,
  sort_order INTEGER,
  subtitle TEXT,
  ocean_map INTEGER,
  is_deep_map INTEGER,
  deep_map_centre_id TEXT,
  meridian_map_id TEXT
);

-- personal time (the user's personal times; start_time/end_time in epoch milliseconds)
CREATE TABLE personal_time (
  id TEXT PRIMARY KEY,
  name TEXT,
  description TEXT,
  location TEXT,
  start_time INTEGER,
  end_time INTEGER
);
