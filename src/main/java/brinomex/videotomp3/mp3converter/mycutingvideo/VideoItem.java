package brinomex.videotomp3.mp3converter.mycutingvideo;

import android.net.Uri;

/**
 * One converted file of the list; duration and size are preformatted text.
 */
public class VideoItem {

	public final String name;
	public final String path;
	public final String duration;
	public final String size;
	/**
	 * Must not be null: a row tap passes uri.toString() on to the player.
	 */
	public final Uri uri;
	public final Long albumId;

	public VideoItem(String name, String path, String duration, String size, Uri uri, Long albumId) {
		this.name = name;
		this.path = path;
		this.duration = duration;
		this.size = size;
		this.uri = uri;
		this.albumId = albumId;
	}
}
