/*
 * Room entity for a named, coloured note label that can also travel in a Parcel. Equality and
 * hashing use id, name and colour together.
 */
package com.velsavel.alquranulkareem.database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * A label for notes, with its colour as "#RRGGBB": table Label of the notes database.
 */
@Entity(tableName = "Label")
public class LabelItem implements Parcelable {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public String color;

    public LabelItem() {
    }

    @Ignore
    public LabelItem(String name, String color) {
        this.name = name;
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LabelItem)) return false;
        LabelItem l = (LabelItem) o;
        return id == l.id && Objects.equals(name, l.name) && Objects.equals(color, l.color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is id, name, colour; createFromParcel must read in the same order.
        out.writeInt(id);
        out.writeString(name);
        out.writeString(color);
    }

    public static final Creator<LabelItem> CREATOR = new Creator<LabelItem>() {
        @Override
        public LabelItem createFromParcel(Parcel in) {
            int id = in.readInt();
            // Java evaluates arguments left to right, so the first readString fills name and the
            // second colour. id is set afterwards, since the constructor leaves it 0.
            LabelItem label = new LabelItem(in.readString(), in.readString());
            label.id = id;
            return label;
        }

        @Override
        public LabelItem[] newArray(int size) {
            return new LabelItem[size];
        }
    };
}
