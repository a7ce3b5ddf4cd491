/*
 * Stand-in for Google Play services app indexing (com.google.android.gms.appindexing), which is not on the build:
 * reporting the start and end of a viewed page. Does nothing.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {

    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
