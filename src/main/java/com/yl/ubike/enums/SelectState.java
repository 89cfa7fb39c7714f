package com.yl.ubike.enums;

/**
 * 选中状态
 */
public enum SelectState {

    //选中
    SELECTED,

    //未选中
    UNSELECTED

}
