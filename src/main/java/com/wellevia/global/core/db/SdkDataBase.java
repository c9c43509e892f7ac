/*
 * Room database declaration with AccountInfo as its only table at schema version 2, plus the
 * migration that upgrades a version 1 file.
 */
package com.wellevia.global.core.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The account database (wellevia_account.db). Version 2 keeps the game each account was saved
 * for (appId).
 */
@Database(entities = {AccountInfo.class}, version = 2, exportSchema = false)
public abstract class SdkDataBase extends RoomDatabase {

    public static final Migration MIGRATION = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Adds a nullable text column. Existing rows keep their data with appId set to null,
            // and the table needs no rebuild.
            database.execSQL("ALTER TABLE account_info ADD COLUMN appId TEXT");
        }
    };

    public abstract AccountDao accountDao();
}
