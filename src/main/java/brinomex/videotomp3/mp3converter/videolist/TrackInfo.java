/*
 * Holds the display values of one list row, all as ready strings except the thumbnail bitmap.
 */
package brinomex.videotomp3.mp3converter.videolist;

import android.graphics.Bitmap;

public class TrackInfo {

	public String title;
	public String path;
	public String duration;
	public String size;
	public String uri;
	public Bitmap thumbnail;
	
	/**
	 * Takes uri third, before duration and size, unlike the field order; swapped string arguments
	 * would still compile.
	 */
	public TrackInfo(String title, String path, final String uri, String duration, String size,Bitmap thumbnail) {
		this.title = title;
		this.path = path;
		this.uri = uri;
		this.duration = duration;
		this.size = size;
		this.thumbnail=thumbnail;
	}
	
	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}
	
	public String getDuration() {
		return duration;
	}
	
	public String getSize() {
		return size;
	}

}
