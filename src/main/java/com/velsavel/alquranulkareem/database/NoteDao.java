/*
 * Room access to notes: insert or overwrite, list newest first, search, list one label's notes,
 * and bulk delete.
 */
package com.velsavel.alquranulkareem.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;


@Dao
public interface NoteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Note note);

    @Query("SELECT * FROM note ORDER BY created_at DESC")
    LiveData<List<Note>> getAll();

    /**
     * q is used as a LIKE pattern as given, so the caller adds wildcards: "%dua%" matches anywhere
     * in title or body, while "dua" matches only the whole value.
     */
    @Query("SELECT * FROM note WHERE title LIKE :q OR note LIKE :q")
    LiveData<List<Note>> search(String q);

    @Query("SELECT note.* FROM labelnote INNER JOIN label ON label.id=labelnote.label_id INNER JOIN note ON note.id=labelnote.note_id WHERE labelnote.label_id=:labelId ORDER BY created_at DESC")
    LiveData<List<Note>> getNotesForLabel(int labelId);

    @Query("DELETE FROM note WHERE id IN (:ids)")
    void deleteByIds(List<Integer> ids);
}
