/*
 * Contract that feeds a wheel view: item count, an item view per index, an empty filler view, and
 * data-set observer registration.
 */
package com.dorvinor.health.android.view.adress;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();


    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Each view call is passed a cached view that the implementation may reuse instead of
     * inflating a new one.
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
