package com.zalmevik.client.ui.fridge.view.wheelview;

/**
 * 数据适配器
 */
public interface WheelAdapter {

    /**
     * 获取数据
     * @return items count
     */
    int getItemsCount();

    /**
     * 获取item
     * @param index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * @return 最大长度
     */
    int getMaximumLength();
}
