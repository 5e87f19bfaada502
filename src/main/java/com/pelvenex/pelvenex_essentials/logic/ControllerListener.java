/*
 * Callbacks that pass controller status text and GUI commands, with the enum listing those
 * commands.
 */
package com.pelvenex.pelvenex_essentials.logic;

public interface ControllerListener {

	void URControllerState(String state);

	void URControllerCommand(COMMANDS_FOR_GUI command);

	public enum COMMANDS_FOR_GUI {

		ENABLE_PATH_BUTTONS, PATH_SAVED, PATH_NOT_SAVED, INITIAL_SCRIPT_SEND, SCRIPT_SEND, PATH_NOT_PLAYED;
	}

}
