/*
 * Reads the launch intent into GoogleObbSDK first. When expansion files are not used it moves on
 * at once; otherwise it checks for the file and either moves on or starts the downloader service
 * behind a one-line status.
 */
package com.mobile.fps.cmstrike.com.plus.obb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.mobile.fps.cmstrike.com.utils.ObbUtil;

/**
 * Opens the next activity once the expansion file is in place, fetching it first when it is missing.
 */
public class ObbDownloaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleObbSDK.setData(getIntent());
        if (!GoogleObbSDK.isOBB) {
            next();
            return;
        }
        ObbUtil.checkObbFile(this, new ObbUtil.IChechObbFileCallback() {
            @Override
            public void obb(boolean hasObb) {
                if (hasObb) {
                    next();
                } else {
                    download();
                }
            }
        });
    }

    private void download() {
        TextView status = new TextView(this);
        setContentView(status);
        int state = DownloaderService.startDownloadServiceIfRequired(this, GoogleDownloaderService.class);
        // Only an unlicensed state gets its own message; every other state the service returns
        // reads as downloading.
        status.setText(state == DownloaderService.STATE_FAILED_UNLICENSED
                ? "The game data can't be downloaded: this copy is not licensed." : "Downloading the game data…");
    }

    private void next() {
        GoogleObbSDK.startNext(this);
        // Finishing removes this screen, so Back from the next activity does not return here.
        finish();
    }
}
