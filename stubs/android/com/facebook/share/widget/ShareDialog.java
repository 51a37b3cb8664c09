// Stand-in for the Facebook SDK ShareDialog: the real SDK needs an app id only Facebook issues.
// Shares a link by sending a plain text intent to the Facebook app (ActivityNotFoundException if absent).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType != null && ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareContent content) {
        if (!(content instanceof ShareLinkContent)) {
            return;
        }
        ShareLinkContent link = (ShareLinkContent) content;
        StringBuilder body = new StringBuilder();
        if (link.getQuote() != null) {
            body.append(link.getQuote());
        }
        if (link.getContentUrl() != null) {
            body.append('\n').append(link.getContentUrl().toString());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.facebook.katana");
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        activity.startActivity(intent);
    }
}
