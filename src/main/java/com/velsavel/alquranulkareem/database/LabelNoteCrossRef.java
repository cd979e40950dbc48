package com.velsavel.alquranulkareem.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Links a label to a note: table LabelNote of the notes database.
 */
@Entity(tableName = "LabelNote", primaryKeys = {"label_id", "note_id"})
public class LabelNoteCrossRef {
    @ColumnInfo(name = "label_id")
    public int labelId;
    @ColumnInfo(name = "note_id")
    public int noteId;

    public LabelNoteCrossRef(int labelId, int noteId) {
        this.labelId = labelId;
        this.noteId = noteId;
    }
}
