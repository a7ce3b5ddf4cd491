/*
 * Stand-in for Google Play services app indexing (com.google.android.gms.appindexing), which is not on the build:
 * the indexed thing (a page name and address). Only holds its values.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {

    private Thing() {
    }

    public static final class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
