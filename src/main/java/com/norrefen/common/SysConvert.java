package com.norrefen.common;

import android.os.RemoteException;

import com.norrefen.service.IBackService;

public class SysConvert {
    public static byte[] send_cmd_toByteArr(int cmd, int value) { return null; }
    public static byte[] send_cmd_set(int cmd, int value, int check) { return null; }
    public static byte[] send_cmd_readByte(int key) { return null; }
    public static byte[] send_cmd_readWord(int key) { return null; }
    public static byte[] send_cmd_writeByte(int key, int value) { return null; }
    public static byte[] send_cmd_writeWord(int key, int value) { return null; }
    public static void readBaseParameter(IBackService service) throws RemoteException { }
    public static byte[] motor_run(int motor, int dir, int start, int speed, int length) { return null; }
    public static byte[] send_cmd_raw(byte[] bytes) { return bytes; }
    public static int hexStringToDecimal(String hex) { return 0; }
    public static String toStringHex(String hex, int n) { return null; }
    public static int inverseCode(int value) { return 0; }
}
