package brinomex.videotomp3.mp3converter;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.a.a.b.a.g;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

public class UILApplication extends Application {



	public static void initImageLoader(Context context) {
		// This configuration tuning is custom.
		e_2.a config = new e_2.a(context);
		// The loader is configured once for the whole process before any activity uses it. 50 *
		// 1024 * 1024 is a 50 MB limit passed to b(int).
		config.a(3);
		config.a();
		config.a(new com.a.a.a.a.b.c());
		config.b(50 * 1024 * 1024);
		// LIFO order serves the most recently queued image requests first.
		config.a(g.LIFO);
		config.b();
		d_2.a().a(config.c());
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();

		// Initialize ImageLoader with configuration.
		initImageLoader(getApplicationContext());
	}

}
