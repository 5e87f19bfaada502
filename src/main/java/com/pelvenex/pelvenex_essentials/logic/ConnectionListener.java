/*
 * Callback that receives raw byte frames read from the connection.
 */
package com.pelvenex.pelvenex_essentials.logic;

public interface ConnectionListener {

	void receivedByteMessage(byte[] message);
	
}
