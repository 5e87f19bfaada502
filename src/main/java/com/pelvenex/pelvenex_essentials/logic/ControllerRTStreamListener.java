/*
 * Callback that passes one typed numeric value taken from the controller's real-time stream.
 */
package com.pelvenex.pelvenex_essentials.logic;

public interface ControllerRTStreamListener {

	void URControllerCommand(RT_DATA rtDataType, double value);

	public enum RT_DATA {

		PROGRAM_STATE;
	}
	
}
