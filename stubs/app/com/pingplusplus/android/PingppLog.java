/*
 * Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which no registry serves: its log switch.
 */
package com.pingplusplus.android;

public class PingppLog {

    /** Whether the SDK logs; nothing is logged here. */
    public static boolean DEBUG = false;
}
