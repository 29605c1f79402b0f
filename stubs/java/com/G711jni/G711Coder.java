// Stand-in for the native G.711 coder library, which no reachable registry serves. ITU-T G.711
// A-law in Java: 16-bit little-endian PCM samples to one A-law byte each, and back. A-law keeps
// 13 bits of the sample: a sign, a 3-bit segment (exponent) and 4 bits within the segment, and
// the result is XORed with 0x55 (even bits inverted).
package com.G711jni;

public class G711Coder {

    public static class CoderResult {
        public byte[] dataArr;
    }

    /** G.711 keeps no state between calls, so there is nothing to set up. */
    public void g711CoderInit() {
    }

    /** Nothing to free; see g711CoderInit. */
    public void g711CoderRelease() {
    }

    /** len A-law bytes become 2 * len bytes of 16-bit little-endian PCM in out.dataArr. */
    public void g711aDecode(byte[] alaw, int len, CoderResult out) {
        byte[] pcm = new byte[len * 2];
        for (int i = 0; i < len; i++) {
            int sample = alawToLinear(alaw[i] & 0xff);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        out.dataArr = pcm;
    }

    /** len bytes of 16-bit little-endian PCM become len / 2 A-law bytes in out.dataArr. */
    public void g711aEncode(byte[] pcm, int len, CoderResult out) {
        byte[] alaw = new byte[len / 2];
        for (int i = 0; i < alaw.length; i++) {
            int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            alaw[i] = (byte) linearToAlaw(sample);
        }
        out.dataArr = alaw;
    }

    static int linearToAlaw(int sample) {
        // Negative samples are coded by their one's complement, which keeps -1 next to 0.
        int magnitude = (sample >= 0 ? sample : ~sample) >> 4;
        if (magnitude > 15) {
            // Segments 1..7: halve until the value fits 16..31, counting the halvings.
            int segment = 1;
            while (magnitude > 31) {
                magnitude >>= 1;
                segment++;
            }
            magnitude = (segment << 4) | (magnitude - 16);
        }
        if (sample >= 0) {
            magnitude |= 0x80;
        }
        return magnitude ^ 0x55;
    }

    static int alawToLinear(int code) {
        code ^= 0x55;
        int segment = (code & 0x7f) >> 4;
        int value = code & 0x0f;
        if (segment > 0) {
            value += 16;
        }
        // Decode to the middle of the quantisation interval, then scale by the segment.
        value = (value << 4) + 8;
        if (segment > 1) {
            value <<= segment - 1;
        }
        return (code & 0x80) != 0 ? value : -value;
    }
}
