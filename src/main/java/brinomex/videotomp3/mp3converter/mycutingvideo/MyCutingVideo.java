/*
 * Lists the media-store audio files whose path contains the app folder name, newest first, and
 * offers share and delete through a pop-up action menu. Every onResume starts a fresh
 * LoadTracksTask, which queries on a background thread and then, on the UI thread, swaps in a new
 * static tracks list and adapter. openActionMenu saves the row's uri, path and position in the
 * pending fields, which the menu listener reads when an item is picked.
 */
package brinomex.videotomp3.mp3converter.mycutingvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import brinomex.videotomp3.actionmenu.ActionItem;
import brinomex.videotomp3.actionmenu.ActionMenu;
import brinomex.videotomp3.mp3converter.VidToMP3Home;
import brinomex.videotomp3.mp3converter.t.R;

public class MyCutingVideo extends Activity {



	Uri pendingUri;
	ImageButton backButton;
	String pendingPath;
	ListView listView;
	/**
	 * Static so the adapter and the delete dialog can reach the same list; it is replaced in
	 * onCreate and by each reload's own list once that is shown.
	 */
	public static ArrayList<VideoItem> tracks=null;
	public static VideoListAdapter adapter = null;
	int pendingIndex;
	AdView adView;
	 ActionMenu actionMenu;
	
	 /**
	  * exp is the whole part of log base unit of size and picks the prefix: 3,400,000 bytes with
	  * SI gives exp 2 and 3.4 MB, and 2048 bytes in binary gives exp 1 and 2.0 KiB. Values below
	  * the unit, zero and negatives included, print as plain bytes; the decimal mark follows the
	  * default locale.
	  */
	 public static String formatFileSize(long size, boolean SI) {
		    int unit = SI ? 1000 : 1024;
		    if (size < unit) return size + " B";
		    int exp = (int) (Math.log(size) / Math.log(unit));
		    String pre = (SI ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (SI ? "" : "i");
		    return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
		}
	 
	 public void shareTrack(Uri audioUri) {
		 try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);

				shareIntent.setType("audio/*");

				shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);

