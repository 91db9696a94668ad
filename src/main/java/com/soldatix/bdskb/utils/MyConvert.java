/*
 * Static helpers convert between strings, dates, epoch times, primitives, byte arrays, and hex or
 * binary text. The date methods create a new SimpleDateFormat on every call, so they use the
 * default locale and time zone. The long/Date pairs work by formatting a value and then parsing it
 * back. The byte methods read unsigned little-endian integers and hex. The radix helpers feed
 * hexLetter2Number into toD, and HToB and BToH then reformat its decimal result. No state is kept
 * between calls.
 */
package com.soldatix.bdskb.utils;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class MyConvert {
    public static Date string2Date(String date, String dateFormat) throws ParseException {
        return new SimpleDateFormat(dateFormat).parse(date);
    }

    public static String date2String(Date date, String dateFormat) {
        return new SimpleDateFormat(dateFormat).format(date);
    }

    public static String long2String(long longTime, String dateFormat) throws ParseException {
        Date date = long2Date(longTime, dateFormat);
        return date2String(date, dateFormat);
    }

    /**
     * Formats the instant and parses it back, so any precision the pattern omits is lost; with
     * "yyyy-MM-dd" the result is local midnight of that day.
     */
    public static Date long2Date(long longTime, String dateFormat) throws ParseException {
        String date = date2String(new Date(longTime), dateFormat);
        return string2Date(date, dateFormat);
    }

    public static long string2Long(String date, String dateFormat) throws ParseException {
        Date date2 = string2Date(date, dateFormat);
        return date2 == null ? 0L : date2Long(date2);
    }

    public static long date2Long(Date date) {
        return date.getTime();
    }

    public static long getGMTime() {
        // Integer division truncates the milliseconds to whole seconds before the int cast, and
        // the int is then widened back to long.
        return (int) (System.currentTimeMillis() / 1000);  //得到当前系统时间（秒）
    }

    public static String timeStamp2Time(long timestamp, String dateFormat) {
        // Takes seconds, not milliseconds: a timestamp of 1 becomes 1000 ms after the epoch before
        // formatting.
        return new SimpleDateFormat(dateFormat).format(timestamp * 1000L);
    }

    public static long time2TimeStamp(String time, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Integer division drops the leftover milliseconds, so 1500 ms gives 1 second.
        return sdf.parse(time).getTime() / 1000;
    }


    // String to Int
    public static int string2Int(String obj) {
        return Integer.parseInt(obj);
    }

    // Int to String
    public static String int2String(int obj) {
        return String.valueOf(obj);
    }

    // -------------------byte类型转换-------------------
    public static byte string2Byte(String obj) {
        return Byte.parseByte(obj);
    }

    public static String byte2String(byte obj) {
        return String.valueOf(obj);
    }

    // ------------short类型转换-------------------
    public static short string2Short(String obj) {
        return Short.parseShort(obj);
    }

    public static String short2String(short obj) {
        return String.valueOf(obj);
    }

    // -------------long类型转换-------------------
    public static long string2Long(String obj) {
        return Long.parseLong(obj);
    }

    public static String long2String(long obj) {
        return String.valueOf(obj);
    }

    // ----------------float类型转换--------------------
    public static float string2Float(String obj) {
        return Float.parseFloat(obj);
    }

    public static String float2String(float obj) {
        return String.valueOf(obj);
    }

    // -------------double类型转换----------------------
    public static double string2Double(String obj) {
        double a = 0;
        // Null, empty and unparseable text all return 0 instead of throwing.
        if (obj != null && !obj.equals("")) {
            try {
                a = Double.parseDouble(obj);
            } catch (Exception e) {
                // 解析失败时返回0
            }
        }
        return a;
    }

    public static String double2String(double obj) {
        return String.valueOf(obj);
    }

    // 小端序：b[start]为最低字节
    public static int byte2Int(byte[] b, int start) {
        // Masking with 0xff stops sign extension; bytes {0x01,0x02,0x00,0x00} from start give
        // 0x0201 = 513. Requires start+3 to be inside the array.
        return b[start] & 0xff | (b[start + 1] & 0xff) << 8 | (b[start + 2] & 0xff) << 16 | (b[start + 3] & 0xff) << 24;
    }

    /**
     * byte[]转16进制字符串
     */
    public static String byte2Hex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The mask keeps the high nibble unsigned, so a byte of -1 (0xFF) indexes 15 and
            // prints "FF".
            sb.append(hexDigits[(bytes[i] & 0xf0) >> 4]);//先将字节向右边移动4位，保留左边四位
            sb.append(hexDigits[bytes[i] & 0x0f]);//再保留右边四位
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转10进制长度(最多8位，超过返回0)
     */
    public static long hexString2Long(String hexStr) {
        String hexLetters = "0123456789ABCDEF";
        hexStr = hexStr.trim();
        hexStr = hexStr.toUpperCase();
        // Input longer than eight digits returns 0 rather than a value.
        if (hexStr.length() > 8) {
            return 0;
        }

        long length = 0;
        int i = hexStr.length();
        for (int j = 0; j < i; ++j) {
            // Each digit's index in hexLetters is shifted left by four bits per remaining
            // position: "1A" gives (1<<4) + 10 = 26.
            length += (long) hexLetters.indexOf(hexStr.charAt(j)) << (i - j - 1) * 4;//4是4位二进制
        }
        return length;
    }

    public static byte[] char2Byte(char[] chars) {
        Charset cs = Charset.forName("UTF-8");
        CharBuffer cb = CharBuffer.allocate(chars.length);
        cb.put(chars);
        // flip sets the limit to the number of chars written, so encode reads only those.
        cb.flip();
        ByteBuffer bb = cs.encode(cb);
        // The encoder's backing array can be longer than its content, so only bytes up to the
        // limit are copied; decoding below trims chars the same way.
        return Arrays.copyOf(bb.array(), bb.limit());
    }

    public static char[] byte2Char(byte[] bytes) {
        Charset cs = Charset.forName("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(bytes.length);
        bb.put(bytes);
        bb.flip();
        CharBuffer cb = cs.decode(bb);
        return Arrays.copyOf(cb.array(), cb.limit());
    }

    public static boolean string2Boolean(String objStr, boolean defaultValue) {
        // Null or empty text returns defaultValue. Otherwise only "true", in any letter case,
        // gives true, and every other string gives false.
        return !TextUtils.isEmpty(objStr) ?
                Boolean.valueOf(objStr).booleanValue() : defaultValue;
    }

    public static String boolean2String(boolean obj) {
        return String.valueOf(obj);
    }

    /**
     * 2个字节字节数组转int
     */
    public static int bytesTwo2Int(byte[] valueBytes) {
        // Little-endian order: {0x34,0x12} gives 0x34 + 0x12*256 = 4660.
        return (valueBytes[0] & 0xFF) + (valueBytes[1] & 0xFF) * 256;
    }

    /**
     * 4个字节字节数组转int
     */
    public static int bytesFour2Int(byte[] value) {
        // Same byte order as byte2Int with start 0, reading only the first four elements.
        return (value[0] & 0xFF) + (value[1] & 0xFF) * 256 + (value[2] & 0xFF) * 256 * 256
                + (value[3] & 0xFF) * 256 * 256 * 256;
    }

    /**
     * 16进制转2
     */
    public static String HToB(String hex) {
        // Converts through decimal text: "ff" becomes "255" and then "11111111".
        int value = Integer.valueOf(toD(hex, 16));
        return Integer.toBinaryString(value);
    }

    /**
     * 2进制转16
     */
    public static String BToH(String binary) {
        // "1010" becomes 10, and Integer.toHexString then gives lowercase "a".
        int value = Integer.valueOf(toD(binary, 2));
        return Integer.toHexString(value);
    }

    /**
     * 任意进制转10进制
     */
    public static String toD(String str, int radix) {
        int sum = 0;
        for (int i = 0; i < str.length(); i++) {
            // Each digit is weighted by radix raised to its place; += narrows the double product
            // into the int sum. "101" in radix 2 gives 4+0+1 = 5.
            sum += hexLetter2Number(str.substring(i, i + 1)) * Math.pow(radix, str.length() - i - 1);
        }
        return String.valueOf(sum);
    }

    /**
     * 16进制字母转数字
     */
    public static int hexLetter2Number(String str) {
        // Digits 0-9 and lowercase a-f map to their values. Any other string, including uppercase
        // letters, falls through to 0.
        String b = "0";
        for (int i = 0; i < 10; i++) {
            if (str.equals(String.valueOf(i))) {
                b = String.valueOf(i);
            }
        }
        if (str.equals("a")) {
            b = "10";
        }
        if (str.equals("b")) {
            b = "11";
        }
        if (str.equals("c")) {
            b = "12";
        }
        if (str.equals("d")) {
            b = "13";
        }
        if (str.equals("e")) {
            b = "14";
        }
        if (str.equals("f")) {
            b = "15";
        }
        return Integer.valueOf(b);
    }

    /**
     * 16进制数字转字母
     */
    public static String number2HexLetter(int number) {
        // Values 10-15 become lowercase letters. Any other number, such as 16 or -1, is returned
        // as its decimal text.
        String str = String.valueOf(number);
        if (number == 10) {
            str = "a";
        }
        if (number == 11) {
            str = "b";
        }
        if (number == 12) {
            str = "c";
        }
        if (number == 13) {
            str = "d";
        }
        if (number == 14) {
            str = "e";
        }
        if (number == 15) {
            str = "f";
        }
        return str;
    }
}
