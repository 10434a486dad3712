/*
 * Parses the JSON reply to the config request and reads its flag into updateAvailable. When an
 * update is available, the update dialog is shown at once unless remind-me-later is set; if it is
 * set, the dialog waits until a week has passed since the stored date_first_launch.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import four.la.tech.videoplayer.horizontal.util.Prefs;

class ConfigResponseListener implements com.android.volley.Response.Listener<String> {
    final VideoFolders folders;

    ConfigResponseListener(VideoFolders folders) {
        this.folders = folders;
    }

    @Override
    public void onResponse(String s) {
        Log.e("TAG", "onResponse: " + s);
        try { 
            JSONObject jsonObject = new JSONObject(s);
            folders.updateAvailable = jsonObject.getBoolean("flag");
            folders.remindMeLater = Prefs.getInstance().getBoolean("is_remind_me_later");
            // The default of 0 means a missing timestamp makes the week check pass straight away.
            long firstLaunchTime = Prefs.getInstance().getLong("date_first_launch", 0);
            Log.e("TAG", "onCreate: " + folders.updateAvailable);
            // 604_800_000 ms is 7 × 24 × 3600 × 1000, so the reminder path only fires seven days
            // after the stored time.
            if (folders.updateAvailable) {
                if (!folders.remindMeLater) {
                    VideoFolders.showUpdateDialog(folders.hostActivity);
                } else if (System.currentTimeMillis() >= (firstLaunchTime + 604_800_000L)) {
                    // one week has passed
                    VideoFolders.showUpdateDialog(folders.hostActivity);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing flag ends here, so no dialog is shown for that reply.
            e.printStackTrace();
        }
    }
}
