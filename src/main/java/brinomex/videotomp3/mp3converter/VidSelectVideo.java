/*
 * Lists the device's videos so one can be chosen for cutting. onCreate sets up the title font,
 * back button and banner ad, creates an empty videoList and starts LoadVideosTask. The task shows
 * a blocking progress dialog, fills videoList from the MediaStore on a background thread, then on
 * the UI thread dismisses the dialog and binds a TrackListAdapter to the list. openBrinoMex hands
 * the chosen entry's path, title and URI to VidCutter.
 */
package brinomex.videotomp3.mp3converter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import brinomex.videotomp3.mp3converter.t.R;
import brinomex.videotomp3.mp3converter.videolist.TrackIdHelper;
import brinomex.videotomp3.mp3converter.videolist.TrackInfo;
import brinomex.videotomp3.mp3converter.videolist.TrackListAdapter;

public class VidSelectVideo extends Activity{
    ImageButton backButton;
    ListView listView;
    /**
     * Filled by LoadVideosTask on its background thread and wrapped in an adapter only after
     * loading ends, so the list is not read while it grows.
     */
    ArrayList<TrackInfo> videoList;

    AdView adView;
    // Formats a byte count as a readable size; si selects 1000-based units instead of 1024-based ones
    public static String formatFileSize(long size, boolean si) {
        int unit = si ? 1000 : 1024;
        String ret;
        // Sizes below one unit print as whole bytes; this branch also keeps exp at least 1, since
        // exp 0 would make charAt(exp-1) read index -1.
        if (size < unit) {
            ret = size + " B";
        } else {
            // exp is the largest power of unit not above size: 1,500,000 with si gives
            // log(1.5e6)/log(1000) of about 2.06, so exp 2, prefix "M" and "1.5 MB"; 2048 without
            // si gives exp 1 and "2.0 KiB".
            int exp = (int) (Math.log(size) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
            ret = String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
        }
        return ret;
    }
    /**
     * Starts VidCutter for entry i of videoList with the same three extra keys VidToMP3Home uses
     * for a picked file; i must be a valid index.
     */
    public void openBrinoMex(int i){
        Intent intent = new Intent(this,VidCutter.class);

        Bundle bundle = new Bundle();
        bundle.putString("videopath",videoList.get(i).path);
        bundle.putString("videoname",videoList.get(i).title);
        bundle.putString("videouri",videoList.get(i).uri);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectvideo);

        Typeface tf = Typeface.createFromAsset(getAssets(), "appfonts.otf");
        TextView textView = (TextView)findViewById(R.id.textView1);
        textView.setTypeface(tf);
        backButton = (ImageButton)findViewById(R.id.BackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        adView.loadAd(adRequest);
        listView = (ListView)findViewById(R.id.listview);
        // Created empty before the task starts, because queryVideos appends to it rather than
        // replacing it.
        videoList = new ArrayList<TrackInfo>();
        new LoadVideosTask().execute();
    }
    // Loads the device's videos, except those in the app folder, in the background
    class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {

        Cursor cursor = null;

        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {

            // Not cancelable, so the user waits until populateList dismisses it.
            progressDialog = new ProgressDialog(VidSelectVideo.this);
            progressDialog.setMessage("Loading Video...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs on the background thread through doInBackground: it queries external video rows
         * whose DATA path does not contain the app folder name, newest DATE_TAKEN first, and
         * appends one TrackInfo per row with a positive size.
         */
        protected Boolean queryVideos(Void... param) {
            String[] proj = { MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};

            String app_dir = getResources().getString(R.string.app_folder_name);

            // The % wildcards make the LIKE test match the folder name anywhere in the path,
            // keeping files in the folder made by VidToMP3Home.createAppFolder out of the list.
            cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    proj, MediaStore.Video.Media.DATA + " not like ? ",
                    new String[] { "%" + app_dir + "%" },
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");

            if (cursor.moveToFirst()) {
                do {
                    // Appends whatever TrackIdHelper.getTrackId returns for this row to the
                    // external video content URI; the result is stored as a string for VidCutter.
                    Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, TrackIdHelper.getTrackId(cursor));

                    int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    String name = cursor.getString(nameColumn);

                    int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    String data = cursor.getString(dataColumn);

                    int durColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    long duration = cursor.getLong(durColumn);

                    // Minutes are not capped at 60: 125000 ms gives 2 minutes and 125 - 120 = 5
                    // seconds, "02:05", while 3700000 ms gives "61:40".
                    String durationStr = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(duration),
                            TimeUnit.MILLISECONDS.toSeconds(duration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
                    );

                    int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    // Read as long, so sizes of 2 GB and more keep their value.
                    long size = cursor.getLong(sizeColumn);

                    // Rows with zero or negative size are skipped; kept sizes are shown in
                    // 1000-based units.
                    if (size > 0) {
                        TrackInfo videoInfo = new TrackInfo(name, data, uri.toString(), durationStr ,VidSelectVideo.formatFileSize(size,true),null);
                        videoList.add(videoInfo);
                    }

                } while (cursor.moveToNext());
            }

            return true;
        }

        /**
         * Runs on the UI thread after loading; the check avoids dismissing a dialog that never
         * showed or is already closed. result is not read here.
         */
        protected void populateList(Boolean result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            TrackListAdapter videoListAdapter = new TrackListAdapter(VidSelectVideo.this, videoList);
            listView.setAdapter(videoListAdapter);

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return queryVideos(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            populateList(result);

        }

    }
}
