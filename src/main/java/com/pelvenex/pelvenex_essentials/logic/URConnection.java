package com.pelvenex.pelvenex_essentials.logic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Acts as a server on the loopback address. PolyScope connects in, and one client is accepted per
 * run. GUI setters raise flags and wake the worker, which sends the matching frames.
 */
public class URConnection implements Runnable {

	// constants
	private static final String ADDRESS = "127.0.0.1";
	private static final int PORT = 30101;

	private static final int TIMER_DELAY = 8;
	/**
	 * Every reply from PolyScope is read as exactly this many bytes.
	 */
	private static int READ_DATA_LENGTH = 2;

	// connection
	private boolean connectionEstablished = false;
	private ServerSocket serverSocket;
	private Socket clientSocket;
	private PrintWriter outputStream;
	private BufferedInputStream inputStream;
	
	// messages
	private Messages messages = new Messages();
	
	// thread control
	private volatile boolean runThread = true;
	private boolean initialHandshakeCompleted = false;

	// user interaction
	private Timer timer;
	private List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
	
	// global
	private boolean clearancePressed = false;
	private boolean zeroizePressed = false;
	private volatile boolean axisChanged = false;
	private byte axis = Messages.AXIS;
	
	private volatile boolean restrictedMotion_Changed = false;
	private boolean restrictedMotion_Value = false;
	private volatile boolean movementChanged = false;
	private boolean movement_Slow = false;
	
	
	public URConnection() {

	}

	@Override
	public void run() {

		System.out.println("Connection handling to UR PolyScope on thread " + Thread.currentThread().getId());
		
		// intialize data
		connectionEstablished = false;
		initialHandshakeCompleted = false;
		
		zeroizePressed = false;
		axisChanged = false;
		axis = Messages.AXIS;
		
		movementChanged = false;
		movement_Slow = false;
		
		restrictedMotion_Changed = false;
		restrictedMotion_Value = false;
		
		// Runs once, so if accept fails the thread ends without retrying. runThread is never
		// reset, so after closeConnection a new run does nothing.
		if (!connectionEstablished && runThread) {

			try {
				// connect to server (UR PolyScope)
				final InetAddress serverAddress = InetAddress.getByName(ADDRESS);
				serverSocket = new ServerSocket(PORT, 10, serverAddress);
				// Blocks until PolyScope connects. If closeConnection closes the server socket,
				// this throws instead.
				clientSocket = serverSocket.accept();

				outputStream = new PrintWriter(clientSocket.getOutputStream(), true);
				inputStream = new BufferedInputStream(clientSocket.getInputStream(), READ_DATA_LENGTH);

				connectionEstablished = true;
				System.out.println("Connected to UR PolyScope on " + ADDRESS + ":" + PORT);

			} catch (IOException e) {
				System.err.println("Cannot connect to UR PolyScope on port " + PORT + ":\n" + e.getMessage());
			}
		}

		// periodically send the status of the clearance button to the UR PolyScope
		if (connectionEstablished && runThread) {

			// Fires on the Swing event thread every 8 ms, independent of the worker loop.
			timer = new Timer(TIMER_DELAY, new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					sendMessage(messages.getClearanceMessage(clearancePressed), false);
				}
			});
			
