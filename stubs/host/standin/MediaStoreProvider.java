// Stand-in for the device's media provider (authority "media"), which Robolectric lacks: an
// SQLite table of the video files found under a folder, with each file's duration and size read
// from the file itself. Not part of the app; the start command and the tests install it.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    /** Width and height of each known video, by path, for MediaPlayerShadow. */
    static final Map<String, int[]> videoSizes = new HashMap<>();

    private SQLiteDatabase db;

    /**
     * Registers the provider for "media" and fills it with the videos under the folder.
     */
    public static MediaStoreProvider install(File folder) {
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        provider.scan(folder);
        return provider;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, _size INTEGER,"
                + " mime_type TEXT, duration INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (file.getName().matches("(?i).*\\.(mp4|m4v|3gp|mov)")) {
                add(file);
            }
        }
    }

    /**
     * Adds a video, as the media scanner does for a new file, and tells the observers.
     */
    public Uri add(File file) {
        long[] info = readMp4(file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, info[0]);
        values.put(MediaStore.Video.Media.WIDTH, info[1]);
        values.put(MediaStore.Video.Media.HEIGHT, info[2]);
        long id = db.insert("video", null, values);

        // What the platform's decoders would tell of the file, named by its path or its file uri; a
        // file with no movie in it has no duration to read
        for (String name : new String[]{file.getAbsolutePath(), Uri.fromFile(file).toString()}) {
            DataSource source = DataSource.toDataSource(name);
            if (info[0] > 0) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info[0]));
            }
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) info[0], 0));
            videoSizes.put(name, new int[]{(int) info[1], (int) info[2]});
        }

        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        return uri;
    }

    /**
     * As the platform's provider does (strict since Android 10), the selection must be a whole
     * expression: it is checked as given, then run wrapped in parentheses.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("video");
        builder.setStrict(true);
        String[] args = selectionArgs;
        if (isItem(uri)) {
            builder.appendWhere("_id = ?");
            args = prepend(String.valueOf(ContentUris.parseId(uri)), selectionArgs);
        }
        return builder.query(db, projection, selection, args, null, null, sortOrder);
    }

    /**
     * Deleting a video's row deletes its file, as on the device.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        Cursor cursor = query(uri, new String[]{"_id", "_data"}, selection, selectionArgs, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(1)).delete();
            count += db.delete("video", "_id = ?", new String[]{cursor.getString(0)});
        }
        cursor.close();
        if (count > 0) {
            getContext().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return add(new File(values.getAsString(MediaStore.Video.Media.DATA)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return isItem(uri) ? "video/mp4" : "vnd.android.cursor.dir/video";
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }

    private static String[] prepend(String first, String[] rest) {
        String[] all = new String[(rest == null ? 0 : rest.length) + 1];
        all[0] = first;
        if (rest != null) {
            System.arraycopy(rest, 0, all, 1, rest.length);
        }
        return all;
    }

    /**
     * Reads an MP4 (ISO base media) file's duration in ms (its movie header) and the picture's
     * width and height (the first track header that has them).
     */
    static long[] readMp4(File file) {
        long[] info = new long[3];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            readBoxes(in, 0, in.length(), info);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    private static void readBoxes(RandomAccessFile in, long start, long end, long[] info) throws IOException {
        long position = start;
        while (position + 8 <= end) {
            in.seek(position);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            String name = new String(type, "ISO-8859-1");
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < header) {
                return;
            }
            if (name.equals("moov") || name.equals("trak")) {
                readBoxes(in, position + header, position + size, info);
            } else if (name.equals("mvhd")) {
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                info[0] = timescale == 0 ? 0 : duration * 1000 / timescale;
            } else if (name.equals("tkhd") && info[1] == 0) {
                in.seek(position + size - 8);
                info[1] = in.readInt() >>> 16;
                info[2] = in.readInt() >>> 16;
            }
            position += size;
        }
    }
}
