package brinomex.videotomp3.mp3converter;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UILApplication extends Application {



	public static void initImageLoader(Context context) {
		// This configuration tuning is custom.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// The loader is configured once for the whole process before any activity uses it. 50 *
		// 1024 * 1024 is a 50 MB limit passed to diskCacheSize(int).
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO order serves the most recently queued image requests first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();

		// Initialize ImageLoader with configuration.
		initImageLoader(getApplicationContext());
	}

}
