/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no registry serves:
 * the label setter of the loading header / footer that the app calls.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** The "last updated" line shown under the refreshing label. */
    void setLastUpdatedLabel(CharSequence label);
}
