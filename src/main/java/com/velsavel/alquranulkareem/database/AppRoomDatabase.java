/*
 * Room database declaration over labels, notes and their cross-reference table at schema version
 * 2, with DateConverter for date fields and one abstract accessor per DAO.
 */
package com.velsavel.alquranulkareem.database;


import androidx.room.Database;
import androidx.room.TypeConverters;
import androidx.room.RoomDatabase;

@Database(entities = {LabelItem.class, Note.class, LabelNoteCrossRef.class}, version = 2, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class AppRoomDatabase extends RoomDatabase {
    public abstract NoteDao noteDao();
    public abstract LabelDao labelDao();
    public abstract LabelNoteDao labelNoteDao();
}
