package com.zalmevik.client.ui.fridge.view.wheelview;

/**
 * 滚轮动画事件
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     * @param wheel 滚轮视图
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束
     * @param wheel 滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
