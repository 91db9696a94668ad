/*
 * Plain JUnit tests fixing what MyConvert is expected to do: date patterns, second-based
 * timestamps, lenient number parsing, little-endian bytes, hex, UTF-8 chars, radix changes and
 * boolean parsing.
 */
package com.soldatix.bdskb.utils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class MyConvertTest {
    @Test
    public void datePatternRoundTripDropsWhatThePatternOmits() throws Exception {
        long time = MyConvert.string2Long("2026-12-18 14:30:15", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2026-12-18 14:30:15", MyConvert.long2String(time, "yyyy-MM-dd HH:mm:ss"));
        // Formatting with a date-only pattern and parsing back drops the time, so 14:30:15 becomes
        // midnight.
        Date day = MyConvert.long2Date(time, "yyyy-MM-dd");
        assertEquals("2026-12-18 00:00:00", MyConvert.date2String(day, "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void timestampsAreWholeSeconds() throws Exception {
        String text = MyConvert.timeStamp2Time(1700000000L, "yyyy-MM-dd HH:mm:ss");
        // The timestamp is in seconds, so the reference Date gets 1700000000 × 1000 ms and is
        // formatted in the same default time zone.
        assertEquals(MyConvert.date2String(new Date(1700000000000L), "yyyy-MM-dd HH:mm:ss"), text);
        assertEquals(1700000000L, MyConvert.time2TimeStamp(text, "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void string2DoubleFallsBackToZero() {
        assertEquals(1.5, MyConvert.string2Double("1.5"), 0);
        assertEquals(0, MyConvert.string2Double(null), 0);
        assertEquals(0, MyConvert.string2Double(""), 0);
        assertEquals(0, MyConvert.string2Double("abc"), 0);
    }

    @Test
    public void bytesAreLittleEndian() {
        // From offset 1 the bytes 01 02 00 00 give 1 + 2×256 = 513, and the leading 9 is skipped.
        // Four 0xFF bytes give -1 because the top byte carries the sign.
        assertEquals(513, MyConvert.byte2Int(new byte[]{9, 0x01, 0x02, 0x00, 0x00}, 1));
        assertEquals(-1, MyConvert.byte2Int(new byte[]{-1, -1, -1, -1}, 0));
        assertEquals(0x1234, MyConvert.bytesTwo2Int(new byte[]{0x34, 0x12}));
        // Bytes 01 02 FF 80 read low byte first as 0x80FF0201, a negative int.
        assertEquals(0x80FF0201, MyConvert.bytesFour2Int(new byte[]{0x01, 0x02, -1, -128}));
    }

    @Test
    public void hexOfBytesAndBackWithEightDigitLimit() {
        // Two uppercase digits per byte, with -1 as FF and -128 as 80.
        assertEquals("FF0A80", MyConvert.byte2Hex(new byte[]{-1, 0x0A, -128}));
        // Surrounding spaces and lowercase are accepted. Eight digits fit, up to 4294967295, while
        // nine give 0.
        assertEquals(26, MyConvert.hexString2Long(" 1a "));
        assertEquals(4294967295L, MyConvert.hexString2Long("FFFFFFFF"));
        assertEquals(0, MyConvert.hexString2Long("100000000"));
    }

    @Test
    public void charsRoundTripThroughExactUtf8Bytes() {
        // Ten ASCII chars give 10 bytes, and each of the two Chinese chars gives 3 UTF-8 bytes.
        assertEquals(10, MyConvert.char2Byte("0123456789".toCharArray()).length);
        byte[] bytes = MyConvert.char2Byte("订餐".toCharArray());
        assertArrayEquals("订餐".getBytes(StandardCharsets.UTF_8), bytes);
        assertArrayEquals("订餐".toCharArray(), MyConvert.byte2Char(bytes));
    }

    @Test
    public void radixConversion() {
        // "101" in base 2 is 5. number2HexLetter gives a letter for 10 to 15, so 11 gives "b", and
        // decimal text from 16 up.
        assertEquals("5", MyConvert.toD("101", 2));
        assertEquals("11111111", MyConvert.HToB("ff"));
        assertEquals("ff", MyConvert.BToH("11111111"));
        assertEquals("b", MyConvert.number2HexLetter(11));
        assertEquals("16", MyConvert.number2HexLetter(16));
    }

    @Test
    public void onlyTrueTextGivesTrueAndEmptyGivesDefault() {
        // "TRUE" matches in any case, other text such as "yes" gives false despite the default,
        // and only empty text returns the default.
        assertEquals(true, MyConvert.string2Boolean("TRUE", false));
        assertEquals(false, MyConvert.string2Boolean("yes", true));
        assertEquals(true, MyConvert.string2Boolean("", true));
    }
}
