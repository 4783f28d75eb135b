package com.dorvinor.health.android.utils.sign;

/**
 * Hex text for binary values sent to the server.
 */
public class EncryptUtil {

    /**
     * Upper-case hex, two characters a byte, e.g. {0x0f, (byte) 0xa0} gives "0FA0".
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The bytes of a hex text written by parseByte2HexStr, either case.
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
