/*
 * Shows TrackInfo rows from its own copy of the given list. getView inflates a row only when no
 * recycled view is offered, keeps its child views in a ViewHolder stored as the view's tag, fills
 * the title, Time : and Size : labels, and starts a thumbnail load from the file path through the
 * Universal Image Loader singleton. A row click or a finished ripple calls openBrinoMex with the
 * row position on the context, which must therefore be a VidSelectVideo.
 */
package brinomex.videotomp3.mp3converter.videolist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.andexert.library.RippleView;

import java.util.ArrayList;

import brinomex.videotomp3.mp3converter.VidSelectVideo;
import brinomex.videotomp3.mp3converter.t.R;

public final class TrackListAdapter extends BaseAdapter {

	LayoutInflater inflater;

	ArrayList<TrackInfo> items;
	Context context;
	Typeface typeface;

	public TrackListAdapter(Context context,
			ArrayList<TrackInfo> data) {
		super();
		this.context = context;
		// Copying means later changes to the caller's list do not reach this adapter; a new
		// adapter is needed to show them.
		this.items = new ArrayList<TrackInfo>();
		this.items.addAll(data);
		inflater = LayoutInflater.from(this.context);
		typeface = Typeface.createFromAsset(context.getAssets(), "appfonts.otf");

	}

	/* Get specified Track */
	public TrackInfo getTrack(int position) {
		// Positions outside 0 to count minus one throw IndexOutOfBoundsException.
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getTrack(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView titleView;
		ImageView thumbnailView;
		LinearLayout background;
		TextView sizeView;
		TextView durationView;
		RippleView rippleView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Reused row views already carry their holder in the tag, so view lookups and typeface
		// setup happen once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_select_videolist, null);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_videoName);
			holder.thumbnailView = (ImageView) convertView
					.findViewById(R.id.img_thumbnail);
			holder.background = (LinearLayout) convertView
					.findViewById(R.id.ll_background);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.fileduration);
			holder.sizeView = (TextView) convertView.findViewById(R.id.filesize);
			holder.titleView.setTypeface(typeface);
			holder.sizeView.setTypeface(typeface);
			holder.durationView.setTypeface(typeface);
			holder.rippleView = (RippleView) convertView.findViewById(R.id.rippleview);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Texts are set on every call, since a recycled row still shows the previous row's values.
		holder.titleView.setText(items.get(position).getTitle());
		holder.durationView.setText("Time : "+items.get(position).getDuration());
		holder.sizeView.setText("Size : "+items.get(position).getSize());
	
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Options are rebuilt per call: the old image stays in a recycled view until the new one
		// arrives, results are cached in memory and on disk, decoded as RGB_565 at two bytes per
		// pixel, and faded in over 400 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()

				.resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400))
				.build();
		// The thumbnail is loaded from the file path, as a file uri, by the image loader, with the
		// options built just above.
		imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(items.get(position).getPath()), holder.thumbnailView, options);
		
		// Listeners are set again on every call so a recycled row reports its current position;
		// the cast throws ClassCastException if the context is not a VidSelectVideo.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((VidSelectVideo)context).openBrinoMex(position);
			}
		});
		
		holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				((VidSelectVideo)context).openBrinoMex(position);
			}
		});
		
		return convertView;

	}

}
