package brinomex.videotomp3.mp3converter.settings;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import brinomex.videotomp3.mp3converter.t.R;

/**
 * The settings screen opened from home; the app reads no setting, so it holds only its title and
 * a back button.
 */
public class Settingst extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The font asset must be present, or the screen fails to start.
        Typeface tf = Typeface.createFromAsset(getAssets(), "appfonts.otf");
        TextView textView = (TextView) findViewById(R.id.textView1);
        textView.setTypeface(tf);
        ImageButton backButton = (ImageButton) findViewById(R.id.BackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only closes this screen and returns to whichever screen opened it.
                finish();
            }
        });
    }
}
