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

-- picker (the events the multi-event picker lists, as the backend's GET /events gave them)
CREATE TABLE events (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  id TEXT,
  name TEXT,
  image_url TEXT,
  json TEXT
);

-- reminder (the user's reminder per session: minutes before its start, -1 none, NULL the apply-all
-- reminder; calendar_event_id is its event in the device calendar, NULL when not in the calendar)
CREATE TABLE reminders (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  session_id INTEGER NOT NULL UNIQUE,
  minutes INTEGER,
  calendar_event_id INTEGER
);

-- details (the objects a details page shows and their section rows; section_key "header" is the
-- page header, data holds the section's JSON options such as blur_picture_big)
CREATE TABLE attendees (
  _id INTEGER PRIMARY KEY,
  name TEXT,
  picture_url TEXT,
  big_picture_url TEXT
);

CREATE TABLE sessions (
  _id INTEGER PRIMARY KEY,
  name TEXT,
  location TEXT,
  start_time INTEGER,
  end_time INTEGER,
  picture_url TEXT,
  big_picture_url TEXT,
  editable INTEGER DEFAULT 0
);

CREATE TABLE meetings (
  _id INTEGER PRIMARY KEY,
  name TEXT,
  location TEXT,
  start_time INTEGER,
  end_time INTEGER,
  meeting_type TEXT,
  picture_url TEXT,
  big_picture_url TEXT
);

CREATE TABLE detail_sections (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  object_type TEXT NOT NULL,
  object_id INTEGER NOT NULL,
  section_key TEXT NOT NULL,
  title TEXT,
  body TEXT,
  data TEXT,
  sort_order INTEGER DEFAULT 0
);

-- lists (the event's ads the session list's banner rotates, by sort_order; the attendees'
-- interest tags, which tag matches compare)
CREATE TABLE ads (
  _id INTEGER PRIMARY KEY,
  text TEXT,
  sort_order INTEGER DEFAULT 0
);

CREATE TABLE attendee_tags (
  attendee_id INTEGER NOT NULL,
  tag TEXT NOT NULL
);
