/*
 * Callbacks a wheel view fires when its scrolling starts and finishes.
 */
package com.dorvinor.health.android.view.adress;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