			if (timer != null) timer.start();
		}	
		
		// receive and send messages
		while (connectionEstablished && runThread) {
						
			// Both handshake replies reach listeners before any command is sent.
			if (!initialHandshakeCompleted) {
				
				// read and interpret both messages received from the UR PolyScope during initial handshake
				readMessage(READ_DATA_LENGTH, true);
				readMessage(READ_DATA_LENGTH, true);
				
				initialHandshakeCompleted = true;
			}
			
			synchronized (this) {
				try {
					// Waits only when nothing is pending, so a flag set while the worker was reading
					// or sending is acted on at once.
					if (!zeroizePressed && !axisChanged && !movementChanged && !restrictedMotion_Changed && runThread) this.wait();
				} catch (InterruptedException ie) {
					System.err.println("Can't put connection thread to sleep");
					ie.printStackTrace();
				}
			}
			
			// send messages
			if (zeroizePressed) {
				
				// send zeroize message
				sendMessage(messages.getZeroizeMessage(), true);
				
				// receive and interpret the two response messages from the UR PolyScope
				readMessage(READ_DATA_LENGTH, true);
				readMessage(READ_DATA_LENGTH, true);
				
				// An axis change pending alongside a zeroize stays flagged and is sent on the next
				// pass.
				zeroizePressed = false;
				
			} else  if (axisChanged) {
				
				// send axis message; the flag is cleared first, so a change made meanwhile is sent
				// on the next pass
				axisChanged = false;
				sendMessage(messages.getAxisMessage(axis), true);
			}

			if (movementChanged) {
				
				// send movement message
				movementChanged = false;
				sendMessage(messages.getMovementMessage(movement_Slow), true);
			}

			if (restrictedMotion_Changed) {
				
				// send restricted motion message
				restrictedMotion_Changed = false;
				sendMessage(messages.getRestrictMotionMessage(restrictedMotion_Value), true);
			}
			
		}

		// cleanup
		if (listeners != null) synchronized (listeners) { listeners.clear(); }
		
		// Listeners were cleared above, so a reused instance needs them added again.
		System.out.println("Thread " + Thread.currentThread().getId() + " (URConnection handling) ends");
	}

	public void addListener(final ConnectionListener listener) {
		
		if (listeners != null) synchronized (listeners) {
			listeners.add(listener); 
		}
	}

	private void notifyListeners(final byte[] message) {

		if (listeners != null) synchronized (listeners) {
			for (ConnectionListener listener : listeners) 
				listener.receivedByteMessage(message);
		}
	}
	
	/**
	 * Does nothing when not connected. With stopTimer, the timer starts no new heartbeat while
	 * this frame is written, so timer must then be non-null. Synchronized, so a heartbeat already
	 * running on the event thread never splits a frame.
	 */
	private synchronized void sendMessage(final byte[] message, final boolean stopTimer) {
				
		if (connectionEstablished && outputStream != null) {
			
			if (stopTimer) timer.stop();
				
			// Each byte goes through the writer as a char. Only values 0 to 127 come out unchanged
			// in ASCII-compatible charsets.
			for (int i = 0; i < message.length; i++) 
				outputStream.write(message[i]);

			// flush message after every write
			outputStream.flush();
			
			if (stopTimer) timer.start();
		}
	}
	
	/**
	 * Gives up after 5 × messageLength read calls, e.g. 10 calls for two bytes. Listeners hear
	 * only of complete messages, but partial data is still returned.
	 */
	private byte[] readMessage(final int messageLength, final boolean notifyListener) {

		final byte[] clientData = new byte[messageLength];

		// A zero length returns an empty array without touching the stream.
		if (messageLength < 1) return clientData;

		try {
			int bytesReadTotal = 0;
			int bytesLeft = clientData.length;
			int readingAttempts = 0;

			while (bytesLeft > 0 && readingAttempts < 5 * messageLength && bytesReadTotal >= 0) {
				int bytesRead = inputStream.read(clientData, bytesReadTotal, bytesLeft);
				bytesReadTotal += bytesRead;
				bytesLeft -= bytesRead;
				readingAttempts++;
			}

			if (notifyListener && (bytesReadTotal == messageLength)) { 
				
				notifyListeners(clientData);
			}
			
			if (bytesReadTotal != messageLength) System.out.println("Could not read enough bytes from robot script code: " + bytesReadTotal + "/" + messageLength);
			
		} catch (Exception e) {
			// Errors are only logged, and the caller still gets the buffer, possibly partly zero.
			System.err.println("Error reading byte data from UR PolyScope");
			e.printStackTrace();
		}

		return clientData;
	}

	public void clearancePressed(final boolean clearancePressed) {
		this.clearancePressed = clearancePressed;
	}

	/**
	 * Only a press wakes the worker. Passing false just withdraws a pending request.
	 */
	public void zeroizePressed(final boolean zeroizePressed) {
		
		this.zeroizePressed = zeroizePressed;
		
		if (zeroizePressed) {
			synchronized (this) {
				this.notify();
			}
		}
	}

	public void axisChanged(final byte axis) {
		
		this.axis = axis;
		axisChanged = true;
		
		synchronized (this) {
			this.notify();
		}
	}

	public void restrictedMotionChanged(final boolean selected) {
		
		restrictedMotion_Value = selected;
		restrictedMotion_Changed = true;
		
		synchronized (this) {
			this.notify();
		}
	}

	public void movementChanged(final boolean slowMovementSpeed) {
		
		movement_Slow = slowMovementSpeed;
		movementChanged = true;
		
		synchronized (this) {
			this.notify();
		}
	
	}

	public void closeConnection() {

		// Set before notify so the woken loop sees it and exits.
		runThread = false;
		
		// wake up thread to end
		synchronized (this) {
			this.notify();
		}

		if (connectionEstablished) {
			
			// Stopped first so no heartbeat follows the stop frame.
			timer.stop();
			
			// send the stop message to the UR PolyScope
			sendMessage(messages.getStopMessage(), false);

			connectionEstablished = false;
		}

		try {

			// close all open streams and sockets
			if (inputStream != null) inputStream.close();
			if (outputStream != null) outputStream.close();
			if (clientSocket != null) clientSocket.close();
			if (serverSocket != null) serverSocket.close();
			
			connectionEstablished = false;

		} catch (IOException e) {
			System.err.println("Cannot close connection to UR.");
			e.printStackTrace();
		}
		
	}

}
