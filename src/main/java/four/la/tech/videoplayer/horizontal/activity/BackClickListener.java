/*
 * View click handler that routes the click to MainActivity.onBackPressed, so the tapped view acts
 * like the back key.
 */
package four.la.tech.videoplayer.horizontal.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    BackClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.onBackPressed();
    }
}
