package com.norrefen.bean;

import com.norrefen.common.SysConvert;

/**
 * The splicer parameters read so far, by key, from D8 replies.
 */
public class ReadParameter {

    private final int[] values = new int[256];

    /**
     * Takes a D8 reply ("5A,04,D8,key,01,v,A5" or "5A,05,D8,key,02,hi,lo,A5") into readParameter.
     */
    public static void readParameter(ReadParameter readParameter, String[] reply) {
        int key = SysConvert.hexStringToDecimal(reply[3]);
        String value = "02".equals(reply[4]) ? reply[5] + reply[6] : reply[5];
        readParameter.values[key] = SysConvert.hexStringToDecimal(value);
    }

    /**
     * The left push rod's start position (key 0xA0).
     */
    public int getLeft_push_S0() {
        return values[0xA0];
    }
}
