// Part of the camera platform stand-in (see Platform.java): the clips its relay plays for every camera, one per
// quality level (ViedoQP 1-4), clip<level>.h264 (H.264 Annex-B at the level's size, 10 fps, one slice a picture,
// SPS/PPS before every key frame), and the sound, clip.aac (AAC ADTS), beside them.
package platform;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Clip {

    static final int FPS = 10;
    /** Picture size of each level's clip, the better levels larger: 极清, 高清, 清晰, 流畅. */
    private static final int[][] SIZES = {{640, 480}, {480, 360}, {320, 240}, {176, 144}};
    static final int LEVELS = SIZES.length;
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /** Access units in order; key[i] tells whether video[i] is an IDR picture (with SPS and PPS in front). */
    final List<byte[]> video = new ArrayList<>();
    final boolean[] key;
    final int width, height;

    Clip(File dir, int level) throws IOException {
        width = SIZES[level - 1][0];
        height = SIZES[level - 1][1];
        byte[] h264 = Files.readAllBytes(new File(dir, "clip" + level + ".h264").toPath());
        List<Boolean> keys = new ArrayList<>();
        int auStart = 0;
        boolean slice = false, idr = false;
        for (int p = start(h264, 0); p < h264.length; ) {
            int next = start(h264, p + 3);
            int type = h264[p + (h264[p + 2] == 1 ? 3 : 4)] & 0x1f;
            if (slice && (type == 1 || type == 5 || (type >= 6 && type <= 9))) {
                video.add(Arrays.copyOfRange(h264, auStart, p));
                keys.add(idr);
                auStart = p;
                slice = false;
                idr = false;
            }
            if (type == 1 || type == 5) {
                slice = true;
                idr = type == 5;
            }
            p = next;
        }
        if (slice) {
            video.add(Arrays.copyOfRange(h264, auStart, h264.length));
            keys.add(idr);
        }
        key = new boolean[keys.size()];
        for (int i = 0; i < key.length; i++) key[i] = keys.get(i);
        if (key.length == 0 || !key[0]) throw new IOException("clip" + level + ".h264 must start with a key frame");
    }

    /** The sound of every level's clip, read once: clip.aac. */
    static final class Sound {
        /** ADTS frames (header included), 1024 samples each. */
        final List<byte[]> audio = new ArrayList<>();
        final int rate, channels;

        Sound(File dir) throws IOException {
            byte[] aac = Files.readAllBytes(new File(dir, "clip.aac").toPath());
            for (int o = 0; o + 7 <= aac.length; ) {
                int len = ((aac[o + 3] & 3) << 11) | ((aac[o + 4] & 0xff) << 3) | ((aac[o + 5] & 0xff) >> 5);
                if ((aac[o] & 0xff) != 0xff || len < 7 || o + len > aac.length) throw new IOException("bad ADTS frame at " + o);
                audio.add(Arrays.copyOfRange(aac, o, o + len));
                o += len;
            }
            if (audio.isEmpty()) throw new IOException("clip.aac has no frames");
            rate = RATES[(audio.get(0)[2] >> 2) & 0xf];
            channels = ((audio.get(0)[2] & 1) << 2) | ((audio.get(0)[3] & 0xff) >> 6);
        }
    }

    /** The first key frame after frame i, going round to the start. */
    int nextKey(int i) {
        for (int k = 1; k <= key.length; k++) {
            if (key[(i + k) % key.length]) return (i + k) % key.length;
        }
        return 0;
    }

    /** Offset of the next start code (00 00 01 or 00 00 00 01) at or after from, or the length. */
    private static int start(byte[] b, int from) {
        for (int i = from; i + 2 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0) {
                if (b[i + 2] == 1) return i;
                if (b[i + 2] == 0 && i + 3 < b.length && b[i + 3] == 1) return i;
            }
        }
        return b.length;
    }
}
