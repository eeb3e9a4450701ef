/*
 * Handles taps on SearchResourceActivity's scan screen. Three option rows toggle their icon's
 * selected state and picture, and the scan button starts or stops a MediaScanner. Option states
 * are read only when a scan starts, because the filters are passed to the scanner's constructor,
 * so changing an option mid-scan does not affect that scan. Results come back through
 * activity.scanHandler.
 */
package com.almerix.mp3player.activity;

import android.view.View;

import com.brinedor.music.player.R;
import com.almerix.mp3player.scan.MediaScanner;

class ScanOptionsClickListener implements View.OnClickListener {
    final SearchResourceActivity activity;

    ScanOptionsClickListener(SearchResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.onBackPressed();
                break;
            case R.id.ll_choose_time:
                // Selection state lives on the icon view itself; after it is flipped, the drawable
                // is swapped to match.
                activity.timeChooseIcon.setSelected(!activity.timeChooseIcon.isSelected());
                if (activity.timeChooseIcon.isSelected()) {
                    activity.timeChooseIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_choose));
                } else {
                    activity.timeChooseIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_choose_no));
                }
                break;
            case R.id.ll_choose_size:
                activity.sizeChooseIcon.setSelected(!activity.sizeChooseIcon.isSelected());
                if (activity.sizeChooseIcon.isSelected()) {
                    activity.sizeChooseIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_choose));
                } else {
                    activity.sizeChooseIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_choose_no));
                }
                break;
            case R.id.ll_choose_all_scan:
                activity.allScanIcon.setSelected(!activity.allScanIcon.isSelected());
                if (activity.allScanIcon.isSelected()) {
                    activity.allScanIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_choose));
                } else {
                    activity.allScanIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_choose_no));
                }
                break;
            case R.id.bt_scan:

                // The label is set on every press, including a press that stops a running scan.
                activity.scanButton.setText(R.string.scanning);

                // The activity's scanning flag picks the action: false starts a new scanner, and
                // true asks the current one to stop.
                if (!activity.scanning) {
                    activity.scanning = true;

                    // A null filter string is passed when an option is off; selected options pass
                    // "60" for duration and "100" for size.
                    String durationSet = null;
                    String sizeSet = null;
                    if (activity.timeChooseIcon.isSelected()) {
                        durationSet = "60";
                    }
                    if (activity.sizeChooseIcon.isSelected()) {
                        sizeSet = "100";
                    }
                    String scanPath = "/storage";
                    if (activity.allScanIcon.isSelected()) {	// the scan root is the same either way
                    }


                    activity.scanner = new MediaScanner(activity, scanPath,
                            durationSet, sizeSet, activity.scanHandler, 2);
                    activity.scanner.start();
                    activity.radarView.setSearching(true);
                } else {
                    // The scanner reference is kept after start so a later press can reach it; a
                    // null reference is skipped.
                    if (activity.scanner != null) {
                        activity.scanner.setStopped(true);
                    }
                }

                break;
        }
    }
}
