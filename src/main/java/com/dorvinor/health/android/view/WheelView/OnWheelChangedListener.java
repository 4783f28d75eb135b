package com.dorvinor.health.android.view.WheelView;

/**
 * 轮子查看改变了监听器状态
 */
public interface OnWheelChangedListener {
    /**
     * Вызывается при изменении текущих элементов
     *
     * @param wheel     轮子的观点已更改
     * @param oldValue  旧的当前项ID
     * @param newValue  新的当前项目标识
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
