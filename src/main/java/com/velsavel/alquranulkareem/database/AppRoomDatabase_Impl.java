/*
 * Concrete database behind the abstract declaration. It builds the change tracker over the Label,
 * Note and LabelNote tables and wires the open helper at version 2. It supplies no auto-migrations
 * or migration specs. Each DAO accessor caches its instance in a volatile field using
 * double-checked locking, so concurrent callers get one shared DAO per kind.
 */
package com.velsavel.alquranulkareem.database;

import android.content.Context;

import f2.EntityDeleteAdapter;
import f2.EntityInsertAdapter;
import f2.QueryStatement;

import g0.RoomOpenDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o1.DatabaseConfiguration;
import o1.InvalidationTracker;
import o1.RoomOpenHelper;

import r1.SupportSQLiteOpenHelper;

import s1.FrameworkSQLiteOpenHelper;

public final class AppRoomDatabase_Impl extends AppRoomDatabase {
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The empty maps mean no shadow tables and no views; only the three named tables are
        // passed to the tracker.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Label","Note","LabelNote");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final RoomOpenDelegate _openDelegate = new RoomOpenDelegate();
        _openDelegate.database = this;
        // Matches the version declared in the @Database annotation on AppRoomDatabase.
        _openDelegate.version = 2;
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, _openDelegate);
        final Context context = configuration.context;
        return new FrameworkSQLiteOpenHelper(context, configuration.name, _openHelper, false, false);
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each DAO is listed with an empty list, so no converter instances have to be supplied for
        // any of them.
        _typeConvertersMap.put(NoteDao.class, Collections.emptyList());
        _typeConvertersMap.put(LabelNoteDao.class, Collections.emptyList());
        _typeConvertersMap.put(LabelDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        // Returns a new empty set, so no migration specs are required.
        final HashSet _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List getAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        // Returns an empty list, so no automatic migrations run between schema versions.
        final List _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }

    public volatile LabelDao _labelDao;
    public volatile NoteDao _noteDao;
    public volatile LabelNoteDao _labelNoteDao;

    @Override
    public final LabelDao labelDao() {
        // The fast path reads the volatile field without locking. The second null check inside the
        // lock stops two threads that both saw null from each building a DAO.
        if (_labelDao != null) {
            return _labelDao;
        } else {
            synchronized(this) {
                if(_labelDao == null) {
                    // The DAO is fully wired before it is assigned to the volatile field, so
                    // another thread that reads the field never sees a half-built instance.
                    LabelDao dao = new LabelDao();
                    dao.database = this;
                    dao.insertAdapter = new EntityInsertAdapter(dao, this, 1);
                    dao.updateStatement = new QueryStatement(this, 0);
                    dao.deleteStatement = new QueryStatement(this, 1);
                    _labelDao = dao;
                }
                return _labelDao;
            }
        }
    }

    @Override
    public final NoteDao noteDao() {
        if (_noteDao != null) {
            return _noteDao;
        } else {
            synchronized(this) {
                if(_noteDao == null) {
                    // NoteDao receives the database through its constructor rather than through
                    // field assignments.
                    _noteDao = new NoteDao(this);
                }
                return _noteDao;
            }
        }
    }

    @Override
    public final LabelNoteDao labelNoteDao() {
        if (_labelNoteDao != null) {
            return _labelNoteDao;
        } else {
            synchronized(this) {
                if(_labelNoteDao == null) {
                    // Same locking pattern as labelDao, with an insert adapter and a delete
                    // adapter in place of query statements.
                    LabelNoteDao dao = new LabelNoteDao();
                    dao.database = this;
                    dao.insertAdapter = new EntityInsertAdapter(dao, this, 2);
                    dao.deleteAdapter = new EntityDeleteAdapter(dao, this, 1);
                    _labelNoteDao = dao;
                }
                return _labelNoteDao;
            }
        }
    }
}
