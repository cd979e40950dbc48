package f2;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import g2.FragmentItem;

@Dao
public interface NoteRepository {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(FragmentItem note);

    @Query("SELECT * FROM note ORDER BY created_at DESC")
    LiveData<List<FragmentItem>> getAll();

    @Query("SELECT * FROM note WHERE title LIKE :q OR note LIKE :q")
    LiveData<List<FragmentItem>> search(String q);

    @Query("SELECT note.* FROM labelnote INNER JOIN label ON label.id=labelnote.label_id INNER JOIN note ON note.id=labelnote.note_id WHERE labelnote.label_id=:labelId ORDER BY created_at DESC")
    LiveData<List<FragmentItem>> getNotesForLabel(int labelId);

    @Query("DELETE FROM note WHERE id IN (:ids)")
    void deleteByIds(List<Integer> ids);
}
