/*
 * Pulls the first H.264 SPS and PPS out of an avcC configuration record found anywhere in a byte
 * array. The constructor does all the parsing; getParameter then returns SPS for type 0 and PPS
 * for type 1, and null if nothing was found or the type is unknown.
 */
package com.DD.dongapp.PagePlay.model.business;

import com.DD.dongapp.Tools.LogUtils;

public class GetSPSAndPPS {
    private byte[] SPS;
    private byte[] PPS;
    private final int PARA_SPS = 0;
    private final int PARA_PPS = 1;
    private boolean isHasSPSAndPPS = false;

    public GetSPSAndPPS(byte[] in) {
        int dataLength = in.length;
        byte[] avcC = {0x61, 0x76, 0x63, 0x43};
        int avcRecord = 0;

        for (int i = 0; i < dataLength - 3; i++) {
            if (in[i] == avcC[0] && in[i + 1] == avcC[1] && in[i + 2] == avcC[2] && in[i + 3] == avcC[3]) {
                avcRecord = i + 4;
                break;
            }
        }

        // A match can't end before index 4, so 0 can only mean the marker was not found.
        if (avcRecord == 0) {
            LogUtils.e("Cannot find avvC");
        } else {
            // Skips the record's six one-byte fields before the first SPS and reads its 16-bit
            // big-endian length; the PPS length follows the SPS and one count byte. Example:
            // marker ending at 14 puts the SPS length at 20-21, say 25, the SPS at 22-46, the PPS
            // count at 47, its length at 48-49 and the PPS from 50.
            int spsStartPos = avcRecord + 6;
            byte spsbt[] = new byte[2];
            spsbt[0] = in[spsStartPos];
            spsbt[1] = in[spsStartPos + 1];
            int spsLength = this.bytes2Int(spsbt);
            this.SPS = new byte[spsLength];
            spsStartPos += 2;
            System.arraycopy(in, spsStartPos, this.SPS, 0, spsLength);

            int ppsStartPos = spsStartPos + spsLength + 1;
            byte ppsbt[] = new byte[2];
            ppsbt[0] = in[ppsStartPos];
            ppsbt[1] = in[ppsStartPos + 1];
            int ppsLength = this.bytes2Int(ppsbt);
            this.PPS = new byte[ppsLength];
            ppsStartPos += 2;
            System.arraycopy(in, ppsStartPos, this.PPS, 0, ppsLength);

            this.isHasSPSAndPPS = true;
            LogUtils.e("Find SPS and PPS!");
        }
    }

    public boolean isHasSPSAndPPS() {
        return isHasSPSAndPPS;
    }

    /**
     * Reads two bytes as an unsigned big-endian value: 0x01, 0x02 gives 258.
     */
    private int bytes2Int(byte[] bt) {
        int ret = 0;
        ret = bt[0] & 0xFF;
        ret <<= 8;
        ret |= bt[1] & 0xFF;

        return ret;
    }

    public byte[] getParameter(int type) {
        byte[] bs = null;
        switch (type) {
            case PARA_SPS:
                bs = this.SPS;
                break;
            case PARA_PPS:
                bs = this.PPS;
                break;
            default:
                bs = null;
                break;
        }
        return bs;
    }
}
