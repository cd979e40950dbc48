/*
 * Room entity for a note tied to a place in the text, which can also travel in a Parcel. Room maps
 * desc to column note and created to created_at, the column NoteDao sorts on. equals and hashCode
 * compare all eleven fields, id included. The Parcel form packs the seven numeric and flag fields
 * into one int array and the date into a long.
 */
package com.velsavel.alquranulkareem.database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.Objects;

/**
 * A bookmark note on a verse: table Note of the notes database.
 */
@Entity(tableName = "Note")
public class Note implements Parcelable {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String title;
    /**
     * NoteDao's search matches this column, so searching looks at the note body held in desc.
     */
    @ColumnInfo(name = "note")
    public String desc;
    public int sura;
    public int position;
    public int scrollOffset;
    public int para;
    public int aya;
    public int viewType;
    public boolean isSura;
    /**
     * Room stores a Date only through a type converter such as DateConverter.
     */
    @ColumnInfo(name = "created_at")
    public Date created;

    public Note() {
    }

    @Ignore
    public Note(String title, String desc, int sura, int position, int scrollOffset, int para, int aya,
                        int viewType, boolean isSura, Date created) {
        this.title = title;
        this.desc = desc;
        this.sura = sura;
        this.position = position;
        this.scrollOffset = scrollOffset;
        this.para = para;
        this.aya = aya;
        this.viewType = viewType;
        this.isSura = isSura;
        this.created = created;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Note)) return false;
        Note n = (Note) o;
        return id == n.id && sura == n.sura && position == n.position && scrollOffset == n.scrollOffset
                && para == n.para && aya == n.aya && viewType == n.viewType && isSura == n.isSura
                && Objects.equals(title, n.title) && Objects.equals(desc, n.desc) && Objects.equals(created, n.created);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, desc, sura, position, scrollOffset, para, aya, viewType, isSura, created);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(title);
        out.writeString(desc);
        // Array order is sura, position, scrollOffset, para, aya, viewType, then isSura as 1 or 0;
        // createFromParcel reads v[0] to v[6] in that order.
        out.writeIntArray(new int[]{sura, position, scrollOffset, para, aya, viewType, isSura ? 1 : 0});
        // A null date is written as -1 and read back as null.
        out.writeLong(created == null ? -1 : created.getTime());
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            int id = in.readInt();
            String title = in.readString();
            String desc = in.readString();
            int[] v = in.createIntArray();
            long time = in.readLong();
            // id is set after construction because the full constructor has no id parameter.
            Note note = new Note(title, desc, v[0], v[1], v[2], v[3], v[4], v[5], v[6] == 1,
                    time == -1 ? null : new Date(time));
            note.id = id;
            return note;
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
