package com.DD.dongapp.PagePlay.model.net;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Codec of the media connection: MinaEncoder out, MinaDecoder in. The decoder keeps its partial
 * data in the session, so one instance serves every session.
 */
public class MinaCodecFactory implements ProtocolCodecFactory {

    /**
     * One encoder and one decoder serve every session, so neither may keep per-session state in
     * its fields.
     */
    private final MinaEncoder encoder = new MinaEncoder();
    private final MinaDecoder decoder = new MinaDecoder();

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }
}
