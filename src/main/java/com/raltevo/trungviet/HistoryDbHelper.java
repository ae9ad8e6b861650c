/*
 * Keeps translation history in a one-table SQLite database, where each row holds an autoincrement
 * id and a word string. getInstance must run before any read or write, because the static
 * getWritableDb uses the singleton to reopen the shared connection. Saving first deletes any equal
 * word, so each word appears once and its newest save gets the highest id, which getRecentWords
 * sorts by.
 */
package com.raltevo.trungviet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class HistoryDbHelper extends SQLiteOpenHelper {

    public static String dbName = "my_db"; //database name
    public static String tableName = "tbl_history";

    private static HistoryDbHelper instance;
    private static SQLiteDatabase database;
    private Context context;

    public HistoryDbHelper(Context context) {
        super(context, dbName, null, 1);
        this.context = context;
    }

    private static SQLiteDatabase getWritableDb() {
        // Reopens when the cached connection is null or has been closed.
        if (database == null ||  (database != null && !database.isOpen())) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    public static HistoryDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (_id integer primary key autoincrement, word varchar(255))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void saveWord(String word) {
        deleteWord(word); //delete previous record with the same word then save again
        ContentValues values = new ContentValues();
        values.put("word", word);
        getWritableDb().insert(tableName, null, values);
    }

    public ArrayList<String> getRecentWords(int number) {
        ArrayList<String> result = new ArrayList<>();
        // Newest first, since a higher _id means a later save; number is concatenated into the SQL
        // as the LIMIT.
        String sql = "select * from " + tableName + " order by _id DESC limit " + number;
        Cursor cursor = getWritableDb().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Column 1 is word, because select * returns _id and then word.
                result.add(cursor.getString(1));
            }
        }
        cursor.close();
        return result;
    }

    public void deleteWord(String word) {
        // sqlEscapeString quotes the word, so a word containing a quote still matches as a
        // literal; every row equal to it is removed.
        getWritableDb().delete(tableName, "word = " + DatabaseUtils.sqlEscapeString(word), null);
    }
}
