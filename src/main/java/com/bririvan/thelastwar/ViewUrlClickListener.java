/*
 * Dialog button listener that opens the URI fixed at construction with an ACTION_VIEW intent, so
 * the system picks the app that handles it, for example a browser for a web link.
 */
package com.bririvan.thelastwar;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ViewUrlClickListener implements DialogInterface.OnClickListener {
    final GameActivity activity;
    final Uri uri;

    ViewUrlClickListener(GameActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(viewIntent);
    }
}
