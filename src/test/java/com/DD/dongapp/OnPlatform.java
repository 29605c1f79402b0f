package com.DD.dongapp;

import org.junit.After;
import org.junit.Before;

import java.util.List;
import java.util.Map;

import platform.Platform;

/** A test against a platform stand-in with the data file's contents, started before each test and stopped after it. */
public abstract class OnPlatform {

    protected Platform platform;

    @Before
    public void startPlatform() throws Exception {
        // Each test gets its own platform from Session, and stopPlatform stops whatever this field
        // holds when the test ends.
        platform = Session.platform();
    }

    @After
    public void stopPlatform() {
        platform.stop();
    }

    /** How many commands of this msgType the relay has received. */
    protected int count(int msgType) {
        return count(msgType, 0);
    }

    /** How many commands of this msgType the relay has received since its from-th command. */
    protected int count(int msgType, int from) {
        int n = 0;
        List<Map<String, Object>> commands = platform.relay.commands();
        // With from set, only commands after that point count; for example, count(t, 5) skips the
        // relay's first five commands.
        for (int i = from; i < commands.size(); i++) {
            // The value is read as a Number, so any boxed integer type in the map compares the
            // same.
            if (((Number) commands.get(i).get("msgType")).intValue() == msgType) n++;
        }
        return n;
    }
}
