package com.norrefen.common;

import android.os.RemoteException;

import com.norrefen.service.IBackService;

/**
 * Frames of the splicer link (see PROTOCOL.md): app to splicer {@code 5A 4A LEN CMD DATA... A5},
 * where LEN counts CMD and DATA; and helpers for the comma-joined hex replies.
 */
public class SysConvert {

    private static final int HEAD_1 = 0x5A;
    private static final int HEAD_2 = 0x4A;
    private static final int TAIL = 0xA5;
    /** Read a byte or word parameter by key. */
    public static final int CMD_READ = 0xD8;
    /** Write a byte or word parameter by key. */
    public static final int CMD_WRITE = 0xD9;
    /** Run a push-rod motor: motor, direction, start, speed, length. */
    public static final int CMD_MOTOR_RUN = 0x9A;

    private static byte[] frame(int cmd, int... data) {
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) HEAD_1;
        frame[1] = (byte) HEAD_2;
        frame[2] = (byte) (data.length + 1);
        frame[3] = (byte) cmd;
        for (int i = 0; i < data.length; i++) {
            frame[i + 4] = (byte) data[i];
        }
        frame[frame.length - 1] = (byte) TAIL;
        return frame;
    }

    /**
     * A command with a little-endian word.
     */
    public static byte[] send_cmd_toByteArr(int cmd, int value) {
        return frame(cmd, value, value >> 8);
    }

    /**
     * Sets 208/209/210; the splicer stores the value only when it equals check.
     */
    public static byte[] send_cmd_set(int cmd, int value, int check) {
        return frame(cmd, value, value >> 8, check, check >> 8);
    }

    public static byte[] send_cmd_readByte(int key) {
        return frame(CMD_READ, key, 1);
    }

    public static byte[] send_cmd_readWord(int key) {
        return frame(CMD_READ, key, 2);
    }

    public static byte[] send_cmd_writeByte(int key, int value) {
        return frame(CMD_WRITE, key, 1, value);
    }

    /**
     * The word goes high byte first.
     */
    public static byte[] send_cmd_writeWord(int key, int value) {
        return frame(CMD_WRITE, key, 2, value >> 8, value);
    }

    /**
     * Queues the reads of the electrode change times, serial, welding times, firmware version and
     * the 0xB5 byte.
     */
    public static void readBaseParameter(IBackService service) throws RemoteException {
        service.addToMessageBox(send_cmd_toByteArr(0x44, 0), 40);
        service.addToMessageBox(send_cmd_toByteArr(0x48, 0), 40);
        service.addToMessageBox(send_cmd_toByteArr(0x49, 0), 40);
        service.addToMessageBox(send_cmd_toByteArr(0xC1, 0), 40);
        service.addToMessageBox(send_cmd_readByte(0xB5), 40);
    }

    public static byte[] motor_run(int motor, int dir, int start, int speed, int length) {
        return frame(CMD_MOTOR_RUN, motor, dir, start, speed, length);
    }

    public static byte[] send_cmd_raw(byte[] bytes) {
        return bytes;
    }

    /**
     * "D0" gives 208.
     */
    public static int hexStringToDecimal(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }

    /**
     * The hex pairs decoded to ASCII, followed by n as four decimal digits.
     */
    public static String toStringHex(String hex, int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            text.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return text.append(String.format("%04d", n)).toString();
    }

    /**
     * The byte's bit inverse, so 0 gives 255.
     */
    public static int inverseCode(int value) {
        return (~value) & 0xFF;
    }

    /**
     * A reply frame as upper-case two-digit hex joined by commas: "5A,03,D0,F4,01,A5".
     */
    public static String toHexText(byte[] frame, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(String.format("%02X", frame[i] & 0xFF));
        }
        return text.toString();
    }
}
