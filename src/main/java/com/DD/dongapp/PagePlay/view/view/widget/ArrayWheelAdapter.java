package com.DD.dongapp.PagePlay.view.view.widget;

/**
 * Wheel adapter over an array; each item is shown by its toString().
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        // Kept by reference. A null element makes getItem and getMaximumLength throw.
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        return items[index].toString();
    }

    @Override
    public int getMaximumLength() {
        // Length in chars, which WheelView uses for its width; 0 for an empty array.
        int max = 0;
        for (T item : items) {
            max = Math.max(max, item.toString().length());
        }
        return max;
    }
}
