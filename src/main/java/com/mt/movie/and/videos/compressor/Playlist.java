/*
 * Loads every Database row into videos and shows only their names through a plain ArrayAdapter.
 * List positions index videos directly, so the tap and long-press handlers both find their row by
 * position. A long press deletes by id and then reloads everything, replacing both the list and
 * the adapter.
 */
package com.mt.movie.and.videos.compressor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mt.movie.and.videos.compressor.Helper.Database;
import com.mt.movie.and.videos.compressor.Helper.Video;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the compressed videos by name. A tap plays one; a long press deletes its row.
 */
public class Playlist extends AppCompatActivity {

    ListView listVideos;
    Database db;
    /**
     * Kept in the same order as the adapter's names, so position n in the ListView is
     * videos.get(n); loadVideos must replace both together.
     */
    ArrayList<Video> videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        listVideos = (ListView) findViewById(R.id.listVideos);
        db = new Database(this);
        loadVideos();

        listVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(videos.get(position).getUri())), "video/*");
                startActivity(intent);
            }
        });
        listVideos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                db.deleteVideo(videos.get(position).getId());
                // Reloading from the database keeps positions aligned after the removed row;
                // returning true consumes the press, so no tap follows it.
                loadVideos();
                return true;
            }
        });
    }

    private void loadVideos() {
        videos = db.getVideos();
        ArrayList<String> names = new ArrayList<>();
        for (Video video : videos) {
            names.add(video.getName());
        }
        // A new adapter each time, built from the names as they stand at this moment.
        listVideos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
