/*
 * Shows a chosen video with a two-thumb range bar, plays the selected span, and extracts that
 * span's audio to an MP3 through the native converter. onCreate reads the path, name and uri
 * extras, binds the views and calls initPlayer. initPlayer attaches the range listener that keeps
 * leftMs, rightMs and the static cutSettings in step with the thumbs. The play button goes through
 * togglePlayback, whose ticker polls the position every 50 ms and stops at the right thumb. The
 * done button runs ExtractAudioTask, which converts in the background, renames the output,
 * requests a media scan and, once the scan completes, opens MyCutingVideo and ends the process.
 */
package brinomex.videotomp3.mp3converter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import brinomex.videotomp3.mp3converter.mycutingvideo.MyCutingVideo;
import brinomex.videotomp3.mp3converter.t.R;

public class VidCutter extends Activity {
	VideoView videoView;
	IBAR seekBar;
	ImageButton backButton;
	public Boolean playing = false;
	TextView durationText, leftPointer, rightPointer, videoNameText;
	TextView totalDurationText;
	ImageButton playButton;
	String durationLabel;
	/**
	 * Written only by the range listener, in milliseconds; updateDurationLabel and
	 * ExtractAudioTask truncate them to whole seconds.
	 */
	int leftMs = 0, rightMs = 0;
	int captureIndex = 0;
	String leftTimeText = "00";
	ImageButton doneButton;
	Typeface typeface;
	String videoPath, videoUri, videoName;
	ImageView screenImage;
	Bundle extras;
	String outputName;
	ProgressDialog progressDialog;
	String outputVideoPath;
	/**
	 * Static, so one instance is shared by every VidCutter; onCreate replaces it with the retained
	 * non-configuration instance when one exists.
	 */
	public static CutSettings cutSettings = new CutSettings();
	public String qualityCode = "2";
	String extension, formatName;

	/**
	 * Takes command-line style arguments; the static block below must load the library before any
	 * call.
	 */
	public static native int jaappsconverter(String... args);

	static {
		System.loadLibrary("jaappsconverter");
	}

	/**
	 * Cuts at the first dot, so "clip.final.mp4" gives "clip"; a name with no dot makes indexOf
	 * return -1 and substring throw StringIndexOutOfBoundsException.
	 */
	public String getBaseName(String filePath) {
		File f = new File(filePath);
		String str = f.getName();

		String baseName = str.substring(0, str.indexOf("."));
		return baseName;
	}

	// millis: pad hours and minutes to two digits
	public static String formatTime(int timedur, boolean millis) {
		// minutes counts total minutes and is reduced modulo 60 only when printed; e.g. 3,725,000
		// ms gives hours 1, minutes 62, seconds (3,725,000 - 3,720,000) / 1000 = 5, shown as
		// "01:02:05" when millis is true.
		int hours = timedur / (3600 * 1000);
		int minutes = timedur / (60 * 1000);
		int seconds = (timedur - minutes * 60 * 1000) / 1000;
		String text = (millis && hours < 10 ? "0" : "") + hours + ":";
		text = text + (millis && minutes % 60 < 10 ? "0" : "") + minutes % 60
				+ ":";
		return seconds < 10 ? text + "0" + seconds : text + seconds;
	}

