/*
 * Connects as a client to two controller ports: one streams real-time frames of doubles, the other
 * takes script text. run() first retries until both sockets open. It then reads one
 * length-prefixed frame per pass and acts on flags that other threads set through recordPath,
 * stopPathRecording, playRecordedPath and sendScript. Depending on those flags, it samples joint
 * values into recordedState, watches the program-state field to see when a played path ends, and
 * writes queued scripts. Results reach ControllerListeners as text or as COMMANDS_FOR_GUI values.
 * closeConnection stops both the retry loop and the read loop.
 */
package com.pelvenex.pelvenex_essentials.logic;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class URController implements Runnable {

	// constants
	private static final String ADDRESS = "127.0.0.1";
	/**
	 * Real-time port: the controller pushes length-prefixed frames here, read in run() as
	 * big-endian ints and doubles through DataInputStream.
	 */
	private static final int PORT = 30003;
	/**
	 * Script port: text is only ever written to this socket, through outputStream_Script, and
	 * never read.
	 */
	private static final int PORT_SEND_SCRIPTS = 30002;

	/**
	 * Spacing between two real-time frames. Multiplied by processEveryXMessage, it gives the
	 * spacing of recorded samples handed to URPWrapper, e.g. 10 × 0.002 = 0.02.
	 */
	private static final double TIME_BETWEEN_DATA = 0.002;

	/**
	 * Compared with frame index 132 while a path plays. A change from RUNNING to NOT_RUNNING marks
	 * the end of the played program.
	 */
	public static final double PROGRAM_STATE_RUNNING = 2.0;
	public static final double PROGRAM_STATE_NOT_RUNNING = 1.0;
	
	// threshold for detecting start and end of path recording
	private static double DISTANCE_THRESHOLD = 0.0006;

	// every nth message is taken for processing
	private int processEveryXMessage = 10;

	// connection
	private Socket controllerSocket;
	private Socket controllerSocket_Sripts;
	private DataInputStream inputStream;
	private PrintWriter outputStream_Script;

	// user interaction
	private List<ControllerListener> listeners = new ArrayList<ControllerListener>();

	// the states of the robot during recording
	private List<URControllerDataStream> recordedState = new ArrayList<URControllerDataStream>();

	// stored data for generating the URP file
	private URPWrapper urpWrapper;

	// global
	private volatile boolean runThread = true;
	private boolean connectionEstablished = false;

	private boolean recordRobotState = false;
	/**
	 * Set by sendScript under the lock and cleared by run() under the same lock when it takes
	 * scriptToSend.
	 */
	private volatile boolean sendScript = false;
	private boolean initialScript = false;

	private volatile String scriptToSend = "";
	/**
	 * Set by playRecordedPath and cleared by run() once the program has been seen to start and
	 * then stop. recordedProgramRunning records that the start was seen.
	 */
	private boolean playPath = false;
	private boolean recordedProgramRunning = false;

	/**
	 * Stores the sampling step as given, without the 1..200 clamp that setProcessEveryXMessage
	 * applies.
	 */
	public URController(final int processEveryXMessage) {

		this.processEveryXMessage = processEveryXMessage;
	}

	@Override
	public void run() {

		System.out.println("Connection to UR Controller for path recording on thread " + Thread.currentThread().getId());

		// intialize data
		runThread = true;
		connectionEstablished = false;

		recordRobotState = false;

		sendScript = false;
		initialScript = false;
		scriptToSend = "";

		playPath = false;
		recordedProgramRunning = false;

		inputStream = null;

		// Retries with no pause between attempts until both sockets open or closeConnection clears
		// runThread.
		while (!connectionEstablished && runThread) {

			try {
				// connect to the UR controller
				final InetAddress serverAddress = InetAddress.getByName(ADDRESS);
				controllerSocket = new Socket(serverAddress, PORT);
				controllerSocket_Sripts = new Socket(serverAddress, PORT_SEND_SCRIPTS);

				// autoFlush is off, so every write to this stream is followed by an explicit
				// flush.
				outputStream_Script = new PrintWriter(controllerSocket_Sripts.getOutputStream(), false);

				connectionEstablished = true;
				System.out.println("Connected to UR Controller on " + ADDRESS + ":" + PORT);

			} catch (IOException e) {
				System.err.println("Cannot connect to the UR controller on ports " + PORT + " " + PORT_SEND_SCRIPTS + ":\n" + e.getMessage());
				// the real-time socket may be open while the script port refused, and the next
				// attempt opens a new one
				try {
					if (controllerSocket != null) controllerSocket.close();
				} catch (IOException closeError) {
					System.err.println("Cannot close the real-time socket");
				}
			}
		}

		// process real-time data from the UR Controller
		int receivedMessages = 0;

		// Handles one real-time frame per pass. readInt blocks until the next frame arrives, so
		// the record, play and script steps below run at most once per frame, and a queued script
		// waits for a frame.
		while (connectionEstablished && runThread) {

			double[] RealTimeMessage = null;

			int dataAvailable = 0;
			int i = 1;

			if (controllerSocket != null) {

				try {

					inputStream = new DataInputStream(controllerSocket.getInputStream());

					if (inputStream != null) {

						// The first int of a frame is its total byte length, including these 4
						// bytes.
						int length = inputStream.readInt();

						// A length outside 1..9999 skips the frame body and leaves RealTimeMessage
						// null, so the steps below do nothing on this pass.
						if (length > 0 && length < 10000) {

							// The remaining bytes are 8-byte doubles. For example, length 1108
							// gives (1108 - 4) / 8 = 138 values, stored at indices 1..138, with
							// the length itself at index 0.
							dataAvailable = (length - 4) / 8;

							RealTimeMessage = new double[dataAvailable + 1];

							RealTimeMessage[0] = length;

							while (i <= dataAvailable && i < RealTimeMessage.length && inputStream != null && RealTimeMessage != null) {

								RealTimeMessage[i] = inputStream.readDouble();
								i++;
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(i + " " + dataAvailable);
					System.err.println("Error reading data from the real-time client");
					// the stream cannot be read any further, e.g. the controller closed it
					connectionEstablished = false;
				}
			}

			// record the robot state, if requested
			if (recordRobotState) {

				// Needs indices 1..7: index 1 is read as time and indices 2..7 as the six joint
				// values.
				if (RealTimeMessage != null && RealTimeMessage.length > 7) {

					final double time = RealTimeMessage[1];

					final double joint0 = RealTimeMessage[2];
					final double joint1 = RealTimeMessage[3];
					final double joint2 = RealTimeMessage[4];
					final double joint3 = RealTimeMessage[5];
					final double joint4 = RealTimeMessage[6];
					final double joint5 = RealTimeMessage[7];

					final URControllerDataStream receivedRobotState = new URControllerDataStream(	time, joint0, joint1, joint2, joint3, joint4, joint5);
					
					// only for every nth message added to recording; locked, as recordPath and
					// stopPathRecording change the list on the GUI thread
					synchronized (this) {
						// recordRobotState is checked again inside the lock, because
						// stopPathRecording may have cleared it since the check above. With
						// processEveryXMessage 10, passes 0, 10, 20 and so on are kept.
						if (recordRobotState && receivedMessages % processEveryXMessage == 0)
							recordedState.add(receivedRobotState);
					}
				}
			}

			// play the saved path
			if (playPath) {

				// Index 132 holds the program state, so shorter frames are skipped.
				if (RealTimeMessage != null && RealTimeMessage.length > 132) {

					final double programState = RealTimeMessage[132];

					// Playback only counts as finished after RUNNING has been seen once, so a
					// NOT_RUNNING value from before the script starts does not end it.
					if (programState == PROGRAM_STATE_RUNNING && !recordedProgramRunning) {

						recordedProgramRunning = true;
					}

					if (recordedProgramRunning) {

						if (programState == PROGRAM_STATE_RUNNING)
							recordedProgramRunning = true;

						else if (programState == PROGRAM_STATE_NOT_RUNNING && recordedProgramRunning) {

							// Clearing playPath stops this check until playRecordedPath sets it
							// again.
							playPath = false;
							recordedProgramRunning = false;

							notifyListeners("   Path completed\n\n");
							notifyListeners(ControllerListener.COMMANDS_FOR_GUI.ENABLE_PATH_BUTTONS);

						}
					}
				}
			}

			// Counts every pass, including those whose frame was skipped, so sampling follows the
			// pass count rather than the number of valid frames.
			receivedMessages++;

			// send a script to the UR controller
			if (sendScript && !scriptToSend.equals("")) {

				// taken and cleared under the lock before the write, so a script handed in
				// meanwhile is kept for a later pass
				final String script;
				final boolean initial;
				synchronized (this) {
					script = scriptToSend;
					initial = initialScript;
					sendScript = false;
					scriptToSend = "";
				}

				// The write happens outside the lock, so callers of sendScript never wait on
				// socket output.
				outputStream_Script.write(script);
				outputStream_Script.flush();

				// The initial flag, taken together with the script, decides which command
				// listeners receive.
				if (initial) notifyListeners(ControllerListener.COMMANDS_FOR_GUI.INITIAL_SCRIPT_SEND);
				else notifyListeners(ControllerListener.COMMANDS_FOR_GUI.SCRIPT_SEND);
			}
		}

		// clean up
		if (listeners != null)
			synchronized (listeners) { listeners.clear(); }

		System.out.println("Thread " + Thread.currentThread().getId() + " (URController path) ends");
	}

	/**
	 * Both notify overloads run listener callbacks on the caller's thread while holding the
	 * listeners lock; run() calls them from the connection thread.
	 */
	private void notifyListeners(final String state) {

		if (listeners != null) {

			synchronized (listeners) {
				for (ControllerListener listener : listeners)
					listener.URControllerState(state);
			}
		}
	}

	private void notifyListeners(final ControllerListener.COMMANDS_FOR_GUI command) {

		if (listeners != null) {

			synchronized (listeners) {
				for (ControllerListener listener : listeners)
					listener.URControllerCommand(command);
			}
		}
	}

	public void addListener(final ControllerListener listener) {

		// Duplicate listeners are ignored, so each listener gets one callback per notification.
		if (listeners != null && !listeners.contains(listener)) {

			synchronized (listeners) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Clears any earlier recording even when not connected, so a failed start leaves
	 * pathRecorded() false.
	 */
	public synchronized void recordPath() {

		// reset
		recordedState.clear();

		// only record the path, if a connection exists
		if (connectionEstablished) {

			notifyListeners("Recording...\n");
			// Once this is set, run() starts sampling from its next frame.
			recordRobotState = true;

		} else {
			
			notifyListeners("No connection to the UR controller\n");
		}
	}

	/**
	 * Synchronized with the sampling block in run(), so no sample is added while the list is
	 * reported or trimmed. After an abort the list is empty, and both trimming passes are skipped.
	 */
	public synchronized void stopPathRecording(final boolean abort) {

		recordRobotState = false;

		if (abort) {

			// if recording was aborted, don't save the path
			recordedState.clear();

		} else {

			if (pathRecorded()) {

				notifyListeners("Recording complete\n");
				
				// The reported count is the size before the trimming below.
				notifyListeners("   " + recordedState.size() + " points recorded\n\n");

			} else {

				notifyListeners("Error: no path recorded\n");
			}
		}

		// remove all states up to the first change
		if (recordedState.size() > 2) { 
			
			// get first and second recorded data
			URControllerDataStream start = recordedState.get(0);
			// Trims the start. Each next sample is compared with the first one, not with its
			// neighbour, and removed while it stays within DISTANCE_THRESHOLD of it. For example,
			// joint0 values 0, 0.0003, 0.0005, 0.002 lose the middle two. The loop never takes the
			// list below two samples.
			URControllerDataStream current = recordedState.get(1);
			
			boolean robotNotMoved = true;
			
			while (robotNotMoved && recordedState.size() > 2) {
				
				double distance0 = Math.abs(current.getJoint0() - start.getJoint0());
				double distance1 = Math.abs(current.getJoint1() - start.getJoint1());
				double distance2 = Math.abs(current.getJoint2() - start.getJoint2());
				double distance3 = Math.abs(current.getJoint3() - start.getJoint3());
				double distance4 = Math.abs(current.getJoint4() - start.getJoint4());
				double distance5 = Math.abs(current.getJoint5() - start.getJoint5());
				
				// The largest of the six joint deltas decides, so movement in any single joint
				// ends the trimming.
				double threshold = Math.max(distance0, Math.max(distance1, Math.max(distance2, Math.max(distance3, Math.max(distance4, distance5)))));
				
				if (threshold <= DISTANCE_THRESHOLD) {
					
					// remove second of the set
					recordedState.remove(1);
					
					current = recordedState.get(1);
					
				} else robotNotMoved = false;
			}				
		}
		
		// remove unmoving states at end of the script
		if (recordedState.size() > 2) { 
			
			// get last and second to last recorded data
			URControllerDataStream end = recordedState.get(recordedState.size() - 1);
			// Trims the end the same way, working backwards: samples before the last are removed
			// while they stay within DISTANCE_THRESHOLD of the last sample.
			URControllerDataStream current = recordedState.get(recordedState.size() - 2);
			
			boolean robotNotMoved = true;
			
			while (robotNotMoved && recordedState.size() > 2) {
				
				double distance0 = Math.abs(end.getJoint0() - current.getJoint0());
				double distance1 = Math.abs(end.getJoint1() - current.getJoint1());
				double distance2 = Math.abs(end.getJoint2() - current.getJoint2());
				double distance3 = Math.abs(end.getJoint3() - current.getJoint3());
				double distance4 = Math.abs(end.getJoint4() - current.getJoint4());
				double distance5 = Math.abs(end.getJoint5() - current.getJoint5());
				
				double threshold = Math.max(distance0, Math.max(distance1, Math.max(distance2, Math.max(distance3, Math.max(distance4, distance5)))));
				
				if (threshold <= DISTANCE_THRESHOLD) {
					
					// remove second to last
					recordedState.remove(recordedState.size() - 2);
					
					current = recordedState.get(recordedState.size() - 2);
					
				} else robotNotMoved = false;
			}				
		}
		
	}

	public void playRecordedPath() {

		if (pathRecorded()) {

			// Writes one script built from the current recordedState with sample spacing
			// processEveryXMessage × TIME_BETWEEN_DATA. The script is written on the caller's
			// thread.
			urpWrapper = new URPWrapper(recordedState, new File("internal.urp"), processEveryXMessage * TIME_BETWEEN_DATA, 1, false);
			if (urpWrapper != null && urpWrapper.scriptCreationSuccessful()) {

				final List<String> scriptFiles = urpWrapper.getScriptContent(true);

				for (int i = 0; i < scriptFiles.size(); i++) {

					outputStream_Script.write(scriptFiles.get(i));
					outputStream_Script.flush();

					// Set only if at least one script was written. It makes run() watch frame
					// index 132 and report completion.
					playPath = true;
				}

				notifyListeners("Playing recorded path...\n");

			} else {

				// On failure, listeners get PATH_NOT_PLAYED before the text. With no recorded
				// path, nothing is reported at all.
				notifyListeners(ControllerListener.COMMANDS_FOR_GUI.PATH_NOT_PLAYED);
				notifyListeners("Can't play recorded path\n");
			}
		}
	}

	public void saveRecordedPath(final File file, int numberScriptFiles) {

		if (file != null && pathRecorded()) {

			urpWrapper = new URPWrapper(recordedState, file, processEveryXMessage * TIME_BETWEEN_DATA, numberScriptFiles, true);

			// Only a script failure sends PATH_NOT_SAVED. A .urp failure sends text alone, and
			// PATH_SAVED is sent only when both succeed.
			if ((urpWrapper != null) && !urpWrapper.scriptCreationSuccessful()) {

				notifyListeners(ControllerListener.COMMANDS_FOR_GUI.PATH_NOT_SAVED);
				notifyListeners("Error creating .script file(s)\n");

			} else if ((urpWrapper != null) && !urpWrapper.urpCreationSuccessful()) {

				notifyListeners("Error creating .urp file\n\n");

			} else {

				notifyListeners("Path saved as " + file.getName() + "\n\n");
				notifyListeners(ControllerListener.COMMANDS_FOR_GUI.PATH_SAVED);
			}

		}
	}

	/**
	 * A second call before run() takes the pending script replaces it, including its initial flag.
	 * Calls made while disconnected, or with an empty string, are dropped without notice.
	 */
	public synchronized void sendScript(final String scriptToSend, final boolean initialScript) {

		if (connectionEstablished && !scriptToSend.equals("")) {
			
			this.initialScript = initialScript;
			this.scriptToSend = scriptToSend;
			sendScript = true;
		}
	}

	public boolean connectionEstablished() {

		return connectionEstablished;
	}

	/**
	 * True while recordedState holds any sample. An aborted stop or a new recordPath makes it
	 * false.
	 */
	public boolean pathRecorded() {

		if (recordedState.size() > 0) return true;
		else return false;
	}

	/**
	 * Clamps to 1..200, e.g. 0 becomes 1 and 500 becomes 200. run() uses the new value from its
	 * next pass.
	 */
	public void setProcessEveryXMessage(final int processEveryXMessage) {

		if (processEveryXMessage < 1)
			this.processEveryXMessage = 1;

		else if (processEveryXMessage > 200)
			this.processEveryXMessage = 200;

		else this.processEveryXMessage = processEveryXMessage;
	}

	/**
	 * Closing the real-time socket makes a readInt blocked in run() throw, which clears
	 * connectionEstablished and ends the loop. Otherwise the cleared runThread ends it at the next
	 * check.
	 */
	public void closeConnection() {

		// stops the thread
		runThread = false;

		try {

			if (inputStream != null) inputStream.close();
			if (outputStream_Script != null) outputStream_Script.close();
			if (controllerSocket != null) controllerSocket.close();
			if (controllerSocket_Sripts != null) controllerSocket_Sripts.close();

			connectionEstablished = false;

		} catch (IOException e) {

			System.err.println("Path recording: Cannot close connection the the UR controller.");
		}

	}
}
