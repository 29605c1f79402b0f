package com.DD.dongapp.PagePlay.model.business;

import android.media.MediaCodec;

public class MediaCodecAudioUtils {
    /**
     * 3GPP audio format.
     */
    public static final String AUDIO3GPP = "audio/3gpp";

    /**
     * AMR wideband format used by 3GPP endorsed containers.
     */
    public static final String AMRWB = "audio/amr-wb";

    /**
     * AAC format used by MPEG-4 endorsed containers.
     */
    public static final String AAC = "audio/mp4a-latm";

    /**
     * G.711 a-law format
     */
    public static final String ALAW = "audio/g711-alaw";

    /**
     * G.711 mu-law format
     */
    public static final String ULAW = "audio/g711-mlaw";

    /**
     * Vorbis format.
     */
    public static final String vorbis = "audio/vorbis";

    /**
     * This mime format is used for AMR-WB audio encoded by compliant implementations only inside MPEG-4 files on
     * Android devices
     */
    public static final String MPEG_AMRWB = "audio/amr-wb";


    MediaCodec mediaCodec;

    /**
     * The arguments are not stored and mediaCodec is never assigned here, so a new instance holds
     * no codec.
     */
    public MediaCodecAudioUtils(String MIME_Format,int sampleRate, int channelCount, int bitRates) {
    }
}
