/*
 * Checks SysConvert's frame builders byte for byte against expected hex text, and checks the
 * helpers used on replies. readBaseParameter is given an IBackService that records each frame it
 * is handed, so both the frames and their order can be checked.
 */
package com.norrefen.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.norrefen.service.IBackService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SysConvertTest {

    private static String hex(byte[] frame) {
        return SysConvert.toHexText(frame, frame.length);
    }

    @Test
    public void framesFollowTheProtocol() throws Exception {
        // 208 is 0xD0, and 500 is 0x01F4, which appears low byte first as F4,01; likewise 1556 =
        // 0x0614 appears as 14,06 in the set frame.
        assertEquals("5A,4A,03,D0,F4,01,A5", hex(SysConvert.send_cmd_toByteArr(208, 500)));
        assertEquals("5A,4A,05,D1,14,06,14,06,A5", hex(SysConvert.send_cmd_set(209, 1556, 1556)));
        assertEquals("5A,4A,03,D8,B1,01,A5", hex(SysConvert.send_cmd_readByte(0xB1)));
        assertEquals("5A,4A,03,D8,D5,02,A5", hex(SysConvert.send_cmd_readWord(213)));
        assertEquals("5A,4A,04,D9,B8,01,32,A5", hex(SysConvert.send_cmd_writeByte(184, 50)));
        // writeWord puts 681 = 0x02A9 high byte first, as 02,A9, unlike the order used in the
        // frames above.
        assertEquals("5A,4A,05,D9,D5,02,02,A9,A5", hex(SysConvert.send_cmd_writeWord(213, 681)));
        assertEquals("5A,4A,06,9A,01,00,10,01,A8,A5", hex(SysConvert.motor_run(1, 0, 16, 1, 168)));
        byte[] raw = {0x5A, 0x4A, 0x02, 0x46, 0x00, (byte) 0xA5};
        assertArrayEquals(raw, SysConvert.send_cmd_raw(raw));

        final List<String> queued = new ArrayList<String>();
        SysConvert.readBaseParameter(new IBackService() {
            @Override
            public void addToMessageBox(byte[] frame, int delayMs) {
                // The delay is ignored; only the frames and their order are compared.
                queued.add(hex(frame));
            }
        });
        assertEquals("[5A,4A,03,44,00,00,A5, 5A,4A,03,48,00,00,A5, 5A,4A,03,49,00,00,A5, "
                + "5A,4A,03,C1,00,00,A5, 5A,4A,03,D8,B5,01,A5]", queued.toString());
    }

    @Test
    public void replyHelpers() {
        assertEquals(208, SysConvert.hexStringToDecimal("D0"));
        // inverseCode gives the one-byte complement: 0xFF minus 0 is 255, and 0xFF minus 0xA5 is
        // 0x5A.
        assertEquals(255, SysConvert.inverseCode(0));
        assertEquals(0x5A, SysConvert.inverseCode(0xA5));
        assertEquals("S1504170070036", SysConvert.toStringHex("53313530343137303037", 36));
    }
}
