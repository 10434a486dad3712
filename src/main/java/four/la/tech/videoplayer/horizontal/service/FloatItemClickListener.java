package four.la.tech.videoplayer.horizontal.service;

import android.content.Intent;
import android.view.View;

import four.la.tech.videoplayer.horizontal.activity.MainActivity;

class FloatItemClickListener implements View.OnClickListener {

    final int position;
    final OsmFloatViewService.VideoGridAdapter owner;

    FloatItemClickListener(OsmFloatViewService.VideoGridAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        //When FloatList is exposed, user taps on a Grid Video
        //Hide all float views
        owner.service.galleryGrid.setVisibility(View.GONE);
        owner.service.expandedContainer.setVisibility(View.GONE);
        owner.service.rootView.setVisibility(View.GONE);
        // Periodic float updates stop while the main screen plays.
        owner.service.handler.removeCallbacks(owner.service.autoHideRunnable);

        //Set overlayHidden = true, to indicate that we switched from float to main and the
        //overlay is hidden
        owner.service.overlayHidden = true;
        // Clearing expanded lets a later tap on the collapsed view open the list again.
        owner.service.expanded = false;

        //Start MainActivity with the video path that the user tapped (contained in videoList)
        Intent intent = new Intent(owner.service, MainActivity.class);
        // Each videoList entry is a HashMap whose "path" value is the file to play. position is
        // the grid index bound at creation.
        intent.putExtra("FloatVidPath", owner.service.videoList.get(position).get("path"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.service.startActivity(intent);
    }

}
