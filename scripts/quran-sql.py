#!/usr/bin/env python3
"""Writes src/main/sql/quran.sql, the sample quran.db, from the npm package quran-json 3.1.2
(`npm pack quran-json@3.1.2`, then: python3 scripts/quran-sql.py package/dist/quran.json).

Rows: surah 1, all of para 30, and every verse a fixed list in the app looks up (the Rabbana
supplications and the sajda verses). Each surah but 9 starts with an ayatNumber 0 row (the
Bismillah); ayatId runs over the whole Quran in that layout. The letters are turned to the forms the
app's search expects (Indo-Pak yeh, heh goal, teh marbuta goal).
"""
import json
import sys

PARA_STARTS = [(1, 1), (2, 142), (2, 253), (3, 93), (4, 24), (4, 148), (5, 82), (6, 111), (7, 88), (8, 41),
               (9, 93), (11, 6), (12, 53), (15, 1), (17, 1), (18, 75), (21, 1), (23, 1), (25, 21), (27, 56),
               (29, 46), (33, 31), (36, 28), (39, 32), (41, 47), (46, 1), (51, 31), (58, 1), (67, 1), (78, 1)]
MANZIL_STARTS = [1, 5, 10, 17, 26, 37, 50]
RABBANA = [(2, 127), (2, 128), (2, 201), (2, 250), (2, 286), (3, 8), (3, 9), (3, 16), (3, 53), (3, 147), (3, 191),
           (3, 192), (3, 193), (3, 194), (5, 83), (5, 114), (7, 23), (7, 47), (7, 89), (7, 126), (10, 85), (10, 86),
           (14, 38), (14, 40), (14, 41), (18, 10), (20, 45), (23, 109), (25, 65), (25, 66), (25, 74), (35, 34),
           (40, 7), (40, 8), (40, 9), (59, 10), (60, 4), (60, 5), (66, 8)]
# Sajda verses: Hanafi counts 38:24 and not 22:77; Shafi'i the other way round.
SAJDA = {(7, 206): (1, 1), (13, 15): (1, 1), (16, 50): (1, 1), (17, 109): (1, 1), (19, 58): (1, 1),
         (22, 18): (1, 1), (22, 77): (0, 1), (25, 60): (1, 1), (27, 26): (1, 1), (32, 15): (1, 1),
         (38, 24): (1, 0), (41, 38): (1, 1), (53, 62): (1, 1), (84, 21): (1, 1), (96, 19): (1, 1)}
# Recitation advice: a word of the verse and the same word with its heavy letters read as light ones.
SWAPS = {"\u062d": "\u06c1", "\u0639": "\u0627", "\u0642": "\u06a9", "\u0635": "\u0633", "\u0636": "\u062f", "\u0637": "\u062a"}
ADVICE = [(1, 2), (1, 5), (1, 6), (112, 2)]
TOPICS = [(1, "Supplications of the Prophets", [(2, 127), (2, 201), (3, 8), (7, 23), (14, 41)]),
          (2, "Verses of prostration", [(7, 206), (13, 15), (96, 19)]),
          (3, "Oneness of Allah", [(112, 1), (112, 2), (112, 3), (112, 4)])]


def indo_pak(text):
    return text.replace("\u064a", "\u06cc").replace("\u0647", "\u06c1").replace("\u0629", "\u06c3")


def sql(text):
    return "'" + text.replace("'", "''") + "'"


def main(path):
    surahs = json.load(open(path, encoding="utf-8"))
    bismillah = indo_pak(surahs[0]["verses"][0]["text"])
    wanted = set(RABBANA) | set(SAJDA) | {(1, a) for a in range(0, 8)} | {(s, a) for s, a in TOPICS[2][2]}
    rows = []
    ayat_id = 0
    para = 0
    for surah in surahs:
        s = surah["id"]
        manzil = sum(1 for m in MANZIL_STARTS if m <= s)
        verses = [(0, bismillah)] if s != 9 else []
        verses += [(v["id"], indo_pak(v["text"])) for v in surah["verses"]]
        for a, text in verses:
            ayat_id += 1
            while para < 30 and (s, max(a, 1)) >= PARA_STARTS[para]:
                para += 1
            if para == 30 or (s, a) in wanted or ((s, 0) == (s, a) and any(k[0] == s for k in wanted)):
                hanafi, shafai = SAJDA.get((s, a), (0, 0))
                rows.append(f"({ayat_id},{s},{a},{para},{manzil},{hanafi},{shafai},{sql(text)})")
    out = ["-- The sample quran.db, written by scripts/quran-sql.py from the npm package quran-json 3.1.2.",
           "CREATE TABLE aayaat (ayatId INTEGER PRIMARY KEY, surahId INTEGER NOT NULL, ayatNumber INTEGER NOT NULL,"
           " paraId INTEGER NOT NULL, manzilNo INTEGER NOT NULL DEFAULT 1, surahRuku INTEGER NOT NULL DEFAULT 0,"
           " paraRuku INTEGER NOT NULL DEFAULT 0, ayatSajdaHanafi INTEGER NOT NULL DEFAULT 0,"
           " ayatSajdaShafai INTEGER NOT NULL DEFAULT 0, text TEXT NOT NULL);",
           "CREATE TABLE matalib_ul_quran (matalib_id INTEGER PRIMARY KEY, heading TEXT NOT NULL);",
           "CREATE TABLE matalib_ul_quran_detail (matalib_id INTEGER NOT NULL, surah_id INTEGER NOT NULL,"
           " ayat_number INTEGER NOT NULL);",
           "INSERT INTO aayaat (ayatId,surahId,ayatNumber,paraId,manzilNo,ayatSajdaHanafi,ayatSajdaShafai,text) VALUES"]
    out.append(",\n".join(rows) + ";")
    for tid, heading, refs in TOPICS:
        out.append(f"INSERT INTO matalib_ul_quran VALUES ({tid},{sql(heading)});")
        out.append("INSERT INTO matalib_ul_quran_detail VALUES " + ",".join(f"({tid},{s},{a})" for s, a in refs) + ";")
    out.append("CREATE TABLE hidayat (surah_id INTEGER NOT NULL, ayat_number INTEGER NOT NULL, correct_word TEXT NOT NULL,"
               " wrong_word TEXT NOT NULL, correct_word_trans TEXT NOT NULL, wrong_word_trans TEXT NOT NULL);")
    for s, a in ADVICE:
        word = next(w for w in indo_pak(surahs[s - 1]["verses"][a - 1]["text"]).split() if any(c in w for c in SWAPS))
        wrong = "".join(SWAPS.get(c, c) for c in word)
        out.append(f"INSERT INTO hidayat VALUES ({s},{a},{sql(word)},{sql(wrong)},"
                   f"{sql('Recite each letter from its own place.')},{sql('A swapped letter changes the word.')});")
    out.append("PRAGMA user_version=2;")
    open("src/main/sql/quran.sql", "w", encoding="utf-8").write("\n".join(out) + "\n")


main(sys.argv[1])
