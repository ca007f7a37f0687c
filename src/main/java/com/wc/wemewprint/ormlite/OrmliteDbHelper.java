/*
 * Owns the single SQLite database that stores print history rows, through ORMLite. init must run
 * before getInstance, since getInstance returns whatever init last stored (null before that), and
 * PrintHistoryDao reads it in its constructor. onCreate builds the PrintHistoryBean table. On any
 * version change onUpgrade drops that table and rebuilds it, so stored rows are lost.
 */
package com.wc.wemewprint.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class OrmliteDbHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Volatile so a helper published by init on one thread is visible to readers on others; each
     * init call replaces it.
     */
    private static volatile OrmliteDbHelper mInstance;

    public static void init(Context context) {
        mInstance = new OrmliteDbHelper(context);
    }

    static OrmliteDbHelper getInstance() {
        return mInstance;
    }

    private static final String DATABASE_NAME = "com_beldetra_teacarp.db";
    private static final int DB_VERSION = 8;

    private OrmliteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, PrintHistoryBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors when the table is absent; the rows are dropped, not
            // migrated.
            TableUtils.dropTable(connectionSource, PrintHistoryBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearAllTable() {
        try {
            // Deletes every row but keeps the table; PrintHistoryDao.clear reaches it.
            TableUtils.clearTable(connectionSource, PrintHistoryBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
