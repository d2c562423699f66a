/*
 * Keeps calendars, events and reminders in an in-memory SQLite database that lasts only as long as
 * this provider object, unlike the device's provider, which stores them on disk.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the device's calendar provider (content://com.android.calendar), which the host
 * provides: calendars, events and reminders tables in SQLite, answering the queries, inserts and
 * deletes that CalendarUtil makes. Values go in as parameters.
 */
public class CalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT,"
                + " account_type TEXT, calendar_displayName TEXT, visible INTEGER, calendar_color INTEGER,"
                + " calendar_access_level INTEGER, sync_events INTEGER, calendar_timezone TEXT, ownerAccount TEXT,"
                + " canOrganizerRespond INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                + " description TEXT, dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT, rrule TEXT)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER,"
                + " method INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 1) {
            return db.query(table(uri), projection, "_id = ?", new String[]{path.get(1)}, null, null, sortOrder);
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 1) {
            return db.delete(table(uri), "_id = ?", new String[]{path.get(1)});
        }
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws here, while the platform calendar provider changes the matching
        // rows.
        throw new UnsupportedOperationException("CalendarUtil updates nothing");
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, whereas the platform provider returns one for each kind of
        // URI.
        return null;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!table.equals("calendars") && !table.equals("events") && !table.equals("reminders")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }
}
