/*
 * Stand-in for Google Play services (com.google.android.gms), which is not on the build: an API a client can
 * add. Does nothing.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
