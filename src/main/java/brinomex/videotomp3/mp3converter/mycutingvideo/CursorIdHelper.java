/*
 * Reads the _ID column of the cursor's current row as a long and returns it as decimal text.
 */
package brinomex.videotomp3.mp3converter.mycutingvideo;

import android.database.Cursor;
import android.provider.MediaStore;

public class CursorIdHelper {
	
	public static String getId(Cursor cursor) {
		
		long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));	

		return ""+id;
	}

}
