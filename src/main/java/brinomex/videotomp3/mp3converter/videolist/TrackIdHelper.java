/*
 * Reads the _ID column of the cursor's current row as a long and returns it as decimal text.
 */
package brinomex.videotomp3.mp3converter.videolist;

import android.database.Cursor;
import android.provider.MediaStore;

public class TrackIdHelper {
	
	public static String getTrackId(Cursor cursor) {
		
		long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));	

		return ""+id;
	}

}
