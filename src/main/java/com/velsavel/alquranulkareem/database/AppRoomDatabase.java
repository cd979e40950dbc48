package com.velsavel.alquranulkareem.database;

import f2.LabelNoteDao;
import f2.LabelRepository;
import f2.NoteRepository;

import o1.RoomDatabase;

/**
 * Room database that exposes the three DAOs.
 */
public abstract class AppRoomDatabase extends RoomDatabase {
    public abstract NoteRepository noteDao();
    public abstract LabelRepository labelDao();
    public abstract LabelNoteDao labelNoteDao();
}
