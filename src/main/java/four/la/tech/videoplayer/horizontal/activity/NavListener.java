/*
 * Handles drawer menu taps for NavDrawerActivity. It opens the trending screen, the first promoted
 * app's store page, the privacy page, the rating flow or a share chooser, then closes the drawer.
 * Unknown ids return the activity's own handler result, and this method does not close the drawer
 * for them.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.material.navigation.NavigationView;

import four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils.PrivacyConsentHelper;
import four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import four.la.tech.videoplayer.horizontal.MitUtils.RateAppHelper;
import four.la.tech.videoplayer.horizontal.PlayStoreInfo;
import four.la.tech.videoplayer.horizontal.R;

class NavListener implements NavigationView.OnNavigationItemSelectedListener {
    final NavDrawerActivity owner;

    NavListener(NavDrawerActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_Trending: {
                owner.startActivity(new Intent(owner,TrendingAppActivity.class));
            }
            break;
            case R.id.nav_hot_apps: {

                // Only the first entry of topAds is used. An empty list shows a toast instead, and
                // the drawer still closes. The store URI carries this app's package name as
                // referrer.
                if (owner.adsManager.topAds.size() > 0){
                    String pkgName = owner.adsManager.topAds.get(0).getPackageName();
                    owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName+"&&referrer=four.la.tech.videoplayer.horizontal")));
                }
                else
                    Toast.makeText(owner.getApplicationContext(), "Hot App not available now", Toast.LENGTH_SHORT).show();

            }
            break;
            case R.id.nav_privacy:
                // The privacy URL from resources opens only when PrivacyConsentHelper.canOpen()
                // returns true; otherwise the tap just closes the drawer.
                if (PrivacyConsentHelper.canOpen()) {
                    String url = owner.getString(R.string.privacy_url);
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    owner.startActivity(in);
                }
                break;
            case R.id.nav_retus:
                RateAppHelper.rateApp(owner);
                break;
            case R.id.nav_share:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The shared text is PlayStoreInfo.createdVia, sent with a wildcard text type so
                // any text-capable app can appear in the chooser.
                sendIntent.setType("text/*");
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        PlayStoreInfo.createdVia);
                // The chooser launch is wrapped so a failed start is printed instead of crashing,
                // and the drawer still closes afterward.
                try {
                    owner.startActivity(Intent.createChooser
                            (sendIntent, "Share App"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Other ids (Gallery) go to the activity's own handler, which closes the drawer.
            default:
                return owner.onNavigationItemSelected(item);
        }
        owner.drawerLayout.closeDrawers();
        return true;
    }
}
