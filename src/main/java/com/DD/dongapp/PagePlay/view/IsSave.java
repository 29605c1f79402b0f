package com.DD.dongapp.PagePlay.view;

public interface IsSave {

    /**
     * 是否保存
     *
     * @param isSave
     */
    void isSave(boolean isSave);

}
