/*
 * Integer constants for the four player states, numbered 0 to 3.
 */
package com.DD.dongapp.PagePlay.model.play;

public interface PlayState {

	int MPS_UNINIT = 0x0;
	int MPS_PREPARE = 0x1;
	int MPS_PLAYING = 0x2;
	int MPS_PAUSE = 0x3;
}