				startActivity(Intent.createChooser(shareIntent, "Share File"));
			} catch (Exception e) {
			}
	 }
	 
	 /**
	  * The pending fields must be set before show, because the share and delete handlers read them
	  * instead of receiving the row.
	  */
	 public void openActionMenu(View view, Uri uri, String path, int position) {
		 try {
			 pendingUri = uri;
			 pendingPath = path;
			 pendingIndex = position;

			 actionMenu.show(view);
			 Log.e("","is open");

			} catch (Exception e) {

			 }
	 }
	 
	 @Override
	    public void onBackPressed() {
	     backButton.performClick();
	    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images);
		Typeface typeface = Typeface.createFromAsset(getAssets(),"appfonts.otf");
		TextView textview=(TextView)findViewById(R.id.textView1);
		textview.setTypeface(typeface);
		listView = (ListView)findViewById(R.id.listview);
		 backButton = (ImageButton)findViewById(R.id.BackButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCutingVideo.this,VidToMP3Home.class);
		    	// CLEAR_TOP brings back an existing home activity by clearing whatever sits above
		    	// it rather than stacking a second copy; finish then removes this screen too.
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(intent);
		    	finish();
				
			}
		});
		 /* Initialize */
		tracks = new ArrayList<VideoItem>();
		/* Add Action Items to Action Menu  */
		ActionItem shareItem = new ActionItem(2, "Share", getResources().getDrawable(R.mipmap.share_icon));
		// The ids 2 and 3 are what the listener compares actionId against, so changing one here
		// needs the same change there.
		ActionItem deleteItem= new ActionItem(3, "Delete", getResources().getDrawable(R.mipmap.delete_icon));
		actionMenu = new ActionMenu(this, LinearLayout.VERTICAL);
		actionMenu.addActionItem(shareItem);
		actionMenu.addActionItem(deleteItem);
		/* Set Action Menu Listener */
		actionMenu.setActionMenuListener(new ActionMenu.ActionMenuListener() {
			@Override
			public void onItemClick(ActionMenu source, int position, int actionId) {
				actionMenu.getActionItem(position);
				if(actionId== 2) {
					 Log.e("", " == share ==");
					 shareTrack(pendingUri);
				} else if(actionId== 3) {
					 Log.e("", " == merge ==");
					 VideoListAdapter.showDeleteDialog(pendingPath, pendingUri, pendingIndex);
				}
			}
		});
		adView = (AdView)findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
	    
	    adView.loadAd(adRequest);

	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume shows files added or removed while the user was away; a new
		// task is built each time because an AsyncTask instance can run only once.
		super.onResume();
		/* Load Tracks */
		LoadTracksTask loadTracksTask = new LoadTracksTask();
		loadTracksTask.execute();
		}
	/**
	 * One load run: onPreExecute shows a blocking progress dialog, doInBackground fills the task's
	 * own list from the media store, and onPostExecute dismisses the dialog and puts that list on
	 * screen.
	 */
	class LoadTracksTask extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog progressDialog = null;
		Cursor cursor = null;
		// Every reload fills a list of its own, so returning to the screen neither duplicates
		// rows nor changes the list that is shown; tracks stays the shown list until this one
		// replaces it.
		final ArrayList<VideoItem> loaded = new ArrayList<VideoItem>();

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(MyCutingVideo.this);
			progressDialog.setMessage("Loading Audio...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return loadTracks(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			displayTracks(result);
		}

		/* Load Audio Files */
		protected Boolean loadTracks(Void... params) {

			// The folder name is wrapped as %name% for the LIKE filter, so any path containing it
			// anywhere matches; with a name of Clips, /storage/ClipsOld/a.mp3 would match too.
			String mFolderPath = getResources().getString(R.string.app_folder_name);
			String[] projectionAs = { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.SIZE,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.AudioColumns.DATE_ADDED,
					MediaStore.Audio.AudioColumns.ALBUM,
					MediaStore.Audio.AudioColumns.ALBUM_ID};
			// Sorting by DATE_ADDED descending puts the newest file first; managedQuery leaves the
			// cursor's lifecycle to the activity, so the loop does not close it.
			cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					projectionAs, MediaStore.Audio.Media.DATA+" like ? " ,new String[] {"%"+mFolderPath+"%"}, MediaStore.Audio.Media.DATE_ADDED +" DESC");
			if (cursor.moveToFirst()) {
				do {
					Uri uri = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							CursorIdHelper.getId(cursor));

					int nameColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
					String name = cursor.getString(nameColumnIndex);
					
					int pathColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
					String path = cursor.getString(pathColumnIndex);
					int durationColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
					long duration = cursor.getLong(durationColumnIndex);
					
					// Minutes and leftover seconds: 125,000 ms gives 2 minutes and 125 minus 120 =
					// 5 seconds, so 02:05; minutes are not wrapped into hours, so 75 minutes shows
					// as 75:00.
					String time = String.format("%02d:%02d", 
						    TimeUnit.MILLISECONDS.toMinutes(duration),
						    TimeUnit.MILLISECONDS.toSeconds(duration) - 
						    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
						);

					int sizeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
					// Read as long, so files of 2 GiB or more keep their size; rows with size zero or
					// less are skipped below.
					long filesize = cursor.getLong(sizeColumnIndex);
					Long albumId=cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
					String size = formatFileSize(filesize, true);
					if (filesize > 0) {
						VideoItem track = new VideoItem(name, path, time, size, uri,albumId);
						loaded.add(track);
					}
				} while (cursor.moveToNext());
			}

			return true;
		}

		/* Display Audio Files */
		protected void displayTracks(Boolean result) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The list and adapter are swapped only here, on the UI thread, so the shown list
			// never changes while a query runs.
			tracks = loaded;
			adapter = new VideoListAdapter(MyCutingVideo.this, tracks);

			listView.setAdapter(adapter);

		}

	}
}
