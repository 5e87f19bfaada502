package com.pelvenex.pelvenex_essentials.logic;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that establishes a TCP/IP connection with the UR controller for
 * real-time streaming
 * 
 */
public class URControllerRTStream implements Runnable {

	/**
	 * Constants
	 */
	private static final String ADDRESS = "127.0.0.1";
	private static final int PORT = 30003; // Port of the real-time data
											// stream
	private static final int MAX_CONNECTION_ATTEMPTS = 10;

	/**
	 * Members of the instantiated object
	 */
	private int connectionAttempts = 0;
	private Socket socket;
	private DataInputStream inputStream;
	// List of listeners for the class
	private List<ControllerRTStreamListener> listeners = new ArrayList<>();
	// Member indicating if the thread loop should be continued
	private volatile boolean runThread = true;
	// Member indicating if a connection with the UR real-time connection could
	// be established
	private boolean connectionEstablished = false;

	/**
	 * Method called during the thread execution
	 */
	@Override
	public void run() {
		System.out.println("Connection to UR Controller for RT stream on thread "
			+ Thread.currentThread().getId());

		// Set thread state variables
		runThread = true;
		// This reset lets one instance run again after closeConnection; otherwise a rerun would
		// skip both loops.
		connectionEstablished = false;
		connectionAttempts = 0;

		// Try to establish a connection until succeed or until the maximum of
		// attempts has been reached
		while (connectionAttempts < MAX_CONNECTION_ATTEMPTS
				&& connectionEstablished == false && runThread == true) {
			// Update the connection attempt counter
			connectionAttempts++;
			// If all ten attempts fail, the read loop is skipped and the thread ends.
			try {
				// Setup the socket for local communication (127.0.0.1 = local
				// address)
				socket = new Socket(ADDRESS, PORT);
				
				// Mark the connection as established
				if (socket.isConnected()) {
					connectionEstablished = true;
					System.out.println("Connected to UR Controller for RT stream on "
						+ ADDRESS + ':' + PORT);
				}

			} catch (UnknownHostException e) {
				System.out.println("Cannot connect to the real-time data stream.");
				e.printStackTrace();
			} catch (IOException e) {
				System.out.println("Cannot connect to the real-time data stream.");
				e.printStackTrace();
			}
		}
		// Retrieve data packets while connected and the thread is running
		while (connectionEstablished == true && runThread == true) {
			// Create the data packet holder
			double[] dataPacket = null;

			if (this.socket != null) {

				try {
					// Read a data packet from the socket
					inputStream = new DataInputStream(socket.getInputStream());
					int packetSize = inputStream.readInt();

					// The size counts its own 4-byte field, so a 1060-byte packet gives (1060 - 4)
					// / 8 = 132 doubles and a 133-slot array. Sizes outside 1 to 4999 leave the
					// packet null, and nothing is notified.
					if (packetSize > 0 && packetSize < 5000) {
						// Compute the number of double values included in the
						// packet
						int numberOfDoubleValues = (packetSize - 4) / 8;
						// Create a buffer for the data
						dataPacket = new double[numberOfDoubleValues + 1];
						// Store first the packet size
						dataPacket[0] = packetSize;
						// Read all values available
						for (int i = 1; i <= numberOfDoubleValues; i++) {
							dataPacket[i] = inputStream.readDouble();
						}
					}
				} catch (IOException e) {
					// A read failure, such as the controller closing the stream, ends the loop.
					e.printStackTrace();
					System.err.println("Error reading data from the real-time client");
					connectionEstablished = false;
				}
			}

			// Verify that the packet contains the program state
			if (dataPacket != null && dataPacket.length > 132) {
				// Slot 0 holds the size, so index 132 is the 132nd double read. Shorter packets
				// are ignored.
				double programState = dataPacket[132];
				// Notify all listeners that a new program status is available
				notifyListeners(ControllerRTStreamListener.RT_DATA.PROGRAM_STATE,
						programState);
			}
		}
		// Clear all listeners
		if (listeners != null) {
			// Listeners are dropped when the thread ends, so a rerun needs them added again.
			synchronized (listeners) {
				listeners.clear();
			}
		}
		System.out.println("Thread " + Thread.currentThread().getId()
			+ " (URControllerRT) ends");
	}

	// Implementation of the Listener observer pattern methods
	public void addListener(ControllerRTStreamListener _l) {
		if (listeners != null) {
			synchronized (listeners) {
				listeners.add(_l);
			}
		}
	}

	// Notify all listeners by providing a data entry type and its value
	private void notifyListeners(ControllerRTStreamListener.RT_DATA _dataEntry, double _value) {
		if (listeners != null) {
			synchronized (listeners) {
				// Notify all listeners that the new data packet is available
				for (ControllerRTStreamListener l : listeners) {
					// Callbacks run on the stream thread while holding the list lock, so
					// addListener blocks until every listener returns.
					l.URControllerCommand(_dataEntry, _value);
				}
			}
		}
	}

	// Method used to close the connection with the real-time client
	public void closeConnection() {

		// Stop running the thread
		this.runThread = false;

		// Closing the socket from another thread makes a blocked readInt throw, so the loop sees
		// runThread false and exits.
		try {
			// Close the input stream
			if (inputStream != null) {
				inputStream.close();
			}
			// Close the socket
			if (socket != null) {
				socket.close();
			}
			this.connectionEstablished = false;
		} catch (IOException e) {
			System.err.println("Real-time client: Cannot close connection the the UR controller.");

		}
	}
}
