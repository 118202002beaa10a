/*
 * Small byte conversions: wrap an array as a stream, read a file whole, and turn byte arrays into
 * hex text and back.
 */
package com.weltedex.common.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * 数据转换工具类
 */
public class DataConvert {

    public static InputStream byteTOInputStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * 十六进制字符串转字节数组，与bytesToHexString互逆
     */
    public static byte[] hexStringToByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte takes two hex digits, so "0A1B" gives {0x0A, 0x1B}; parseInt accepts
            // either letter case, and an odd final digit is dropped by the integer division above.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02X writes uppercase with a leading zero, and a negative byte as its unsigned
            // value, so 10 becomes "0A" and -1 becomes "FF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static byte[] fileToBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
