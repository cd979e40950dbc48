/*
 * Room access to labels and their note links; insert returns the new row id.
 */
package com.velsavel.alquranulkareem.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;


@Dao
public interface LabelDao {
    @Query("SELECT * FROM label")
    LiveData<List<LabelItem>> getAll();

    /**
     * Without ORDER BY, which linked label comes back is up to SQLite; with no link, the value is
     * null.
     */
    @Query("SELECT DISTINCT label.* FROM label INNER JOIN labelnote ON labelnote.label_id = label.id WHERE labelnote.note_id=:noteId LIMIT 1")
    LiveData<LabelItem> getFirstLabelForNote(int noteId);

    @Insert
    long insert(LabelItem label);

    @Delete
    void delete(LabelItem label);

    @Query("DELETE FROM labelnote WHERE label_id=:labelId")
    void deleteLinks(int labelId);
}
