package com.DD.dongapp;

import org.junit.After;
import org.junit.Before;

import platform.Platform;

/** A test against a platform stand-in with the data file's contents, started before each test and stopped after it. */
public abstract class OnPlatform {

    protected Platform platform;

    @Before
    public void startPlatform() throws Exception {
        platform = Session.platform();
    }

    @After
    public void stopPlatform() {
        platform.stop();
    }
}
