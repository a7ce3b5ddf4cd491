/*
 * Callback interface that receives the integer position of a selected item.
 */
package com.obsalia.ui.view.time1;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
