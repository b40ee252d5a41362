/*
 * Binds each VideoItem of the shared list into a row_my_audio row set in the asset font, with a
 * menu button and a row tap that opens ViewPlay. The menu goes through the hosting MyCutingVideo,
 * whose Delete comes back to showDeleteDialog. That static method works on MyCutingVideo.adapter
 * and MyCutingVideo.tracks rather than on an instance, so both must be set before it runs.
 */
package brinomex.videotomp3.mp3converter.mycutingvideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import brinomex.videotomp3.mp3converter.t.R;

/**
 * Rows of the converted files. It shows the caller's list itself, so an entry taken out of
 * MyCutingVideo.tracks leaves the screen on the next notifyDataSetChanged.
 */
public class VideoListAdapter extends BaseAdapter {

	final Context context;
	final ArrayList<VideoItem> items;
	final LayoutInflater inflater;
	final Typeface typeface;

	public VideoListAdapter(Context context, ArrayList<VideoItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		// Loaded once here and reused for every row, rather than on each getView call.
		typeface = Typeface.createFromAsset(context.getAssets(), "appfonts.otf");
	}

	/**
	 * Called from the row menu's Delete of the list shown now (MyCutingVideo.adapter): asks first,
	 * then deletes the file, its media-store row and its entry.
	 */
	public static void showDeleteDialog(final String path, final Uri uri, final int index) {
		// Captured once, so the confirm click uses the same adapter's context and list as the
		// dialog it answers.
		final VideoListAdapter shown = MyCutingVideo.adapter;
		new AlertDialog.Builder(shown.context)
		.setMessage("Are you sure you want to delete this file ?")
		.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Order: first the file, then the media-store row whose DATA column equals path,
				// then the list entry. The adapter is notified only after the removal, so that row
				// leaves the screen.
				new File(path).delete();
				shown.context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
				MyCutingVideo.tracks.remove(index);
				shown.notifyDataSetChanged();
			}
		})
		.setNegativeButton("Cancel", null).setCancelable(true).show();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes whenever an earlier entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old listeners, and both are set again below so that a reused
		// row acts on its new item.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_my_audio, parent, false);
		}
		final VideoItem item = items.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_videoName);
		TextView duration = (TextView) convertView.findViewById(R.id.fileduration);
		TextView size = (TextView) convertView.findViewById(R.id.filesize);
		name.setTypeface(typeface);
		duration.setTypeface(typeface);
		size.setTypeface(typeface);
		name.setText(item.name);
		duration.setText("Time : " + item.duration);
		size.setText("Size : " + item.size);
		// The host context must be a MyCutingVideo for this cast; position is the index later
		// handed back to showDeleteDialog.
		convertView.findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyCutingVideo) context).openActionMenu(v, item.uri, item.path, position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewPlay gets the path under song and the uri, as text, under song_uri.
				Intent intent = new Intent(context, ViewPlay.class);
				intent.putExtra("song", item.path);
				intent.putExtra("song_uri", item.uri.toString());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
