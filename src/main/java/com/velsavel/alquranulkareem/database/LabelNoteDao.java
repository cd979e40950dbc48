/*
 * Room access to label–note links: add one, clear a note's links, or watch a note's labels.
 */
package com.velsavel.alquranulkareem.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;


@Dao
public interface LabelNoteDao {
    /**
     * The label and note pair is the table's primary key, so with REPLACE, linking the same pair
     * twice overwrites instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LabelNoteCrossRef labelNote);

    @Query("DELETE FROM labelnote WHERE note_id = :noteId")
    void clearLabelsForNote(int noteId);

    @Query("SELECT label.* FROM label INNER JOIN labelnote ON label.id = labelnote.label_id WHERE labelnote.note_id = :noteId")
    LiveData<List<LabelItem>> getLabelsForNote(int noteId);
}
