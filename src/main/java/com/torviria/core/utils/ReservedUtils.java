package com.torviria.core.utils;

/**
 * 类描述: 预留工具类
 */
public abstract class ReservedUtils {
}
