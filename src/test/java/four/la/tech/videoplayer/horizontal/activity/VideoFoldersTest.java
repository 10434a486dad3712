/*
 * Tests the folders screen with the test videos and a local ad service. open starts the service
 * with a latest version code and ads data, installs the videos, builds the screen, waits for the
 * version check to be posted and then idles 300 ms. The tests cover the folder grid, the storage
 * request, the update offer with its reminder, an unreachable service, and each drawer item. After
 * stops the service only when the test started one, since the storage test starts none.
 */
package four.la.tech.videoplayer.horizontal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import four.la.tech.videoplayer.horizontal.CustomTypefaceSpan;
import four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import four.la.tech.videoplayer.horizontal.PlayStoreInfo;
import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.TestDevice;
import four.la.tech.videoplayer.horizontal.util.Prefs;
import standin.AdService;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class VideoFoldersTest {
    /**
     * A single ad in place 3, which the hot-app drawer item opens.
     */
    private static final String HOT_APP_ADS = "{\"places\":[{\"id\":3,\"ads\":[{\"name\":\"Hot\",\"package_name\":\"com.hot.app\",\"icon\":\"\"}]}]}";

    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    private AdService adService;

    @After
    public void stopAdService() {
        if (adService != null) {
            adService.stop();
        }
    }

    /**
     * The app posts version code "1", so a latest version of 1 means up to date and 2 brings the
     * update offer.
     */
    private VideoFolders open(int latestVersion, String ads) throws Exception {
        adService = TestDevice.startAdService(temporary, latestVersion, ads);
        TestDevice.install(temporary);
        VideoFolders folders = Robolectric.buildActivity(VideoFolders.class).setup().get();
        // waitFor gives up after 5 s even if the check is never posted, and the test then goes on.
        TestDevice.waitFor(() -> adService.requests.stream().anyMatch(r -> r.endpoint.equals("check_version_code")));
        Host.idle(300);
        return folders;
    }

    /**
     * Returns the showing alert dialog, or null if none shows; a different alert dialog fails the
     * title assertion instead of returning null.
     */
    private static AlertDialog updateOffer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("New update available!", title.getText().toString());
        return (AlertDialog) dialog;
    }

    @Test
    public void showsEachFolderNewestFirstAndOpensItsVideos() throws Exception {
        VideoFolders folders = open(1, "{}");
        GridView grid = folders.findViewById(R.id.galleryFolderGridView);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        VideoFolders.FolderAdapter.ViewHolder holder = (VideoFolders.FolderAdapter.ViewHolder) first.getTag();
        assertEquals("Camera", holder.titleText.getText().toString());
        // The count includes tiny.mp4, so all three Camera videos are counted; Movies comes second
        // because its video is two days older.
        assertEquals("3 Videos", holder.countText.getText().toString());
        assertEquals("Movies", folders.folders.get(1).get("album_name"));

        // A tap starts the videos grid for result with code 200 and the folder's name.
        grid.performItemClick(first, 0, 0);
        ShadowActivity.IntentForResult result = shadowOf(folders).getNextStartedActivityForResult();
        assertEquals(VideosGridView.class.getName(), result.intent.getComponent().getClassName());
        assertEquals("Camera", result.intent.getStringExtra("name"));
        assertEquals(200, result.requestCode);
    }

    @Test
    public void asksForStorageWithCodeOneWhenMissing() {
        // Nothing is installed, so storage is missing and the screen asks with code 1.
        VideoFolders folders = Robolectric.buildActivity(VideoFolders.class).setup().get();
        assertEquals(1, shadowOf(folders).getLastRequestedPermission().requestCode);
    }

    @Test
    public void anUpToDateVersionGetsNoUpdateOffer() throws Exception {
        open(1, "{}");
        AdService.Request check = adService.requests.stream().filter(r -> r.endpoint.equals("check_version_code")).findFirst().get();
        assertEquals("four.la.tech.videoplayer.horizontal", check.fields.get("package_name"));
        // The version code is posted as text.
        assertEquals("1", check.fields.get("version_code"));
        assertNull(updateOffer());
    }

    @Test
    public void theUpdateButtonOpensTheStorePageAndClearsTheReminder() throws Exception {
        // First launch was 8 days ago (8 × 86,400,000 ms), more than a week, so the offer shows
        // even though a reminder is set.
        Prefs.getInstance().putBoolean("is_remind_me_later", true);
        Prefs.getInstance().putLong("date_first_launch", System.currentTimeMillis() - 8 * 86_400_000L);
        VideoFolders folders = open(2, "{}");
        // The update button clears the reminder and opens the app's store page.
        updateOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Prefs.getInstance().getBoolean("is_remind_me_later"));
        assertEquals("market://details?id=four.la.tech.videoplayer.horizontal",
                shadowOf(folders).getNextStartedActivity().getDataString());
    }

    @Test
    public void remindMeLaterWaitsAWeek() throws Exception {
        // lastCheckTime is static, so it is reset to 0 for this test's check.
        VideoFolders.lastCheckTime = 0;
        VideoFolders folders = open(2, "{}");
        // Remind-me-later sets the reminder and stores a nonzero date_first_launch.
        updateOffer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Prefs.getInstance().getBoolean("is_remind_me_later"));
        assertTrue(Prefs.getInstance().getLong("date_first_launch", 0) > 0);

        // Resets the dialogs, so the earlier offer is not found again.
        ShadowDialog.reset();
        // Checking again within the week shows no offer after a second.
        folders.checkForUpdate();
        Host.idle(1000);
        assertNull(updateOffer());

        // Moving the stored date 8 days back brings the offer back on the next check.
        Prefs.getInstance().putLong("date_first_launch", System.currentTimeMillis() - 8 * 86_400_000L);
        folders.checkForUpdate();
        TestDevice.waitFor(() -> updateOffer() != null);
        assertTrue(updateOffer().isShowing());
    }

    @Test
    public void anUnreachableServiceShowsNothing() throws Exception {
        VideoFolders folders = open(2, "{}");
        ShadowDialog.reset();
        // With the service stopped, the check gets no reply, and no offer shows within 1.5 s.
        adService.stop();
        folders.checkForUpdate();
        Host.idle(1500);
        assertNull(updateOffer());
    }

    /**
     * Opens the drawer without animation and runs the menu item's action.
     */
    private void select(VideoFolders folders, int id) {
        folders.drawerLayout.openDrawer(Gravity.START, false);
        folders.navigationView.getMenu().performIdentifierAction(id, 0);
        // Fifty rounds of 20 ms, one second in all, step the drawer's scroll and the looper so the
        // drawer finishes closing.
        for (int i = 0; i < 50; i++) {
            folders.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    @Test
    public void theDrawerOpensEachItsPage() throws Exception {
        VideoFolders folders = open(1, HOT_APP_ADS);
        // The hot-app ad must be loaded before its drawer item is used.
        TestDevice.waitFor(() -> folders.adsManager.topAds.size() > 0);

        // The gallery item only closes the drawer and starts nothing.
        select(folders, R.id.nav_gallery);
        assertFalse(folders.drawerLayout.isDrawerOpen(Gravity.START));
        assertNull(shadowOf(folders).getNextStartedActivity());

        select(folders, R.id.nav_Trending);
        assertEquals(TrendingAppActivity.class.getName(), shadowOf(folders).getNextStartedActivity().getComponent().getClassName());
        select(folders, R.id.nav_hot_apps);
        // The hot-app item opens com.hot.app's store page, with the app's package as referrer.
        assertEquals("market://details?id=com.hot.app&&referrer=four.la.tech.videoplayer.horizontal",
                shadowOf(folders).getNextStartedActivity().getDataString());
        select(folders, R.id.nav_privacy);
        assertEquals(folders.getString(R.string.privacy_url), shadowOf(folders).getNextStartedActivity().getDataString());
        select(folders, R.id.nav_retus);
        assertEquals("market://details?id=four.la.tech.videoplayer.horizontal", shadowOf(folders).getNextStartedActivity().getDataString());
        select(folders, R.id.nav_share);
        // Share starts an intent that wraps the real share intent; its text is
        // PlayStoreInfo.createdVia.
        Intent share = shadowOf(folders).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PlayStoreInfo.createdVia, share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(folders.drawerLayout.isDrawerOpen(Gravity.START));

        MenuItem trending = folders.navigationView.getMenu().findItem(R.id.nav_Trending);
        // The Trending title carries one custom typeface span and a red span of 0xEE, 0, 0 that
        // covers only "(Ads)".
        Spanned title = (Spanned) trending.getTitle();
        assertTrue(title.toString().startsWith("Trending App"));
        assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);
        ForegroundColorSpan red = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.rgb(0xEE, 0, 0), red.getForegroundColor());
        assertEquals("(Ads)", title.subSequence(title.getSpanStart(red), title.getSpanEnd(red)).toString());
    }

    @Test
    public void hotAppWithoutAnAdSaysSo() throws Exception {
        // With no ad places, the hot-app item shows a toast instead of opening a page.
        VideoFolders folders = open(1, "{\"places\":[]}");
        select(folders, R.id.nav_hot_apps);
        assertEquals("Hot App not available now", ShadowToast.getTextOfLatestToast());
    }
}
