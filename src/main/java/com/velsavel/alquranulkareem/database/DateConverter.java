/*
 * Room type converters that store a Date as its epoch-milliseconds Long and back, keeping null as
 * null.
 */
package com.velsavel.alquranulkareem.database;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }

    @TypeConverter
    public static Long toTime(Date date) {
        return date == null ? null : date.getTime();
    }
}
