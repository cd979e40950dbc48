package com.velsavel.alquranulkareem.database;

import f2.LabelNoteDao;
import f2.LabelRepository;
import f2.NoteRepository;

import androidx.room.Database;
import androidx.room.TypeConverters;
import g2.DateConverter;
import g2.FragmentItem;
import g2.LabelItem;
import g2.LabelNoteCrossRef;
import androidx.room.RoomDatabase;

/**
 * Room database that exposes the three DAOs.
 */
@Database(entities = {LabelItem.class, FragmentItem.class, LabelNoteCrossRef.class}, version = 2, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class AppRoomDatabase extends RoomDatabase {
    public abstract NoteRepository noteDao();
    public abstract LabelRepository labelDao();
    public abstract LabelNoteDao labelNoteDao();
}
