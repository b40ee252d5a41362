/*
 * Plays one media file, named by the song extra, in a VideoView with a seek bar and elapsed and
 * total time labels, and lets the user share or delete it. onCreate reads the extras, asks the
 * media scanner to look at the path, and wires the buttons and player callbacks. The playing flag
 * is flipped by the play button and by completion and forced false by share and delete; while
 * playback runs, progressUpdater reposts itself on the handler every 200 ms. duration is set once
 * the player is prepared and serves as the seek bar maximum and the end label.
 */
package brinomex.videotomp3.mp3converter.mycutingvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import brinomex.videotomp3.mp3converter.t.R;

public class ViewPlay extends Activity implements
SeekBar.OnSeekBarChangeListener {
	VideoView videoView;
	TextView startTimeView, endTimeView,titleView;
	ImageButton playButton,deleteButton,shareButton,backButton;
	/**
	 * Stays empty when the activity is started without extras.
	 */
	String filePath = "";
	SeekBar seekBar;
	/**
	 * Zero until onPrepared; progress, positions and duration all count milliseconds.
	 */
	int duration = 0;
	ImageView screenView;

	/**
	 * Created on the main thread during construction, so posted runnables run on the UI thread and
	 * may touch views.
	 */
	Handler handler = new Handler();
	boolean playing = false;
	Bundle extras;
	LinearLayout mainLayout,playerLayout;
	String extension;
	AdView adView;
	/**
	 * Whole minutes plus leftover seconds, e.g. 61,000 ms gives 01:01; minutes are not capped at
	 * 59.
	 */
	public static String formatTime(long millis) {
		
		return String.format("%02d:%02d", 
			    TimeUnit.MILLISECONDS.toMinutes(millis),
			    TimeUnit.MILLISECONDS.toSeconds(millis) - 
			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
			);
	}
	/**
	 * Content uri text from the song_uri extra, parsed for sharing and for the media store delete.
	 */
	String songUri;
	/**
	 * On confirm, the file is deleted only if it exists, then the media store row under songUri
	 * whose DATA equals filePath is removed and the screen finishes. A missing file leaves
	 * everything as is; if the resolver delete throws, the exception is dropped and finish is
	 * skipped, so the screen stays open.
	 */
	public void confirmDelete() {
	    new AlertDialog.Builder(this)
	    .setMessage("Are you sure you want to delete this file ?")
	    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
	         @Override
	         public void onClick(DialogInterface dialog, int id) {
	        	 File file = new File(filePath);
	        	 if (file.exists()) {
	        	     file.delete();
	        	        try {
	        	        	Uri deleteUri = Uri.parse(songUri); 
	        	        	getContentResolver().delete(deleteUri, MediaStore.MediaColumns.DATA+"=?", new String[] { filePath });
	        	        	finish();
	        	        	
						} catch (Exception e) {
						}
	        	 }
	         }
	    })
	    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	         @Override
	         public void onClick(DialogInterface dialog, int id) {
	        	 
	         }
	    }).setCancelable(true).show();
	}
		
		@Override
	    public void onBackPressed() {
	    	super.onBackPressed();
	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_audio_play);
		extras = getIntent().getExtras();
		mainLayout = (LinearLayout)findViewById(R.id.lnr_main);
		playerLayout = (LinearLayout)findViewById(R.id.lnr_player);
		// Without extras, filePath stays empty and extension and songUri stay null.
		if (extras != null) {
			filePath = extras.getString("song");
			songUri = extras.getString("song_uri");
		// The path is split on literal dots (escaped, since split takes a regex) and the last
		// piece kept: /a/b.song.mp3 gives mp3, and a path with no dot gives the whole path.
		String[] segmentedFile = filePath.split("\\.");
		extension = segmentedFile[segmentedFile.length - 1];
		}
		adView = (AdView)findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
	    
	    adView.loadAd(adRequest);
	    Log.e("","AIFF File"+ extension);
				// From KitKat on, the file is handed to the media scanner with
				// ACTION_MEDIA_SCANNER_SCAN_FILE; older versions get an ACTION_MEDIA_MOUNTED
				// broadcast for the path instead, which apps may no longer send from KitKat on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File file = new File(filePath);
					Uri contentUri = Uri.fromFile(file);
					mediaScanIntent.setData(contentUri);
					this.sendBroadcast(mediaScanIntent);
				} else {
					this.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(
									filePath))));
				}
			Log.e("", "===View Screen "+filePath);
			screenView = (ImageView)findViewById(R.id.ivScreen);
			titleView= (TextView)findViewById(R.id.toolbar_title);
		Log.e("", "path"+filePath);
		backButton = (ImageButton)findViewById(R.id.btn_back);
		deleteButton =(ImageButton)findViewById(R.id.btn_delete);
		shareButton = (ImageButton)findViewById(R.id.btn_share);
		videoView = (VideoView)findViewById(R.id.videoView);
		seekBar = (SeekBar)findViewById(R.id.sbVideo);
		seekBar.setOnSeekBarChangeListener(this);
		startTimeView = (TextView)findViewById(R.id.tvStartVideo);
		endTimeView = (TextView)findViewById(R.id.tvEndVideo);
		playButton = (ImageButton)findViewById(R.id.btnPlayVideo);
		String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
		// A file name with no dot is kept whole.
		if (filename.lastIndexOf(".") >= 0)
			filename = filename.substring(0, filename.lastIndexOf("."));
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pausing here keeps playback quiet while the dialog is up; afterwards nothing
				// plays.
				if(playing){
					videoView.pause();
					
					handler.removeCallbacks(progressUpdater);
					playButton.setVisibility(View.VISIBLE);
					screenView.setVisibility(View.VISIBLE);
					videoView.setVisibility(View.VISIBLE);
					playButton.setBackgroundResource(R.mipmap.play);
				}
				playing = false;
				confirmDelete();
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(playing){
					videoView.pause();
					
					handler.removeCallbacks(progressUpdater);
					playButton.setVisibility(View.VISIBLE);
					screenView.setVisibility(View.VISIBLE);
					videoView.setVisibility(View.VISIBLE);
					playButton.setBackgroundResource(R.mipmap.play);
				}
				playing = false;
				Uri audioUri = Uri.parse(songUri); 
				
				 try {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);

						shareIntent.setType("audio/*");

						shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);

						startActivity(Intent.createChooser(shareIntent, "Share File"));
					} catch (Exception e) {
					}
			}
		});
		// The seek to 100 ms is issued before the player is prepared; VideoView holds such a seek
		// and applies it once preparation completes.
		videoView.setVideoPath(filePath);
		videoView.seekTo(100);
		
		// Returning true marks the error as handled, so VideoView shows no error dialog of its own
		// and does not call the completion listener.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				// The seek bar maximum becomes the duration in milliseconds, so progress and
				// player positions share one scale; 185,000 ms shows 03:05 in the end label.
				duration = videoView.getDuration();
				seekBar.setMax(duration);
				startTimeView.setText("00:00");
				endTimeView.setText(formatTime(duration));

			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.setVisibility(View.VISIBLE);
				screenView.setVisibility(View.VISIBLE);
				playButton.setBackgroundResource(R.mipmap.play);
				playButton.setVisibility(View.VISIBLE);
				videoView.seekTo(0);
				seekBar.setProgress(0);
				startTimeView.setText("00:00");
				handler.removeCallbacks(progressUpdater);
				// Playback only runs after a play click set the flag true, so this flip leaves it
				// false and the next click starts from the rewound position.
				playing = !playing;
				
				
			}
		});
		
		playButton.setOnClickListener(playClickListener);
	}
	
	View.OnClickListener playClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.e("","play status "+playing);
			if (!playing) {
				// Starting from the seek bar's progress resumes where the bar stands, including a
				// spot the user dragged to while paused; the first update runs 200 ms later.
				videoView.seekTo(seekBar.getProgress());
				videoView.start();
				handler.postDelayed(progressUpdater, 200);
				screenView.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
				playButton.setBackgroundResource(R.mipmap.pause);
				
			} else {
				videoView.pause();
				
				handler.removeCallbacks(progressUpdater);
				playButton.setVisibility(View.VISIBLE);
				screenView.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.VISIBLE);
				playButton.setBackgroundResource(R.mipmap.play);
			}
			playing = !playing;

		}
	};

	/**
	 * While the view plays, copies the position to the bar and label, e.g. 60,000 ms shows 01:00,
	 * and reposts itself every 200 ms. Polling stops when the position equals duration exactly,
	 * which resets bar and label to zero, or when the view reports it is not playing, which moves
	 * them to the full duration.
	 */
	Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (videoView.isPlaying()) {
				int currentPos = videoView.getCurrentPosition();

				seekBar.setProgress(currentPos);
				startTimeView.setText(formatTime(currentPos));

				if (currentPos == duration) {
					seekBar.setProgress(0);
					startTimeView.setText("00:00");

					handler.removeCallbacks(progressUpdater);
				} else {
					handler.postDelayed(progressUpdater, 200);
				}
			} else {
				seekBar.setProgress(duration);
				startTimeView.setText(formatTime(duration));

				handler.removeCallbacks(progressUpdater);
			}
		}
	};

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only user drags seek the player; the updater's own setProgress calls arrive with
		// fromUser false and so do not seek back.
		if (fromUser) {
			videoView.seekTo(progress);
			startTimeView.setText(formatTime(progress));

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {

	}

}
