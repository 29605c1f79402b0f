package com.DD.dongapp.PagePlay.view.view.widget;

/**
 * Supplies the item count, item text and widest item length that a wheel view uses to fill and
 * size itself.
 */
public interface WheelAdapter {
    /**
     * 获取项目数
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 获取轮项
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * 获取项目最大长度
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     *
     * @return the maximum item length or -1
     */
    int getMaximumLength();
}
