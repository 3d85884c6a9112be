/*
 * Lets the user pick or record a video, then re-encodes it with FFmpeg to H.264 at half its
 * measured average bitrate, into a timestamp-named file under the public Movies folder. The chosen
 * path lives in vPath, set by onActivityResult; startCompressing reads it, builds the command and
 * hands it to execFFmpegBinary. That method's callbacks show a progress dialog, save the result
 * through Database and then show the sizes before and after. Interstitial ads sit in front of
 * compressing and of opening the playlist, and closing the playlist ad is what opens Playlist.
 */
package com.mt.movie.and.videos.compressor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mt.movie.and.videos.compressor.Helper.AdsManager;
import com.mt.movie.and.videos.compressor.Helper.Database;
import com.mt.movie.and.videos.compressor.Helper.PathResolver;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton btnSelect, btnRecord, btnCompress, btnPlaylist;
    /**
     * Same value as REQUEST_VIDEO_CAPTURE, so either result matches both request checks in
     * onActivityResult; both branches do the same thing.
     */
    int REQUEST_TAKE_GALLERY_VIDEO = 111;
    /**
     * Empty until a video is chosen, and startCompressing does nothing but show a toast while it
     * is empty.
     */
    String vPath = "";
    /**
     * Holds the folder first, then, once fileName is appended, the full output file that the
     * success callback stores and showDifference measures.
     */
    String outputPath = "";
    private String fileName;
    private static final int REQUEST_VIDEO_CAPTURE = 111;
    FFmpeg ffmpeg;
    /**
     * Created in the FFmpeg onStart callback and dismissed in onFinish.
     */
    ProgressDialog pDialog;
    final private static String TAG = MainActivity.class.getSimpleName();
    AdsManager adsManager, playlistAdsManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnSelect = (ImageButton) findViewById(R.id.imageButtonSelect);
        btnRecord = (ImageButton) findViewById(R.id.imageButtonRecord);
        btnCompress = (ImageButton) findViewById(R.id.imageButtonCompress);
        btnPlaylist = (ImageButton) findViewById(R.id.imageButtonPlaylist);


        btnSelect.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        btnCompress.setOnClickListener(this);
        btnPlaylist.setOnClickListener(this);

        // The binary is loaded at creation; a load failure or an unsupported device shows a dialog
        // whose button closes the activity.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();

        loadAds();
    }

    private void loadAds() {
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adViewNativeMain);
        AdRequest request = new AdRequest.Builder().build();
        if (adView != null) {
            adView.loadAd(request);
        }

        adsManager = new AdsManager(this);
        // This ad only reloads when closed; compression itself starts straight from onClick.
        adsManager.setInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                adsManager.requestNewInterstitial();
            }
        });

        playlistAdsManager = new AdsManager(this);
        // Closing this ad opens Playlist and then loads a fresh ad for the next tap.
        playlistAdsManager.setInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(MainActivity.this, Playlist.class));
                playlistAdsManager.requestNewInterstitial();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonSelect:
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,
                        "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                break;

            case R.id.imageButtonRecord:
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
                break;

            case R.id.imageButtonCompress:
                // Compression starts whether or not the ad is shown, so it runs behind the ad.
                if(adsManager.mInterstitialAd.isLoaded())
                {
                    adsManager.mInterstitialAd.show();

                }
                startCompressing();
                break;
            case R.id.imageButtonPlaylist:
                // With an ad ready, Playlist opens from that ad's onAdClosed; otherwise it opens
                // here.
                if (playlistAdsManager.mInterstitialAd.isLoaded()) {
                    playlistAdsManager.mInterstitialAd.show();
                } else
                    startActivity(new Intent(MainActivity.this, Playlist.class));
                break;
            default:
                break;
        }
    }

    private void startCompressing() {
        if (vPath.equals("")) {
            Toast.makeText(this, "Please select a video first !", Toast.LENGTH_LONG).show();

        } else {

            // Output goes to a CompressVideos folder under the public Movies directory, created
            // with any missing parents.
            outputPath = Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_MOVIES) + "/CompressVideos/";

            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Names have one-second resolution, so two runs within the same second produce the
            // same output name.
            fileName = getFileName();
            outputPath = outputPath + fileName;
            long bitrate = getBitRate(vPath);
            // A negative value means MediaPlayer could not open the file, so no command is run.
            if (bitrate < 0) {
                Toast.makeText(MainActivity.this, "Something is wrong. Please try again.", Toast.LENGTH_LONG).show();
                return;
            }
            // Example: a 10 MiB file lasting 20 s gives 10485760 * 8 / 1024 / 20 = 4096 kbit/s, so
            // the target passed to -b is 2048k.
            bitrate = bitrate / 2;
            // Paths are passed as single arguments so that spaces in them are kept
            String[] command = {"-i", vPath, "-b", bitrate + "k", "-c:v", "libx264", "-preset", "ultrafast", outputPath};

            if (command.length != 0) {
                execFFmpegBinary(command);
            } else {
                Toast.makeText(MainActivity.this, " ", Toast.LENGTH_LONG).show();
            }
        }
    }

    private String getFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return formatter.format(new Date()) + ".mp4";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch resolves the returned content Uri to a file path through PathResolver; a
        // cancelled pick or recording leaves the previous vPath in place.
        if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
            if (resultCode == RESULT_OK) {
                Uri selectedVideoUri = data.getData();
                vPath = PathResolver.getPath(this, selectedVideoUri);
            }
        }

        if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (resultCode == RESULT_OK) {
                Uri selectedVideoUri = data.getData();
                vPath = PathResolver.getPath(this, selectedVideoUri);
            }
        }
    }

    // Average bitrate in kbit/s from file size and duration, or -1 when MediaPlayer cannot open
    // the file
    private long getBitRate(String vPath) {
        // MediaPlayer is used only to read the duration in ms and is released at once. The
        // duration is then turned into seconds with its fraction, so a clip under one second
        // still gives a bitrate.
        MediaPlayer objMp = MediaPlayer.create(this, Uri.parse(vPath));
        if (objMp == null) {
            return -1;
        }
        int duration = objMp.getDuration();
        objMp.release();
        double durationSec = duration / 1000.0;
        File objFile = new File(vPath);
        // Bytes times 8 over 1024 gives kbit by whole-number division before dividing by seconds;
        // a zero duration divides by 0.0, giving Infinity, which the cast turns into
        // Long.MAX_VALUE.
        return (long) (objFile.length() * 8 / 1024 / durationSec);
    }

    private void showDifference() {

        // Sizes are in MiB (bytes / 1024 / 1024) and shown with at most two decimals; the ##.##
        // pattern drops trailing zeros, so 3.50 appears as 3.5.
        File objFile = new File(vPath);
        double sizeBefore = objFile.length();
        sizeBefore = sizeBefore / 1024 / 1024;

        File objFileAfter = new File(outputPath);
        double sizeAfter = objFileAfter.length();
        sizeAfter = sizeAfter / 1024 / 1024;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Difference");
        String msg = "Size Before: " + new DecimalFormat("##.##").format(sizeBefore) + " MB" + "\n" + "Size After: " + new DecimalFormat("##.##").format(sizeAfter) + " MB";
        alert.setMessage(msg);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so only the Ok button dismisses the comparison.
        alert.setCancelable(false);
        alert.show();
    }

    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void execFFmpegBinary(final String[] command) {
        try {
            // onStart opens the progress dialog that onFinish closes; onSuccess records the output
            // and then shows the size comparison, while onFailure only logs and shows a toast.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, s);
                    Toast.makeText(MainActivity.this, "Something is wrong. Please try again.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "Success: ffmpeg " + s);
                    Toast.makeText(MainActivity.this, "Compressed !", Toast.LENGTH_LONG).show();
                    // The output is registered with fileName as its display name and outputPath as
                    // its stored path, and the helper is closed right after the insert.
                    Database db = new Database(MainActivity.this);
                    db.insertNewVideo(fileName, outputPath);
                    db.close();
                    showDifference();
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Progress : ffmpeg " + s);
                }

                @Override
                public void onStart() {
                    pDialog = ProgressDialog.show(MainActivity.this, "Compressing",
                            "Please wait", true,
                            false);
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    pDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // If a command is already running, this one is dropped and only a stack trace is
            // logged, so no dialog or toast appears.
            e.printStackTrace();
        }
    }


    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(MainActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not supported")
                .setMessage("Not supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The only way out of the dialog ends the activity, since nothing
                                // can be compressed without the binary.
                                finish();
                            }
                        })
                .create()
                .show();

    }
}
