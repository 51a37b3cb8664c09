// Stand-in for Google Play services Plus (PlusShare): the library is no longer served.
// Builds a plain ACTION_SEND text intent, aimed at Google+ only when that app can take it.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static class Builder {
        private static final String PLUS_PACKAGE = "com.google.android.apps.plus";

        private final Context context;
        private String type;
        private CharSequence text;
        private Uri contentUrl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Intent getIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type != null ? type : "text/plain");
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (contentUrl != null) {
                body.append('\n').append(contentUrl.toString());
            }
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            // Unlike the Google+ library, whose builder always targets the Google+ app, this stub
            // returns the untargeted send intent when nothing resolves the Google+ one.
            Intent plus = new Intent(intent).setPackage(PLUS_PACKAGE);
            if (context != null && context.getPackageManager() != null
                    && plus.resolveActivity(context.getPackageManager()) != null) {
                return plus;
            }
            return intent;
        }
    }
}
