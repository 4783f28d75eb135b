package com.dorvinor.health.android.view.adress;

/**
 * Notified with the wheel plus its previous and new current item values.
 */
public interface OnWheelChangedListener {
    /**
     * @param wheel  the wheel view whose state has changed.
     * @param oldValue  the old value of current item.
     * @param newValue  the new value of current item.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
