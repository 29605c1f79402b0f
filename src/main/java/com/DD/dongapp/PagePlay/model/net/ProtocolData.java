/*
 * Holds one decoded frame: the type byte from MinaDecoder, stored as an int, and the body bytes
 * that follow it.
 */
package com.DD.dongapp.PagePlay.model.net;

import java.util.Arrays;

public class ProtocolData {
    private int nType;
    private byte[] buf;

    public ProtocolData(){

    }
    public ProtocolData(int nType ,byte[] buf){
        this.nType = nType;
        this.buf = buf;
    }
    public int getnType() {
        return nType;
    }
    public void setnType(int nType) {
        this.nType = nType;
    }
    public byte[] getBuf() {
        return buf;
    }
    /**
     * Keeps the array reference it is given.
     */
    public void setBuf(byte[] buf) {
        this.buf = buf;
    }
    @Override
    public String toString() {
        // Prints every body byte, so large frames give very long strings.
        return "ProtocolData{" +
                "nType=" + nType +
                ", buf=" + Arrays.toString(buf) +
                '}';
    }
}
