package com.urovo.sdk.utils;

/**
 * STAND-IN for the RF card reader SDK's byte helper (see RFCardHandlerImpl).
 */
public class BytesUtil {
    public static String bytes2HexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
