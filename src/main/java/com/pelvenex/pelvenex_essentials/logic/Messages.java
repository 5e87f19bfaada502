/*
 * Builds the byte frames sent over the connection. The first byte is always a message type. In
 * two-byte frames, the second byte carries a state or value. Each builder returns a fresh array,
 * so a caller may keep or change it without affecting later frames.
 */
package com.pelvenex.pelvenex_essentials.logic;

public class Messages {

	// message types
	public static final byte CLEARANCE_MESSAGE = 1;

	public static final byte ZEROIZE_MESSAGE = 2;

	public static final byte STOP_MESSAGE = 3;
	
	public static final byte UPDATE_AXIS = 4;
	
	public static final byte RESTRICT_MOTION = 5;
	
	public static final byte MOVEMENT_SPEED = 6;
	
	public static final byte CONNECTION_STATUS_MESSAGE = 7;
	
	// message states
	public static final byte CLEARANCE_NOT_PRESSED = 0x00;

	/**
	 * State values overlap across types: CLEARANCE_PRESSED and ZEROIZE_START are both 0x01. A
	 * state byte therefore only has meaning together with the type byte before it.
	 */
	public static final byte CLEARANCE_PRESSED = 0x01;

	public static final byte ZEROIZE_START = 0x01;

	public static final byte ZEROIZE_END = 0x02;

	public static final byte AXIS = 0x00;

	public static final byte RESTRICT_MOTION_NOT_SELECTED = 0x00;

	public static final byte RESTRICT_MOTION_SELECTED = 0x01;

	public static final byte MOVEMENT_SPEED_SLOW = 0x00;

	public static final byte MOVEMENT_SPEED_FAST = 0x01;
	
	public static final byte CONNECTION_GENERAL_ERROR = 0x00;
	
	public static final byte CONNECTION_NO_FTS = 0x01;
	
	public Messages() {}
	
	/**
	 * Returns {CLEARANCE_MESSAGE, state}, so true gives {1, 1} and false gives {1, 0}.
	 */
	public byte[] getClearanceMessage(final boolean clearancePressed) {
		
		final byte[] message = new byte[2];
		message[0] = CLEARANCE_MESSAGE;
		
		if (clearancePressed) message[1] = CLEARANCE_PRESSED;
		else message[1] = CLEARANCE_NOT_PRESSED;
		
		return message;
	}
	
	/**
	 * One byte long, {2}, unlike the two-byte clearance, axis, movement and restriction frames.
	 */
	public byte[] getZeroizeMessage() {
		
		final byte[] message = new byte[1];
		message[0] = ZEROIZE_MESSAGE;
		
		return message;
	}
	
	/**
	 * The axis byte is copied into the frame as given, with no range check.
	 */
	public byte[] getAxisMessage(final byte axis) {
		
		final byte[] message = new byte[2];
		message[0] = UPDATE_AXIS;
		
		message[1] = axis;
		
		return message;
	}
	
	public byte[] getMovementMessage(final boolean slowSpeedSelected) {
		
		final byte[] message = new byte[2];
		message[0] = MOVEMENT_SPEED;
		
		// The sense is inverted: true selects MOVEMENT_SPEED_SLOW, giving {6, 0}, and false gives
		// {6, 1}.
		if (slowSpeedSelected) message[1] = MOVEMENT_SPEED_SLOW;
		else message[1] = MOVEMENT_SPEED_FAST;
		
		return message;
	}
	
	public byte[] getRestrictMotionMessage(final boolean restrictMotionSelected) {
		
		final byte[] message = new byte[2];
		message[0] = RESTRICT_MOTION;
		
		if (restrictMotionSelected) message[1] = RESTRICT_MOTION_SELECTED;
		else message[1] = RESTRICT_MOTION_NOT_SELECTED;
		
		return message;
	}
	
	/**
	 * One byte long, {3}, with no state byte.
	 */
	public byte[] getStopMessage() {
		
		final byte[] message = new byte[1];
		message[0] = STOP_MESSAGE;
		
		return message;
	}
}
