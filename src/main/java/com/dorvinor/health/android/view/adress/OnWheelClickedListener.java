package com.dorvinor.health.android.view.adress;

/**
 * Receives the clicked wheel and the index of the clicked item.
 */
public interface OnWheelClickedListener {
    
    /**
     * 当项目被点击时，调用回调方法。
     * @param wheel the wheel view.
     * @param itemIndex the index of clicked item.
     */
    public void onItemClicked(WheelView wheel, int itemIndex);
}
