/*
 * Sends broadcasts straight to Tracker, with a local ad service answering. An install-referrer
 * broadcast should post the referring package and the app's own package to referal_downloads and
 * keep the reply body in installReferrer. Any other action must post nothing and leave that field
 * null. The service starts before and stops after every test, with "{}" as its ads data.
 */
package four.la.tech.videoplayer.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdService;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    private AdService adService;

    @Before
    public void startAdService() throws Exception {
        adService = TestDevice.startAdService(temporary, 1, "{}");
    }

    @After
    public void stopAdService() {
        adService.stop();
    }

    @Test
    public void theInstallReferrerIsPostedAndTheReplyKept() throws Exception {
        Tracker tracker = new Tracker();
        tracker.onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "com.friend.app"));
        // installReferrer is only set once the reply comes back, so waiting on it also means the
        // request has been recorded.
        TestDevice.waitFor(() -> tracker.installReferrer != null);

        AdService.Request posted = adService.requests.get(0);
        assertEquals("referal_downloads", posted.endpoint);
        assertEquals("com.friend.app", posted.fields.get("from_package_name"));
        assertEquals("four.la.tech.videoplayer.horizontal", posted.fields.get("to_package_name"));
        assertEquals("{\"status\":\"recorded\"}", tracker.installReferrer);
    }

    @Test
    public void otherActionsAreIgnored() throws Exception {
        Tracker tracker = new Tracker();
        tracker.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_ADDED).putExtra("referrer", "x"));
        // Idles for a second so that any stray request would have been recorded before the count
        // is checked.
        Host.idle(1000);
        assertEquals(0, adService.requests.size());
        assertNull(tracker.installReferrer);
    }
}
