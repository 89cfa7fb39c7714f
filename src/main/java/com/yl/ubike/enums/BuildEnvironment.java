package com.yl.ubike.enums;

/**
 * 构建环境：
 * -DEBUG 调试环境
 * -SANDBOX 沙箱环境
 * -RELEASE 生产环境
 */

public enum BuildEnvironment {

    // 调试环境
    DEBUG,

    // 沙箱环境
    SANDBOX,

    // 生产环境
    RELEASE;

}
