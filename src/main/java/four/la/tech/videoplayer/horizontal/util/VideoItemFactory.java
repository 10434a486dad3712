package four.la.tech.videoplayer.horizontal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

/**
 * Builds the row maps that the folder and video grids show, and answers the questions they ask
 * of the media store and the permissions.
 */
public class VideoItemFactory {
    /**
     * A row of the keys album_name, path, timestamp (seconds as text), date (the text shown under
     * a folder) and size (bytes as text).
     */
    public static HashMap<String, String> create(String album, String path, String timestamp, String date, String size) {
        HashMap<String, String> map = new HashMap<>();
        map.put("album_name", album);
        map.put("path", path);
        map.put("timestamp", timestamp);
        map.put("date", date);
        map.put("size", size);
        return map;
    }

    public static HashMap<String, String> createFolderMap(String album, String path, String timestamp, String date, String size) {
        return create(album, path, timestamp, date, size);
    }

    /**
     * The text under a folder's cell: how many videos the folder holds, e.g. "3 Videos".
     */
    public static String getFolderInfo(Context context, String album) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{album}, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count + (count == 1 ? " Video" : " Videos");
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
