/*
 * Keeps a separate SQLite log database in static state shared across the app and records
 * operations into its t_syslog table. open must succeed before any other call, because every
 * method uses the static mDb it sets. Writes and clears are queued on one background thread, so
 * they run one at a time, in the order submitted, after the calling method has returned.
 */
package com.taltetro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.ExtFunc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DbLog {
    private static DatabaseHelper mDbHelper;
    private static SQLiteDatabase mDb = null;
    private static ApplicationContext mAppcts;

    /**
     * The single worker thread runs every writeLog and clearLog task, so those database writes
     * never overlap.
     */
    private static ExecutorService singThread = Executors.newSingleThreadExecutor();
    /**
     * Raising this number makes onUpgrade drop t_syslog, which discards every stored log row.
     */
    private static final int DATABASE_VERSION = 4;

    public static final String DATABASE_NAME = "dbLog.db";

    public static boolean open(ApplicationContext appcts) {
        try {
            // Closing first lets open be called again: any earlier helper is released before the
            // new one is made.
            close();
            mAppcts = appcts;

            mDbHelper = new DatabaseHelper(mAppcts);
            mDb = mDbHelper.getWritableDatabase();
            // getWritableDatabase runs onCreate or onUpgrade when needed; the extra createTable
            // call still creates t_syslog when the file is at the current version but the table is
            // absent.
            mDbHelper.createTable(mDb);

            return true;
        } catch (Exception ex) {
            Log.e("LOG", "打开数据库失败:" + ex.getMessage());
            return false;
        }
    }

    public static void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
            mDb = null;
        }
    }

    /**
     * These three act on mDb on the caller's thread and throw NullPointerException if open has not
     * succeeded. Rollback ends the transaction without marking it successful, so its changes are
     * discarded.
     */
    public static void myBeginTransaction() {
        mDb.beginTransaction();
    }

    public static void myCommitTransaction() {
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

    public static void myRollbackTransaction() {
        mDb.endTransaction();
    }

    /**
     * synchronized covers only the queuing of the task; the mAppcts and enableWriteLog checks and
     * the insert run later on the worker thread, so turning logging off also skips entries that
     * are queued but not yet run. A failed insert is printed and that entry is lost.
     */
    public static synchronized void writeLog(String opername, String billno, String operlog) {
        singThread.execute(() -> {
            if (mAppcts == null) return;
            if (ApplicationContext.enableWriteLog==false) return;
            String opertime = "";
            try {
                opertime = ExtFunc.getSimpleDateTime();
                mDb.execSQL("insert into t_syslog (opername,billno,operlog,opertime) values(?,?,?,?)", new Object[]{opername, billno, operlog, opertime});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    public static synchronized void clearLog() {
        // The clear is queued behind earlier writes, so entries submitted before this call are
        // deleted and ones submitted after it remain.
        singThread.execute(() -> {
            try {
                mDb.execSQL("delete from t_syslog ", new String[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }


    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS t_syslog");
            createTable(db);
        }

        public void createTable(SQLiteDatabase db) {
            // The tableExists guard lets both onCreate and open call this without SQLite failing
            // because the table already exists.
            if (tableExists(db, "t_syslog") == false) {
                String sql =
                        "create table t_syslog (pkid integer primary key autoincrement, " +
                                "opername varchar(256)," +
                                "billno   varchar(100)," +
                                "operlog  text, " +
                                "opertime varchar(20) " + ")";
                db.execSQL(sql);
            }
        }

        private boolean tableExists(SQLiteDatabase db, String tablename) {
            String sTable = "select [sql] from sqlite_master where [type] = 'table' and lower(name) = ?";

            // Names are compared in lower case, so T_SYSLOG matches t_syslog; moveToNext returns
            // true when at least one matching table row is found.
            Cursor entrys = db.rawQuery(sTable, new String[]{tablename.toLowerCase()});
            boolean result = entrys.moveToNext();

            entrys.close();

            return result;
        }
    }
}
