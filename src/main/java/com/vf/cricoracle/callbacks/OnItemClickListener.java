/*
 * Callback reporting which view was clicked and its position within a list.
 */
package com.vf.cricoracle.callbacks;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View viewClicked, int positionClicked);
}
