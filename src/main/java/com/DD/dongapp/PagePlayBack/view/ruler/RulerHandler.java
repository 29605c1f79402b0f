package com.DD.dongapp.PagePlayBack.view.ruler;

/**
 * Told where the user left the ruler: hour, 6-minute tick within the hour (0-9) and the fraction
 * of that tick, so hour * 60 + min * 6 + second * 6 is the minute of the day under the mark.
 */
public interface RulerHandler {
    /**
     * hour can be 24, with min and second 0, when the scale is left at its end.
     */
    void markScrollto(int hour, int min, float second);
}
