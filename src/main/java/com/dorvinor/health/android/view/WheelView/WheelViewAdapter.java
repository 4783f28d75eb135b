package com.dorvinor.health.android.view.WheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮子查看适配器接口
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * 获得一个项，链接视图到给定的索引处。
     * @param index 项目索引
     * @param cachedView 旧项目视图，可以重用
     * @param parent 父控件，项目视图绑定到父控件
     * @return 在指定索引项目视图
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * 获得空的视图项。这些视图将包围主列表两侧。实现可以返回`null`的项目视图这里没有涉及。
     * @param cachedView 旧项目视图，可以重用
     * @param parent 父控件，项目视图绑定到父控件
     * @return 空项目视图或`null'
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * 添加一个DataSetObserver到这个适配器。
     * 设置列表得到一个通知，当它关注的数据改变，允许观众实现和重现的每个变化。
     * @param observer 是注册的观察者
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 从此适配器中删除一个以前注册了DataSetObserver。
     * @param observer 是一个注册前观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
