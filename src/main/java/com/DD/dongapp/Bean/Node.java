package com.DD.dongapp.Bean;

/**
 * Heartbeat reply; only params.status is read.
 */
public class Node {

    /**
     * No setter exists, so this is null until the reply is deserialised into it.
     */
    private NodeParams params;

    public NodeParams getParams() {
        return params;
    }
}