	public void initPlayer() {
		videoView.setVideoPath(videoPath);

		try {
			// Any exception from this early seek is swallowed so the listeners below are still
			// attached.
			videoView.seekTo(200);
		} catch (Exception e) {
		}

		// Resets the flag and icon at the end of the clip so the next tap starts playback again.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {

				videoView.pause();
				playButton.setBackgroundResource(R.mipmap.play);
				playing = false;

			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(final MediaPlayer mp) {
				videoView.requestFocus();
				// Attached only once the player is prepared; the video follows the drag only while
				// thumb 1 is selected, so moving the other thumb leaves playback where it is.
				seekBar.setSeekBarChangeListener(new IBAR.OnRangeChangeListener() {

					@Override
					public void onRangeChanged(int left, int right) {
						Log.e("", "Left " + left);
						Log.e("", "Right " + right);
						if (seekBar.getSelectedThumb() == 1) {
							Log.e("",
									"Video View Seekbar seek "
											+ seekBar.getLeftProgress());
							videoView.seekTo(seekBar.getLeftProgress());
						} else {
							Log.e("", "==running ");
						}
						leftPointer.setText(formatTime(left, true));
						rightPointer.setText(formatTime(right, true));
						leftTimeText = formatTime(left, true);
						cutSettings.setStartTime(left);// left
						durationLabel = formatTime(right, true);
						cutSettings.setEndTime(right);// right
						leftMs = left;
						rightMs = right;
						updateDurationLabel();
					}
				});
				// The bar's range is the media duration in milliseconds, both thumbs start at the
				// clip's ends, and a minimum difference of 0 lets them meet.
				durationLabel = formatTime(mp.getDuration(), true);
				seekBar.setMaxValue(mp.getDuration());
				seekBar.setLeftProgress(0);
				seekBar.setRightProgress(mp.getDuration());
				seekBar.setProgressMinDiff(0);

			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag and icon flip here, but togglePlayback decides what to do from
				// videoView.isPlaying(), not from this flag.
				if (!playing) {
					screenImage.setVisibility(View.GONE);
					playButton.setBackgroundResource(R.mipmap.pause);
					playing = true;
				} else {
					screenImage.setVisibility(View.VISIBLE);
					playButton.setBackgroundResource(R.mipmap.play);
					playing = false;
				}
				togglePlayback();
			}
		});

		// onPrepared later overwrites durationLabel with the prepared player's duration.
		durationLabel = formatTime(videoView.getDuration(), true);
	}

	/**
	 * Each bound is truncated before subtracting, matching the extraction; e.g. leftMs 1500 and
	 * rightMs 4700 give 4 - 1 = 3 s, shown as "00:00:03".
	 */
	private void updateDurationLabel() {
		int l = leftMs / 1000;// seconds
		int r = rightMs / 1000;// seconds
		int duration = (r - l) * 1000;
		totalDurationText.setText(formatTime(duration, true));

	}

	public void loadThumbnail(Context context, String path) {

		// Matches any MediaStore video whose DATA contains the path, newest _id first; only the
		// first row is used, and with no match the image stays unchanged.
		Cursor cursor = managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Video.Media._ID,
						MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DISPLAY_NAME,
						MediaStore.Video.Media.SIZE,
						MediaStore.Video.Media.DURATION,
						MediaStore.Video.Media.DATE_ADDED,
						MediaStore.Video.Media.ALBUM },
				MediaStore.Video.Media.DATA + "  like ?",
				new String[] { "%" + path + "%" }, " _id DESC");
		if (cursor.moveToFirst()) {
			long id = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(
					getContentResolver(), id,
					MediaStore.Video.Thumbnails.MINI_KIND, null);
			screenImage.setImageBitmap(b);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captureinterval);

		extras = getIntent().getExtras();
		playing = false;

		typeface = Typeface.createFromAsset(getAssets(), "appfonts.otf");
		TextView pointTip = (TextView) findViewById(R.id.textView1);
		pointTip.setTypeface(typeface);

		videoNameText = (TextView) findViewById(R.id.txt_videoname);
		backButton = (ImageButton) findViewById(R.id.BackButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		if (extras != null) {
			Log.e("", "video path " + extras.getString("videopath"));
			Log.e("", "video name " + extras.getString("videoname"));
			Log.e("", "video uri " + extras.getString("videouri"));
			videoUri = extras.getString("videouri");
			videoPath = extras.getString("videopath");
			videoName = extras.getString("videoname");
		}

		videoNameText.setTypeface(typeface);

		videoNameText.setText(videoName);

		outputName = getBaseName(videoPath) + "_Capture_"
				+ System.currentTimeMillis();

		totalDurationText = (TextView) findViewById(R.id.txt_totalduration);
		durationText = (TextView) findViewById(R.id.txt_duration);

		totalDurationText.setTypeface(typeface);
		durationText.setTypeface(typeface);

		seekBar = (IBAR) findViewById(R.id.seek_bar);
		videoView = (VideoView) findViewById(R.id.videoView);
		screenImage = (ImageView) findViewById(R.id.ivScreen);
		playButton = (ImageButton) findViewById(R.id.btnPlayVideo);
		leftPointer = (TextView) findViewById(R.id.left_pointer);
		rightPointer = (TextView) findViewById(R.id.right_pointer);

		leftPointer.setTypeface(typeface);
		rightPointer.setTypeface(typeface);

		doneButton = (ImageButton) findViewById(R.id.imgbtn_done);

		// After a configuration change the retained CutSettings replaces the static one before the
		// output name is set from videoPath.
		final Object obj = getLastNonConfigurationInstance();
		if (obj != null) {
			cutSettings = (CutSettings) obj;
		} else {
			cutSettings.setOutputName(videoPath);
		}
		cutSettings.setOutputName(videoPath);
		
		  // Thumbnail lookup failures are ignored so the screen still opens without a preview.
		  try { loadThumbnail(VidCutter.this, videoPath); } catch 
		  (Exception e) { }
		 

		initPlayer();
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
					playButton.setBackgroundResource(R.mipmap.play);
				}
				// Playback is paused first so the button icon matches the stopped video during
				// conversion.
				new ExtractAudioTask().execute();
			}
		});

		this.extension = ".mp4";
		this.formatName = "MP4";
	}

	class ExtractAudioTask extends AsyncTask<Void, Void, Boolean> {
		String timestamp, baseName, mp3Path;

		@Override
		protected void onPreExecute() {
			// Non-cancelable, so the user cannot interact until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(VidCutter.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected Boolean doInBackground(Void... arg) {
			// e.g. leftMs 12,800 and rightMs 45,300 give start "12" and duration "33".
			int l = leftMs / 1000;// seconds
			int r = rightMs / 1000;// seconds

			 String start = l+"";
			 String dur = (r - l)+"";

			// Takes the text after the last slash and before the last dot; the single timestamp is
			// shared by both names so onPostExecute can rebuild the same paths.
			String s = videoPath.substring(videoPath.lastIndexOf("/") + 1);
			 baseName = s.substring(0, s.lastIndexOf("."));
			 timestamp = String.valueOf(System.currentTimeMillis());
			outputVideoPath = Environment.getExternalStorageDirectory() + "/"
					+ getResources().getString(R.string.app_folder_name) + "/"
					+ baseName + timestamp + ".mp4";
			mp3Path = Environment.getExternalStorageDirectory() + "/"
					+ getResources().getString(R.string.app_folder_name) + "/"
					+ baseName + timestamp + ".mp3";
			
			// Start and duration are whole seconds taken from the selected range. "-vn" drops the
			// video stream; the audio is encoded as MP3 and "-f mp3" writes an MP3 file, even
			// though its name ends in ".mp4" until the rename below.
			jaappsconverter("ve", "-y", "-ss", start, "-t", dur,
			"-i", videoPath,  "-vn",  "-acodec", "libmp3lame", "-f", "mp3",  "-preset",
			  "ultrafast", outputVideoPath);

			// onPostExecute runs the same way whatever the converter returned.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();

			 String p = Environment.getExternalStorageDirectory() + "/"
						+ getResources().getString(R.string.app_folder_name);

			 File sdCard = new File(p);

				   // Rebuilds the paths from baseName and timestamp under the app folder and
				   // renames the converter's output to the .mp3 name that mp3Path refers to;
				   // renameTo's boolean result is not checked.
				   File from = new File (sdCard,  baseName + timestamp + ".mp4");
				   File to = new File (sdCard, baseName + timestamp + ".mp3");
				   from.renameTo(to);
				 //Posts scan to system Mediastore for immediate updation in Gallery
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(new File(mp3Path)));
					sendBroadcast(intent);	
					// The callback runs after the scan finishes; it opens MyCutingVideo in a new,
					// cleared task and then System.exit(0) ends this process.
					MediaScannerConnection.scanFile(VidCutter.this, new String[] {mp3Path}, null, new MediaScannerConnection.OnScanCompletedListener() {		
						public void onScanCompleted(String path, Uri uri) {
							Log.e("", "update ...........image..path" + path);
							
						  Intent in = new Intent(VidCutter.this, MyCutingVideo.class);
		                  in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                  startActivity(in); 
		                  System.exit(0);
		                  							 
						}
			 });			
		}
	}

	/**
	 * Drives the range bar's progress while the video plays; postPending keeps at most one tick
	 * message queued, so repeated scheduleTick calls do not stack.
	 */
	public class PlaybackTicker extends Handler {
		private Runnable tickRunnable = new Runnable() {
			public void run() {
				scheduleTick();
			}
		};
		private boolean postPending = false;

		private void scheduleTick() {
			if (!postPending) {
				postPending = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message m) {
			postPending = false;
			seekBar.updateProgress(videoView.getCurrentPosition());
			// Stops when playback has ended or passed the right thumb; in that case it pauses,
			// restores the play icon, unblocks the bar and resets its range, and it does not
			// repost.
			if (!videoView.isPlaying()
					|| videoView.getCurrentPosition() >= seekBar
							.getRightProgress()) {
				if (videoView.isPlaying()) {
					videoView.pause();
					playing = false;
					playButton.setBackgroundResource(R.mipmap.play);
				}
				seekBar.setSliceBlocked(false);
				seekBar.resetRange();
			} else
				postDelayed(tickRunnable, 50);
		}
	}

	/**
	 * Pausing also unblocks and resets the bar; starting always begins from the left thumb and
	 * starts the ticker so playback stops at the right thumb.
	 */
	private void togglePlayback() {
		if (videoView.isPlaying()) {
			videoView.pause();

			seekBar.setSliceBlocked(false);
			seekBar.resetRange();
		} else {
			videoView.seekTo(seekBar.getLeftProgress());
			videoView.start();
			seekBar.updateProgress(seekBar.getLeftProgress());
			ticker.scheduleTick();
		}
	}

	/**
	 * Created with the activity, so the Handler binds to the looper of the thread that constructs
	 * the activity.
	 */
	public PlaybackTicker ticker = new PlaybackTicker();
}
