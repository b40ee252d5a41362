package brinomex.videotomp3.mp3converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import brinomex.videotomp3.mp3converter.t.R;

/**
 * Splash screen: loads an interstitial ad, waits a few seconds, then opens the
 * main screen and shows the ad if it has loaded.
 */
public class SActivity extends Activity {
	/**
	 * The delay is in milliseconds. The ad gets this long to load before the main screen opens.
	 */
	private static int splashDelay = 4000; // 1000 = 1sec ; 4000=4sec
	private InterstitialAd interstitialAd;

	@Override
	public void onBackPressed() {
		finish();
		// Back ends the whole process, not just this screen, so the pending delayed runnable never
		// starts the main screen.
		System.exit(0);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash); // Activity Design File

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		interstitialAd = new InterstitialAd(this);

		// Insert the Ad Unit ID
		interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));

		// The request is tagged as child-directed, which asks the ad library to treat this traffic
		// under child-directed rules.
		AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(
				true).build();
		// Load ads into Interstitial Ads
		interstitialAd.loadAd(adRequest);

		new Handler().postDelayed(new Runnable() {
			public void run() {

				Intent mainIntent = new Intent(SActivity.this, VidToMP3Home.class); // Main
																				// Class
				startActivity(mainIntent);
				// The ad is shown only if it finished loading within the delay. Otherwise the main
				// screen opens with no ad.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				// The splash is finished after starting the next screen, so Back from the main
				// screen does not return here.
				finish();

			}
		}, splashDelay);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
}
