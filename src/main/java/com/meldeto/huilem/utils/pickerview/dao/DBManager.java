package com.meldeto.huilem.utils.pickerview.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the region database shipped in assets (table region: id = division code, name).
 */
public class DBManager {
    private static final String DB_NAME = "region.db";
    static SQLiteDatabase database;
    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * Copies the file out of assets on the first run, then opens it read-only for RegionDAO.
     */
    public SQLiteDatabase openDatabase() {
        File file = context.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                InputStream in = context.getAssets().open(DB_NAME);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                file.delete();
                throw new RuntimeException(e);
            }
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return database;
    }
}
