package four.la.tech.videoplayer.horizontal.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a video's uri, as a VIEW intent hands it in, into a file path; null when none is known.
 */
public class UriPathResolver {
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getPathLegacy(context, uri);
    }

    /**
     * Reads the file path that the content provider keeps in its data column.
     */
    public static String getPathLegacy(Context context, Uri uri) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
