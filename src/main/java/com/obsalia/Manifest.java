/*
 * Declares the custom permission string used for JPush messages.
 */
package com.obsalia;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.obsalia.permission.JPUSH_MESSAGE";
    }
}
