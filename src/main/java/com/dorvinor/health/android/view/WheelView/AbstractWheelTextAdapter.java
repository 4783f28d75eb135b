/*
 * Turns indexes into text rows for a wheel: subclasses supply getItemText, and getItem inflates or
 * reuses a row layout, puts the text in it, and sizes it maxsize for the current index and minsize
 * otherwise. getEmptyItem gives a blank row for slots past either end. Every text view it touches
 * is kept in a list that getTestViews returns.
 */
package com.dorvinor.health.android.view.WheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are text: each item is the given layout with getItemText shown in
 * its text view, larger for the current item than for the others.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private int currentIndex;
    private int maxsize;
    private int minsize;
    /**
     * Every text view this adapter has made, so callers can restyle them.
     */
    private ArrayList<View> arrayList = new ArrayList<View>();
    private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
                                       int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * The wheel's current item, which getItem shows large; the wheel sets it before it builds its
     * items.
     */
    void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public ArrayList<View> getTestViews() {
        return arrayList;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = getTextView(convertView);
        textView.setText(getItemText(index));
        // setTextSize with a plain number uses sp, so maxsize 18 and minsize 14 give 18sp to the
        // current item and 14sp to the rest.
        textView.setTextSize(index == currentIndex ? maxsize : minsize);
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // Clearing the text matters for a reused row, which would otherwise still show its old
        // item.
        getTextView(convertView).setText("");
        return convertView;
    }

    private TextView getTextView(View view) {
        // An itemTextResourceId of 0 means the inflated layout is itself the TextView. Otherwise
        // the text view is looked up inside it by that id.
        TextView textView = (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
        // The contains check keeps each text view listed once, since reused rows pass through here
        // again.
        if (!arrayList.contains(textView)) {
            arrayList.add(textView);
        }
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }
}
