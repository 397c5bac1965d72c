package com.eldalin.calm.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

/**
 * Stand-in for the POS app's provider {@value #AUTHORITY}, which owns the printer list. It serves
 * the tables printer_device, printer_cashier_ticket and printer_document from an in-memory
 * database, filled from a JSON data file ({"printer_device": [{"id": 1, "address": ...}], ...})
 * that the system property "calm.data" names, or that {@link #load(File)} is given. Each change
 * notifies the table's observers.
 */
public class CalmProvider extends ContentProvider {

    public static final String AUTHORITY = "com.eldalin.calm.provider.Calm";

    private static final String[] SCHEMA = {
            "CREATE TABLE printer_device (id INTEGER PRIMARY KEY, address TEXT, device_name TEXT, printer_kind INTEGER,"
                    + " is_open_ring INTEGER, paper_size INTEGER, ring_count INTEGER, printer_device_model INTEGER,"
                    + " enable_flag INTEGER, printer_device_type INTEGER DEFAULT 0, status_flag INTEGER DEFAULT 1)",
            "CREATE TABLE printer_cashier_ticket (printer_device_id INTEGER, name TEXT, status_flag INTEGER DEFAULT 1)",
            "CREATE TABLE printer_document (device_id INTEGER, name TEXT, status_flag INTEGER DEFAULT 1)",
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        String data = System.getProperty("calm.data");
        if (data != null) {
            try {
                load(new File(data));
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /** Replaces every table given in the data file by its rows. */
    public void load(File data) throws IOException {
        JsonObject tables;
        try (Reader reader = new FileReader(data)) {
            tables = new Gson().fromJson(reader, JsonObject.class);
        }
        for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
            db.delete(table.getKey(), null, null);
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                ContentValues values = new ContentValues();
                for (Map.Entry<String, JsonElement> column : row.getAsJsonObject().entrySet()) {
                    values.put(column.getKey(), column.getValue().getAsString());
                }
                db.insertOrThrow(table.getKey(), null, values);
            }
            notifyChange(table.getKey());
        }
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    private void notifyChange(String table) {
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/" + table), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertOrThrow(table(uri), null, values);
        notifyChange(table(uri));
        return Uri.withAppendedPath(uri, Long.toString(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), selection, selectionArgs);
        notifyChange(table(uri));
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, selection, selectionArgs);
        notifyChange(table(uri));
        return count;
    }
}
