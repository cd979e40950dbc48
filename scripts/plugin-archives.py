#!/usr/bin/env python3
"""Writes the content server's plugin archives, stubs/content/plugins/urdu.zip and sample_tafsir.zip,
from the sample quran.db rows (target/assets/quran.db, made by the build) and the npm package
quran-json 3.1.2: python3 scripts/plugin-archives.py package/dist

urdu.zip holds urdu.db, the Urdu translation of the same rows, in the same order; a Bismillah row
(ayah 0) gets the Bismillah's translation (1:1), as its Arabic row holds the Bismillah. sample_tafsir.zip
holds sample_tafsir.db, notes on surah 1 and para 30 taken from the package's English translation.
Each archive has a fonts/ folder with a copy of the machine's DejaVu Sans Mono.
"""
import json
import os
import sqlite3
import sys
import tempfile
import zipfile

FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSansMono-Oblique.ttf"


def rows():
    db = sqlite3.connect("target/assets/quran.db")
    return db.execute("SELECT ayatId, surahId, ayatNumber, paraId FROM aayaat ORDER BY ayatId").fetchall()


def translation(path, surah, ayat):
    return path[0]["verses"][0]["translation"] if ayat == 0 else path[surah - 1]["verses"][ayat - 1]["translation"]


def build(name, schema, inserts, extra=None):
    tmp = tempfile.mkdtemp()
    db_path = os.path.join(tmp, name + ".db")
    db = sqlite3.connect(db_path)
    db.executescript(schema)
    for sql, values in inserts:
        db.execute(sql, values)
    db.execute("PRAGMA user_version=1")
    db.commit()
    db.close()
    os.makedirs("stubs/content/plugins", exist_ok=True)
    with zipfile.ZipFile("stubs/content/plugins/" + name + ".zip", "w", zipfile.ZIP_DEFLATED) as archive:
        archive.write(db_path, name + ".db")
        if extra:
            archive.write(extra, "fonts/" + os.path.basename(extra))


def main(dist):
    urdu = json.load(open(os.path.join(dist, "quran_ur.json"), encoding="utf-8"))
    english = json.load(open(os.path.join(dist, "quran_en.json"), encoding="utf-8"))
    sample = rows()
    build("urdu", "CREATE TABLE aayaat (ayatId INTEGER PRIMARY KEY, surahId INTEGER NOT NULL,"
                  " ayatNumber INTEGER NOT NULL, paraId INTEGER NOT NULL, text TEXT NOT NULL);",
          [("INSERT INTO aayaat VALUES (?,?,?,?,?)", (i, s, a, p, translation(urdu, s, a))) for i, s, a, p in sample], FONT)
    notes = []
    number = {}
    for i, s, a, p in sample:
        if a > 0 and (s == 1 or p == 30):
            n = number.get(s, 0)
            number[s] = n + 1
            notes.append(("INSERT INTO tafseer VALUES (?,?,?,?,?)",
                          (len(notes) + 1, i, s, n, "Verse %d:%d\\r\\n%s" % (s, a, translation(english, s, a)))))
    build("sample_tafsir", "CREATE TABLE tafseer (tafseerId INTEGER PRIMARY KEY, ayatId INTEGER NOT NULL,"
                           " surahId INTEGER NOT NULL, tafseerNumber INTEGER NOT NULL, tafseerText TEXT NOT NULL);",
          notes, FONT)


main(sys.argv[1])
