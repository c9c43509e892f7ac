/*
 * SQLite-backed queue of pending events, one row per Event, with the event stored as JSON and the
 * type, status, priority and save time in separate columns. save inserts a row and, once the row
 * count exceeds dbSize, schedules an overflow cleanup through EventScheduler. That cleanup ends in
 * deleteOverflowEvents, which keeps only the newest rows. Uploaders read the oldest rows of one
 * type with getEvents and then delete exactly those rows with removeEvents, using the ids that
 * getEvents copied into each Event. The helper is created lazily with the application context the
 * first time any method reaches the database.
 */
package com.wellevia.dfga.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.cleanup.CleanupReason;
import com.wellevia.dfga.sdk.event.schedule.EventScheduler;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上传事件的本地表（SQLite）。type 为事件的 method："1" 数采，"2" 监控。
 * 超过 dbSize 条时安排删除最早的事件；初始化时安排删除 7 天前的事件。
 */
public class EventCounter {
    private static final String TABLE = "events";
    private static final int DEFAULT_DB_SIZE = 5000;

    private DbHelper helper;
    /**
     * Row limit used by save and deleteOverflowEvents; it stays 5000 until setDbSize supplies a
     * positive value.
     */
    private int dbSize = DEFAULT_DB_SIZE;

    public static EventCounter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls build only one DbHelper; later calls reuse it.
     */
    private synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new DbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * 设置表的最大条数（小于等于 0 用默认值），并安排一次过期事件清理
     */
    public void setDbSize(Context context, int size) {
        // Opening the database here ensures that the helper exists, which deleteOverflowEvents
        // needs, before any cleanup runs.
        db(context);
        dbSize = size > 0 ? size : DEFAULT_DB_SIZE;
        // Always schedules the older-events cleanup with argument 0, even when the size did not
        // change.
        EventScheduler.scheduleAction(CleanupReason.DELETE_OLDER_EVENTS, 0);
    }

    public boolean save(Context context, Event event) {
        try {
            ContentValues values = new ContentValues();
            values.put("type", event.getMethod());
            values.put("status", event.getStatus());
            values.put("priority", event.getPriority());
            // Wall-clock milliseconds at save time; deleteEventsBefore compares against this
            // column, not against the event's own timestamp field.
            values.put("ts", System.currentTimeMillis());
            values.put("data", JsonUtils.toJson3(event));
            SQLiteDatabase db = db(context);
            if (db.insert(TABLE, null, values) == -1) {
                return false;
            }
            // Counts after the insert, so with dbSize 5000 the 5001st row schedules a cleanup;
            // each further save while over the limit schedules another.
            if (DatabaseUtils.queryNumEntries(db, TABLE) > dbSize) {
                EventScheduler.scheduleAction(CleanupReason.REACHED_DB_FILE_LIMITATION, 0);
            }
            return true;
        } catch (Exception e) {
            Logger.e("save event error: " + e);
            return false;
        }
    }

    /**
     * Returns 0 on any database error, which a caller cannot tell apart from an empty queue.
     */
    public long getEventCount(Context context, String type) {
        try {
            return DatabaseUtils.queryNumEntries(db(context), TABLE, "type = ?", new String[]{type});
        } catch (Exception e) {
            Logger.e("count event error: " + e);
            return 0;
        }
    }

    /**
     * 按保存顺序取最早的 limit 条
     */
    public List<Event> getEvents(Context context, Long limit, String type) {
        List<Event> events = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so ordering by _id ascending returns the oldest rows first;
        // for example, limit 50 gives the 50 earliest rows of that type.
        try (Cursor cursor = db(context).query(TABLE, new String[]{"_id", "data"}, "type = ?",
                new String[]{type}, null, null, "_id ASC", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                Event event = JsonUtils.fromJson3(cursor.getString(1), Event.class);
                // A row whose JSON fails to parse is skipped but stays in the table, so it is
                // returned again by later queries.
                if (event != null) {
                    event.setId(cursor.getLong(0));
                    events.add(event);
                }
            }
        } catch (Exception e) {
            // On an error, the events read so far are still returned.
            Logger.e("query event error: " + e);
        }
        return events;
    }

    public boolean removeEvents(Context context, List<Event> events) {
        SQLiteDatabase db = db(context);
        try {
            // All deletions share one transaction: if any delete throws, endTransaction runs
            // without success and none of the rows are removed.
            db.beginTransaction();
            for (Event event : events) {
                db.delete(TABLE, "_id = ?", new String[]{String.valueOf(event.getId())});
            }
            // An empty list commits nothing and still returns true.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger.e("remove event error: " + e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 只保留最新的 dbSize 条
     */
    public synchronized void deleteOverflowEvents() {
        // Does nothing until some other method has created the helper.
        if (helper == null) {
            return;
        }
        // Keeps the dbSize highest ids and deletes the rest; with dbSize 5000 and 5003 rows, the 3
        // lowest ids are removed.
        helper.getWritableDatabase().delete(TABLE, "_id NOT IN (SELECT _id FROM " + TABLE
                + " ORDER BY _id DESC LIMIT ?)", new String[]{String.valueOf(dbSize)});
    }

    public void deleteEventsBefore(Context context, long timestamp) {
        // Deletes rows of every type whose save time is earlier than the given milliseconds and
        // logs how many went.
        int count = db(context).delete(TABLE, "ts < ?", new String[]{String.valueOf(timestamp)});
        Logger.d("delete events before " + timestamp + ": " + count);
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1 with an empty onUpgrade, so raising the version would keep the old
            // table unchanged.
            super(context, "dfga_events.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT,"
                    + " status TEXT, priority INTEGER, ts INTEGER, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static class InstanceHolder {
        private static final EventCounter INSTANCE = new EventCounter();
    }
}
