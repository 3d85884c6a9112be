/*
 * Drives MainActivity under Robolectric through its buttons. Select and record send a result Uri
 * back and check the resolved vPath. Compress runs a real ffmpeg process through the stub FFmpeg,
 * then reads Database, the toasts and the dialogs, and the playlist button leads into Playlist.
 * The helpers are used in order: video registers a file with the shadow MediaPlayer, answer
 * chooses it, and compress runs it. The row counts rely on each test starting with an empty
 * Database.
 */
package com.mt.movie.and.videos.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.mt.movie.and.videos.compressor.Helper.Database;
import com.mt.movie.and.videos.compressor.Helper.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the buttons exist and any dialog opened in
        // onCreate is already showing.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends the result that the request started by the button's click gets back. */
    private Intent answer(int button, Uri result) {
        // The click must start an activity for result; if it starts none,
        // getNextStartedActivityForResult gives null and the next line throws.
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        // receiveResult finds the request code by matching the sent intent, then delivers
        // RESULT_OK with the Uri as data to the activity's result handler.
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(result));
        return sent.intent;
    }

    /** A file that MediaPlayer reports as lasting the given milliseconds. */
    private File video(File file, int millis) {
        // MediaInfo takes the duration and a preparation delay of 0. The shadow player then
        // reports that duration for this path, even when the file holds no valid video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    /** Taps Compress, runs the main looper until ffmpeg's callbacks dismiss the progress dialog, and returns the latest dialog. */
    private Dialog compress() throws InterruptedException {
        main.findViewById(R.id.imageButtonCompress).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Polls up to 600 times at 100 ms, about a minute. ffmpeg runs on its own thread and posts
        // callbacks to the main looper, which run only when idleMainLooper is called.
        for (int i = 0; i < 600 && progress.isShowing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(progress.isShowing());
        // This is whatever dialog the success or failure callback showed after the progress
        // dialog, or the progress dialog itself if none followed.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void selectSendsVideoChooserAndTakesFilePath() {
        // The %20 in the file Uri is decoded, so "/sdcard/Movies/a%20b.mp4" must become
        // "/sdcard/Movies/a b.mp4" with a space.
        Intent chooser = answer(R.id.imageButtonSelect, Uri.parse("file:///sdcard/Movies/a%20b.mp4"));
        // The started intent is a chooser that wraps the actual GET_CONTENT request in
        // EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        assertEquals("/sdcard/Movies/a b.mp4", main.vPath);
    }

    @Test
    public void recordSendsCaptureAndTakesMediaStorePath() {
        // A real MediaStore row is inserted, so the record path is resolved from a content Uri
        // rather than a file Uri.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, "v.mp4");
        row.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/");
        Uri recorded = main.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, answer(R.id.imageButtonRecord, recorded).getAction());
        // The regex allows any storage root and an altered name, as the provider chooses the final
        // path under DCIM; the path itself is the failure message.
        assertTrue(main.vPath, main.vPath.matches("/.*/DCIM/v.*\\.mp4"));
    }

    @Test
    public void compressWithoutAPathAsksForAVideo() {
        main.findViewById(R.id.imageButtonCompress).performClick();
        assertEquals("Please select a video first !", ShadowToast.getTextOfLatestToast());
        // Reset so that the second assertion cannot pass on the first toast.
        ShadowToast.reset();
        // A content Uri that no provider knows resolves to no path, and that must also count as no
        // video.
        answer(R.id.imageButtonSelect, Uri.parse("content://unknown/video/1"));
        main.findViewById(R.id.imageButtonCompress).performClick();
        assertEquals("Please select a video first !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compressSavesRecordsAndShowsSizes() throws Exception {
        // 500 ms matches the 0.5 s clip generated next, so MediaPlayer's duration and the real
        // file agree.
        File clip = video(new File(main.getCacheDir(), "clip.mp4"), 500);
        // Needs an ffmpeg binary on the test machine's PATH: lavfi's testsrc writes a 320x240, 25
        // fps test pattern, and inheritIO shows its errors in the test output.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=0.5:size=320x240:rate=25", clip.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        answer(R.id.imageButtonSelect, Uri.fromFile(clip));

        AlertDialog difference = (AlertDialog) compress();
        assertEquals("Compressed !", ShadowToast.getTextOfLatestToast());
        ArrayList<Video> videos = new Database(main).getVideos();
        // Exactly one row, so one compression adds one record.
        assertEquals(1, videos.size());
        File out = new File(videos.get(0).getUri());
        assertEquals(out.getName(), videos.get(0).getName());
        // Output lands in a CompressVideos folder under the stored name and must not be empty.
        assertTrue(out.getPath().endsWith("/CompressVideos/" + out.getName()) && out.length() > 0);
        assertEquals("Difference", shadowOf(difference).getTitle());
        // One line per size in MB, digits and dots only, for example "Size Before: 0.05 MB\nSize
        // After: 0.02 MB".
        assertTrue(shadowOf(difference).getMessage().toString().matches("Size Before: [\\d.]+ MB\nSize After: [\\d.]+ MB"));
    }

    @Test
    public void compressErrorsAreReported() throws Exception {
        // This temp file has no MediaInfo registered, so MediaPlayer cannot read it, and Compress
        // reports the error without opening any dialog.
        answer(R.id.imageButtonSelect, Uri.fromFile(File.createTempFile("unplayable", ".mp4")));
        main.findViewById(R.id.imageButtonCompress).performClick();
        assertEquals("Something is wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Here the 2000 ms duration lets the file pass the MediaPlayer step, but its bytes are
        // text, so ffmpeg itself fails and its failure callback shows the toast.
        File notVideo = video(File.createTempFile("not", ".mp4"), 2000);
        Files.write(notVideo.toPath(), "not a video".getBytes());
        answer(R.id.imageButtonSelect, Uri.fromFile(notVideo));
        compress();
        assertEquals("Something is wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        // A failed run must add no row.
        assertTrue(new Database(main).getVideos().isEmpty());

        // The stub FFmpeg runs the binary that this property names; a missing binary makes
        // loadBinary throw, which a new MainActivity shows as "Not supported".
        System.setProperty("ffmpeg", "/nonexistent/ffmpeg");
        try {
            MainActivity unsupported = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Not supported", shadowOf(dialog).getTitle());
            // Pressing the positive button and idling the looper must finish the activity.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(unsupported.isFinishing());
        } finally {
            // Cleared in finally, so a failed assertion cannot leave later tests with the missing
            // binary.
            System.clearProperty("ffmpeg");
        }
    }

    @Test
    public void playlistListsPlaysAndDeletes() {
        // Only the launch intent is checked, since Robolectric starts no activity by itself;
        // Playlist is then built by hand from that intent.
        main.findViewById(R.id.imageButtonPlaylist).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Playlist.class.getName(), opened.getComponent().getClassName());
        Database db = new Database(main);
        // Rows are added before Playlist is built so that its onCreate reads both, and they are
        // expected back in insertion order.
        db.insertNewVideo("a.mp4", "/movies/a.mp4");
        db.insertNewVideo("b.mp4", "/movies/b.mp4");

        Playlist playlist = Robolectric.buildActivity(Playlist.class, opened).setup().get();
        ListView list = (ListView) playlist.findViewById(R.id.listVideos);
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));
        // Position 1 plays the second row, b.mp4, from its stored path.
        list.performItemClick(null, 1, 0);
        Intent play = shadowOf(playlist).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("/movies/b.mp4", play.getData().getPath());

        // The long-click listener is called directly for position 0, and afterwards only b.mp4
        // remains, in both the list and the database.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getCount());
        assertEquals("b.mp4", db.getVideos().get(0).getName());
    }
}
