/*
 * Callback interface; onSuccessDel receives the position of an item.
 */
package com.dorvinor.health.android.listener;

public interface OnItemDelListener {
    void onSuccessDel(int position);
}
