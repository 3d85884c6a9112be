/*
 * Stores compressed-video records (id, file path, display name) in one SQLite table, which
 * SQLiteOpenHelper creates on first open. Rows are added one at a time, read back all at once as
 * Video objects, and removed by id; each method opens its own handle, and closing the helper is
 * left to the caller.
 */
package com.mt.movie.and.videos.compressor.Helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Database extends SQLiteOpenHelper
{
    private final static String TAG = Database.class.getSimpleName();
    private static int VERSION = 1;
    private static String DBName = "db_videocompressor";

    private final String table, cId, cUri, cName; //Table & Columns;

    public Database(Context context)
    {
        super(context, DBName, null, VERSION);
        table = "tbl_songs";
        cId = "id";
        cUri = "uri";
        cName = "video_name";
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {

        String sql = "CREATE TABLE IF NOT EXISTS " + table + " (" +
                cId + " INTEGER PRIMARY KEY autoincrement," +
                cUri + " Text," +
                cName + " TEXT" +
                ")";

        db.execSQL(sql);
        Log.i(TAG, "Table created");
    }

    /**
     * Runs only when VERSION rises above the stored version; while VERSION stays 1 it has nothing
     * to do.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    public void insertNewVideo(String name, String uri)
    {
        // Values are bound as arguments; name goes to cName and uri to cUri.
        String q = "Insert Into " + table + "(" + cName + "," + cUri + ") Values(?,?)";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(q, new Object[]{name, uri});
        Log.i(TAG, "New video Inserted");

    }

    public ArrayList<Video> getVideos()
    {
        ArrayList<Video> videoList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String q = "Select " + cId + ", " + cUri + "," + cName + " from " + table;
        Cursor c = db.rawQuery(q, null);
        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if(c.moveToFirst())
        {
            do
            {
                // Column indexes follow the SELECT order (0 id, 1 uri, 2 name), while the Video
                // constructor takes name before uri.
                int id = c.getInt(0);
                String uri = c.getString(1);
                String name = c.getString(2);
                videoList.add(new Video(id,name,uri));
            }while(c.moveToNext());
        }
        c.close();
        return videoList;
    }

    public boolean deleteVideo(int id)
    {
        SQLiteDatabase db = getWritableDatabase();
        // True only when a row with that id existed and was removed.
        return db.delete(table, cId + " = " + id, null) > 0;
    }

}
