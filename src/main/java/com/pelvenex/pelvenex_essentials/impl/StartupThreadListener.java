/*
 * Callback for StartupThread, invoked when the overlay process is launched.
 */
package com.pelvenex.pelvenex_essentials.impl;

public interface StartupThreadListener 
{
	public void overlayStarted(boolean ovlIsRunning);
}
