// Stand-in for the JavaCV library, which no reachable registry serves: the common base of the
// frame recorders, carrying their checked exception.
package com.googlecode.javacv;

public abstract class FrameRecorder {

    public static class Exception extends java.lang.Exception {

        public Exception(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
