/*
 * Callback interface with one method, invoked when playback finishes.
 */
package com.DD.dongapp.PagePlay.model.play;

public interface IPlayComplete {
	
	public void onPlayComplete();
	
}
