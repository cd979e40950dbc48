-- The sample plugins.db: the translation and commentary plugins the app knows before it asks the server.
CREATE TABLE translation (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, package TEXT UNIQUE, link TEXT, logo TEXT,
  newAppVer INTEGER NOT NULL DEFAULT 0, size TEXT, dbName TEXT, dbVer INTEGER NOT NULL DEFAULT 0);
CREATE TABLE commentary (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, package TEXT UNIQUE, link TEXT, logo TEXT,
  newAppVer INTEGER NOT NULL DEFAULT 0, size TEXT, dbName TEXT, dbVer INTEGER NOT NULL DEFAULT 0);
INSERT INTO translation (title,package,link,logo,newAppVer,size,dbName,dbVer)
  VALUES ('Urdu (Maududi)','translation.urdu','http://127.0.0.1:8765/plugins/urdu.zip','',1,'40 KB','urdu.db',0);
INSERT INTO commentary (title,package,link,logo,newAppVer,size,dbName,dbVer)
  VALUES ('Sample commentary','commentary.sample','http://127.0.0.1:8765/plugins/sample_tafsir.zip','',1,'10 KB','sample_tafsir.db',0);
PRAGMA user_version=1;
