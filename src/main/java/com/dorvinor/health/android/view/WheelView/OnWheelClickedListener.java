package com.dorvinor.health.android.view.WheelView;

/**
 * 滚轮点击接口
 */
public interface OnWheelClickedListener {
    
    /**
     * 当项目单击观看轮
     * @param wheel 轮子的观点是点击
     * @param itemIndex 项目索引
     */
    public void onItemClicked(WheelView wheel, int itemIndex);
}
