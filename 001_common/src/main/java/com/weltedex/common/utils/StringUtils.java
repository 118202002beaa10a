package com.weltedex.common.utils;

/**
 * 字符串工具类，沿用commons-lang3的实现
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
