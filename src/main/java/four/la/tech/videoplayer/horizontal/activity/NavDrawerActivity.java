/*
 * Base drawer screen: onCreate applies the drawer theme, inflates the layout, links a toolbar
 * toggle to the DrawerLayout and styles the navigation menu titles in a custom font. Item taps go
 * first to NavListener, which handles the trending, promoted-app, share, privacy and rating
 * entries itself and hands any other id back to onNavigationItemSelected here. adsManager is built
 * in onCreate, and NavListener reads its topAds list when an entry is tapped.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import four.la.tech.videoplayer.horizontal.CustomTypefaceSpan;
import four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils.AdsLoader;
import four.la.tech.videoplayer.horizontal.R;
import four.la.tech.videoplayer.horizontal.util.ActivityHelper;

public class NavDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        AdsLoader.AdsReadyListener {

    /**
     * Shared with NavListener, which closes the drawer after handling an item.
     */
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    NavigationView navigationView;
    ActivityHelper activityHelper;
    /**
     * Read by NavListener for its topAds list, so it must be assigned in onCreate before any menu
     * tap.
     */
    AdsLoader adsManager;
    /**
     * Rebuilds the item's title as a SpannableString with one span over its whole length that
     * draws it in OpenSans-SemiBold from assets. Spans already on the title, such as the red color
     * from Html.fromHtml, are copied into the new SpannableString and kept. The typeface is loaded
     * from assets again on each call.
     */
    private void applyCustomFont(MenuItem menuItem) {

        Typeface typeface = Typeface.createFromAsset(getAssets(),"OpenSans-SemiBold.ttf");
        SpannableString spannableString = new SpannableString(menuItem.getTitle());
        spannableString.setSpan(new CustomTypefaceSpan("", typeface),
                0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spannableString);
    }
    /**
     * The items at positions 0 and 1 are styled by index and the rest by id, so reordering the
     * menu resource changes which items the index lookups reach. The Trending and Hot App titles
     * get a red "(Ads)" suffix through Html.fromHtml, separated by two non-breaking spaces. They
     * are styled after setTitle, so the font span wraps the already colored text.
     */
    private void styleMenuItems(){
        applyCustomFont(navigationView.getMenu().getItem(0));
        applyCustomFont(navigationView.getMenu().getItem(1));
        applyCustomFont(navigationView.getMenu().findItem(R.id.nav_share));
        applyCustomFont(navigationView.getMenu().findItem(R.id.nav_privacy));
        applyCustomFont(navigationView.getMenu().findItem(R.id.nav_retus));

        String trendingStr = "Trending App";
        String adsStr = "(Ads)";
        MenuItem item;
        String itemText = trendingStr + "<font color='#EE0000'>" + adsStr + "</font>";
        SpannableString spannableString = new SpannableString(itemText);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
        item = navigationView.getMenu().findItem(R.id.nav_Trending).setTitle(Html.fromHtml(trendingStr + "&nbsp;&nbsp;" + "<font color='#EE0000'>" + adsStr + "</font>"));
        applyCustomFont(item);

        itemText = "Hot App" + "<font color='#EE0000'>" + adsStr + "</font>";
        SpannableString hotSpannable = new SpannableString(itemText);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, hotSpannable.length(), 0);
        item = navigationView.getMenu().findItem(R.id.nav_hot_apps).setTitle(Html.fromHtml("Hot App" + "&nbsp;&nbsp;" + "<font color='#EE0000'>" + adsStr + "</font>"));
        applyCustomFont(item);

    }
    private void setupNavigationListener(){
        navigationView.setNavigationItemSelectedListener(new NavListener(this));
    }

    /**
     * Fallback for ids NavListener does not handle itself. Only the gallery id closes the drawer
     * here, and true is returned for every id, which marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_gallery:
                drawerLayout.closeDrawers();
                break;

        }

        return true;

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is created and the theme applied before super.onCreate, so the theme is in
        // place before the window's views are built.
        activityHelper = new ActivityHelper(this);
        activityHelper.applyDrawerTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_activity_main);
        adsManager = new AdsLoader(this);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, 0, 0);
        drawerLayout.setDrawerListener(toggle);
        // syncState after attaching the toggle makes the toolbar icon match the drawer's current
        // open or closed state.
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        // setupNavigationListener replaces this listener two lines later, so taps reach
        // NavListener first and come back here only through its default branch.
        navigationView.setNavigationItemSelectedListener(this);
        styleMenuItems();
        setupNavigationListener();

    }



    /**
     * Empty: nothing happens when the loader reports ads ready; NavListener reads topAds at tap
     * time instead.
     */
    @Override
    public void onAdsReady() {

    }
}
