/*
 * Runs the home screen: it makes sure the app folder exists on external storage, wires six buttons
 * to the video list, MyCutingVideo, a system video picker, the store page, sharing and settings,
 * and loads banner and interstitial ads. A video picked through request code 230 is looked up in
 * the MediaStore and forwarded to VidCutter with the same extras VidSelectVideo uses. onResume
 * shows a promo WebView when ConnectionChecker reports a network and a rating image otherwise.
 * Back presses go through showExitDialog, which keeps a counter in the MyPrefs preferences to
 * decide when to offer a rate dialog.
 */
package brinomex.videotomp3.mp3converter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import brinomex.videotomp3.mp3converter.mycutingvideo.MyCutingVideo;
import brinomex.videotomp3.mp3converter.settings.Settingst;
import brinomex.videotomp3.mp3converter.t.R;

public class VidToMP3Home extends Activity{
    RippleView videosButton,imagesButton,folderButton,rateButton,shareButton,settingsButton;
    WebView webView;
    ImageView ratingImage;
    ConnectionChecker networkChecker;
    SharedPreferences prefs ;
    AdView adView;
    /**
     * Loaded once in onCreate and shown after the video list or MyCutingVideo is started, but only
     * once loading has finished.
     */
    private InterstitialAd interstitialAd;
    Boolean isConnected = false;
    /**
     * The "isexit" counter cycles 0, 1, 2, 0: at 0 it becomes 1 and the rate dialog shows, the
     * activity staying open until Cancel; at 1 it becomes 2 and at 2 it resets to 0, both
     * finishing at once. So the dialog appears on the first back press and then on every third.
     */
    private void showExitDialog(){
        int count = prefs.getInt("isexit", 0);
        Log.e("","Count Rate " + count);
        if (count == 0) {
            count++;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("isexit", count);
            // commit writes synchronously, so the new count is stored before the activity can
            // finish.
            editor.commit();
            final Dialog dialog = new Dialog(VidToMP3Home.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_rate_us);
            dialog.setCancelable(false);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            params.copyFrom(window.getAttributes());
            // Screens where DisplayUtils.getScreenWidth() is 720 or more get a fixed 320 dp
            // dialog; narrower ones get the full width.
            if (DisplayUtils.getScreenWidth() >= 720) {
                params.width = DisplayUtils.dpToPx(320);
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            window.setAttributes(params);
            TextView cancel = (TextView) dialog.findViewById(R.id.tvCancel);
            TextView Save = (TextView) dialog.findViewById(R.id.tvSave);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancel both closes the dialog and exits, completing the back press.
                    finish();
                }
            });
            Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("market://details?id="
                            + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else if (count == 2) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("isexit", 0);
            editor.commit();
            finish();
        }else {
            count++;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("isexit", count);
            editor.commit();
            finish();
        }
    }

    /**
     * Uses R.string.app_folder_name, the same name VidSelectVideo excludes from its list; mkdirs
     * also creates any missing parents.
     */
    public void createAppFolder(){
        File writeDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_folder_name));
        if(!writeDirectory.exists()){
            writeDirectory.mkdirs();
        }
    }

    /**
     * Handles only request code 230, sent by the folder button's ACTION_PICK; it reads the picked
     * URI's DATA path and DISPLAY_NAME and passes them with the URI to VidCutter under videopath,
     * videoname and videouri, the keys openBrinoMex uses.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 230) {
                Uri videoUri = data.getData();
                String[] filePathColumn = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};
                Cursor cursor = getContentResolver().query(videoUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int pathIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                String filePath = cursor.getString(pathIndex);
                int nameIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                String fileName = cursor.getString(nameIndex);
                cursor.close();
                Log.e("","path "+filePath);
                Log.e("","uri "+videoUri);
                Log.e("","name "+fileName);
                Intent intent = new Intent(this,VidCutter.class);
                Bundle bundle = new Bundle();
                bundle.putString("videopath",filePath);
                bundle.putString("videoname",fileName);
                bundle.putString("videouri", videoUri.toString());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never exits directly; showExitDialog decides whether to finish or show the rate
        // dialog.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_vidtophoto_home);
        networkChecker = new ConnectionChecker(getApplicationContext());
        // Runs on every creation; createAppFolder does nothing when the folder already exists.
        createAppFolder();
        Typeface tf = Typeface.createFromAsset(getAssets(), "appfonts.otf");
        TextView textView = (TextView)findViewById(R.id.textView1);
        textView.setTypeface(tf);
        ratingImage = (ImageView) findViewById(R.id.img_rating);
        videosButton = (RippleView)findViewById(R.id.videos);
        imagesButton = (RippleView)findViewById(R.id.images);
        folderButton = (RippleView)findViewById(R.id.folder);
        rateButton = (RippleView)findViewById(R.id.rate);
        shareButton = (RippleView)findViewById(R.id.share);
        settingsButton = (RippleView)findViewById(R.id.setting);
        // Must be set before any back press, since showExitDialog reads the exit counter from it.
        prefs =    getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        webView = (WebView) findViewById(R.id.webview);
        // The listener reads interstitialAd, assigned a few lines below; this works because it
        // only runs on a click after onCreate returns.
        videosButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(VidToMP3Home.this,VidSelectVideo.class);
                startActivity(intent);
                // The ad is shown only once loaded; otherwise the new screen opens without one.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));
        AdRequest ad = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        interstitialAd.loadAd(ad);
        imagesButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(VidToMP3Home.this, MyCutingVideo.class);
                startActivity(intent);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        folderButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("video/*");
                // 230 must match the requestCode check in onActivityResult.
                startActivityForResult(intent,230);
            }
        });
        rateButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    // A missing store app is silently ignored, as in the rate dialog.
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("market://details?id="+getPackageName())));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        shareButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // Text carries the app name and a store link built from the package name.
                String shareBody = "Try this awesome application " + getResources().getString(R.string.app_name) +" .click the link to download now http://play.google.com/store/apps/details?id="
                        + getPackageName();
                i.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(i, "Share using"));
            }
        });
        settingsButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(VidToMP3Home.this, Settingst.class);
                startActivity(intent);
            }
        });
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        adView.loadAd(adRequest);
        ratingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        webView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is enabled for the promo page loaded from the fixed URL below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("https://promo.example/webadsvoid/brinomex/advideocutter.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme.equals("market")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        Activity host = (Activity) view.getContext();
                        host.startActivity(intent);
                        result =  true;
                    } catch (ActivityNotFoundException anfe) {
                        // Google Play app is not installed, so the store page is loaded in the WebView instead
                        uri = Uri.parse(url);
                        view.loadUrl("https://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                    }

                }
                return result;
            }
        });
        // Transparent background lets the layout behind show through around the promo page.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isConnected = networkChecker.isNetworkAvailable();
        if(isConnected){
            webView.setVisibility(View.VISIBLE);
            ratingImage.setVisibility(View.GONE);
        }else{
            webView.setVisibility(View.GONE);
            ratingImage.setVisibility(View.VISIBLE);
        }
    }
}
