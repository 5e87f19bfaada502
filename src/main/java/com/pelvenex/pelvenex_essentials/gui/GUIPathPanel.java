package com.pelvenex.pelvenex_essentials.gui;

import com.pelvenex.pelvenex_essentials.logic.ControllerListener;
import com.pelvenex.pelvenex_essentials.logic.URConnection;
import com.pelvenex.pelvenex_essentials.logic.URControllerRTStream;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Path tab of the toolbar, used to record, play back and save robot paths. Controller callbacks
 * arrive off the EDT and are passed to it through invokeLater.
 */
public class GUIPathPanel extends JPanel implements ControllerListener {
	
	private static final long serialVersionUID = 1L;
	/**
	 * "TEXT" is replaced by the label text, and the "<br>" in that text splits a label over two
	 * lines.
	 */
	private static final String SPINNER_LABEL_STYLE = "<HTML>\t<div style='text-align: center;'> <font size=\"-2\">  <BODY>   TEXT  </BODY> </font></HTML>";
	
	private GUIOverlayContribution 	guiOverlayContent;
	
	private JButton					recordButton;
	private JButton					playButton;
	private JButton					saveButton;
	private JTextArea				statusText;							// Displays the messages received from the URController
	private JSpinner				messageSpinner;						// Influences the number of messages from the robot that are processed
	private JSpinner				idSpinner;							// Contains the Id of the currently recorded path
	private boolean 				recording = false;					// Indicates if a path is being recorded
	/**
	 * Tells the command handler whether playback closed the connections, so that free drive and a
	 * new URConnection are restored only in that case.
	 */
	private boolean					playingPath = false;

	public GUIPathPanel(GUIOverlayContribution guiContribution)  {
		this.guiOverlayContent = guiContribution;
		createPathTab();
	}
	
	private void createPathTab() {
		// Contains the tab for robot paths on the toolbar
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(10, 0, 140, 0));
		
		// Panel that contains only the record button
		JPanel recordPanel = new JPanel();
		recordPanel.setLayout(new BorderLayout());
		recordPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		recordPanel.setPreferredSize(new Dimension(180, GUIDesign.HEIGHT_HUGE));
		
		/* --- Record --- */
		recordButton = guiOverlayContent.createButton("", "Record a robot path", "Path-Record.png" , 180, GUIDesign.HEIGHT_HUGE);
		recordButton.addActionListener(new ActionListener() {
			/* 
			 * Starts/Stops the recording of a robot path.
			 * Checks for a connection to the robot.
			 * Starts another thread to process the robot messages.
			 * Enables/disables buttons according to the recording status.
			 */
	    	public void actionPerformed(ActionEvent event) {
	    		// A second press ends the current recording.
	    		if (recording) {
	    			// Activate record button
	    	    	URL loc = getClass().getResource("/icons/Path-Record.png");
	        		recordButton.setIcon(guiOverlayContent.loadIcon(loc));
	        		
	        		// Stop recording
	    			guiOverlayContent.getURController().stopPathRecording(false);
	    			
	    			// Enable buttons if there is a recorded path
	    			if (guiOverlayContent.getURController().pathRecorded()) {
	    				playButton.setEnabled(true);
	    				saveButton.setEnabled(true);
	    			} 

	    			recording = false;
	    		} else {
	    			guiOverlayContent.startNewControllerThread(false);
	    			
	    			// Close if connection was not established
		    		if (!guiOverlayContent.getURController().connectionEstablished()) {
		    			guiOverlayContent.getURController().closeConnection();
		    		} else {
		    			// Activate stop recording button
		    			URL loc = getClass().getResource("/icons/Path-StopRecording.png");
		        		recordButton.setIcon(guiOverlayContent.loadIcon(loc));
		    		
			    		// Clear status text of previously recorded path
			    		statusText.setText("");
			    		
			    		// Disable other buttons
			    		playButton.setEnabled(false);
			    		saveButton.setEnabled(false);

			    		recording = true;
		    		}
		    		
	    			// Start recording
	        		guiOverlayContent.getURController().recordPath();
	    		}

    		}
		});
		recordPanel.add(recordButton, BorderLayout.CENTER);
		add(recordPanel);
		
		// Contains the player controls
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new GridLayout(2, 3, 10, 10));
		controlPanel.setPreferredSize(new Dimension(250, GUIDesign.HEIGHT_HUGE));
		
		// Play
		playButton = guiOverlayContent.createButton("", "Play a previously recorded path", "Path-Play.png", GUIDesign.HEIGHT_VERY_LARGE, GUIDesign.HEIGHT_VERY_LARGE);
	    playButton.setEnabled(false);
	    playButton.addActionListener(new ActionListener() {
			/* 
			 * Starts the playback of a path and opens another connection for processing the controller messages.
			 * Disables the record button.
			 * The path is sent to the robot in a SwingWorker.
			 */
	    	public void actionPerformed(ActionEvent event) {
	    		if (guiOverlayContent.getURController() != null && guiOverlayContent.getURController().pathRecorded()) {
	    			guiOverlayContent.getFreeDrivePanel().setGUIForPathPlayback(false);
	    			
		    		// Both open connections are closed before the playback thread starts.
		    		// startNewURConnection reopens them after ENABLE_PATH_BUTTONS or
		    		// PATH_NOT_PLAYED.
		    		URConnection connection = guiOverlayContent.getConnection();
		    		if (connection != null) {
		    			connection.closeConnection();
		    		}
		    		URControllerRTStream rtConnection = guiOverlayContent.getURControllerRTStream();
		    		if (rtConnection != null) {
		    			rtConnection.closeConnection();
		    		}

		    		guiOverlayContent.startNewControllerThread(true);
		    		
		    		// Disable buttons while path is played back
		    		recordButton.setEnabled(false);
	    			playButton.setEnabled(false);
	    			
	    			// Mark that a path is being played back
	    			playingPath = true;
	    			
	    			// Playback runs off the EDT so the UI stays responsive. done() runs on the
	    			// EDT.
	    			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {		
		    			@Override
		    			protected Void doInBackground() {
		    				guiOverlayContent.getURController().playRecordedPath();  
		    				return null;
		    			}
		    			
		    			@Override
		    			protected void done() {
		    				try {
								// get() rethrows any failure from doInBackground as an
								// ExecutionException. The loading message is closed in every case.
								super.get();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
		    				guiOverlayContent.closeLoadingMessage();
		    			}
		    		};
		    		// The message is shown before execute(), so the close in done() always comes
		    		// after it.
		    		guiOverlayContent.showLoadingMessage("Sending path to robot. Please wait...", true);
		    		worker.execute();	
	    		}
    		}
		});
		
		// Save as a file
		saveButton = guiOverlayContent.createButton("", "Save a previously recorded path", "Path-Save.png", GUIDesign.HEIGHT_VERY_LARGE, GUIDesign.HEIGHT_VERY_LARGE);
	    saveButton.setEnabled(false);
	    saveButton.addActionListener(new ActionListener() {
			/* 
			 * Saves the currently recorded path with the specified id.
			 * Opens up a FileDialog.
			 */
	    	public void actionPerformed(ActionEvent event) {	    		
				if (guiOverlayContent.getURController() != null && guiOverlayContent.getURController().pathRecorded()) {
					// The model holds ints, so getValue returns an Integer.
					int id = (Integer) idSpinner.getValue();
					GUIFileDialog fileDialog = new GUIFileDialog(guiOverlayContent, id);
					fileDialog.setVisible(true);
				}
    		}
		});
		
		// Displays the status messages
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BorderLayout());
		statusPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 10, 20));

		statusText = new JTextArea();
		statusText.setEditable(false);
		JScrollPane statusTextPane = new JScrollPane(statusText);
		statusPanel.add(statusTextPane);
		
		// --- Message Spinner ---
		
		String labelText = SPINNER_LABEL_STYLE;
		labelText = labelText.replace("TEXT", "Use every<br>X message");
		JLabel messageLabel = new JLabel(labelText, SwingConstants.CENTER);
		messageLabel.setPreferredSize(new Dimension(80, 30));
		messageLabel.setVerticalAlignment(SwingConstants.TOP);

		// Starts at 10, range 1–200, step 1. The minimum of 1 means at least every message is used
		// and never zero.
		messageSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 200, 1));
		messageSpinner.setName("messageSpinner");
		messageSpinner.addChangeListener(new ChangeListener() {
			/** 
			 * Adjust the number of processed messages when the value is changed.
			 * The higher the number, the fewer messages are processed and the less impact this has on the performance.
			 */
	    	public void stateChanged(ChangeEvent ev) {
	    			guiOverlayContent.getURController().setProcessEveryXMessage( (Integer) messageSpinner.getValue());   		
	    	}});
        
		//  --- Id Spinner ---
		
		labelText = SPINNER_LABEL_STYLE;
		labelText = labelText.replace("TEXT", "Path Id");
		JLabel idLabel = new JLabel(labelText, SwingConstants.CENTER);
		idLabel.setPreferredSize(new Dimension(80, 30));
		idLabel.setVerticalAlignment(SwingConstants.TOP);
        
		// Check the existing path id's and set the highest id at the start		
		idSpinner = new JSpinner(new SpinnerNumberModel(getHighestPathId() + 1, 0, Integer.MAX_VALUE, 1));
        idSpinner.setName("idSpinner");
      
		//  --- GridLayout 2x3 ---

		controlPanel.add(playButton);
		// GridLayout ignores these constraints and fills cells in add order. Row one holds play,
		// message spinner and id spinner; row two holds save, message label and id label, so each
		// label sits under its spinner.
		controlPanel.add(messageSpinner, BorderLayout.CENTER);
		controlPanel.add(idSpinner, BorderLayout.CENTER); 
		controlPanel.add(saveButton);
		controlPanel.add(messageLabel, BorderLayout.PAGE_START);
		controlPanel.add(idLabel, BorderLayout.PAGE_START);
	
		add(controlPanel);
		add(statusPanel);
	}
	
	/**
	 * Resets the tab to its initial state.
	 */
	public void resetPanel() {
		recordButton.setEnabled(true);
    	playButton.setEnabled(false);
    	saveButton.setEnabled(false);
    	
    	// Reset the flags
    	playingPath = false;
    	recording = false;
	}
	
	/**
	 * Returns the largest numeric id among saved path files, or -1 if none match. For example,
	 * "path12.urp" gives 12, "path7_3.script" gives 7, "path007.urp" gives 7, and "pathA.urp" is
	 * skipped.
	 */
	private int getHighestPathId(){
		int highestPathId = -1;
		ArrayList<String> foundPaths = guiOverlayContent.getFiles(GUIOverlayService.URP_SAVE_PATH, new String[]{".script", ".urp"}, "path");
		// Get the files name and extract the number.
		for(int i = 0; i < foundPaths.size(); i++) {
			String pathName = foundPaths.get(i);
			// Script subpaths have '_subPathNumber' tacked on to their name, which needs to be removed.
			if (pathName.endsWith(".urp")) {
				// replace removes every occurrence of "path", not only the prefix.
				pathName = pathName.replace("path", "");
				pathName = pathName.replace(".urp", "");
			} else if (pathName.endsWith(".script")) {
				pathName = pathName.replace("path", "");
				pathName = pathName.replace(".script", "");
				// If a subpath was found (more than one big path was saved)
				if (pathName.contains("_")) {
					pathName = pathName.substring(0, pathName.indexOf("_"));
				}
			}
			// Check if there is only a number left as the name.
			String regexAnyNumber = "[0-9]+";
			if(pathName.matches(regexAnyNumber)) {
				// If the found id is higher than the current highest
				int pathId = Integer.parseInt(pathName);
				if(pathId > highestPathId) {
					highestPathId = pathId;
				}
			}
		}
		// Return the highest found id
		return highestPathId;
	}

	/**
	 * Handles commands that are sent from the controller
	 * @param command		the command that was sent
	 */
	@Override
	public void URControllerCommand(COMMANDS_FOR_GUI command) {
		System.out.println("Received command " + command);
		// Add to the EDT
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Runs on the EDT, because commands come from the controller thread.
				if (command == COMMANDS_FOR_GUI.ENABLE_PATH_BUTTONS) {
					// Enable buttons after playback
					recordButton.setEnabled(true);
	    			playButton.setEnabled(true);
	    			
	    			if (playingPath) {
		    			// Enable free drive button
						guiOverlayContent.getFreeDrivePanel().setGUIForPathPlayback(true);
	
						// Open new Connections
						guiOverlayContent.startNewURConnection();		
	    			}
	    			
	    			playingPath = false;
				} else if (command == COMMANDS_FOR_GUI.PATH_SAVED) {
					// Change the id if a path has been saved
					idSpinner.setValue(getHighestPathId() + 1);
				} else if (command == COMMANDS_FOR_GUI.PATH_NOT_SAVED) {
					// This shows a dialog only; the button states are left as they are.
					guiOverlayContent.createMessageDialog("Path invalid", "Path contains invalid values or could not be saved.\n Robot not moved during recording?");
				} else if (command == COMMANDS_FOR_GUI.PATH_NOT_PLAYED) {
					// Besides the dialog, this restores the same state as ENABLE_PATH_BUTTONS.
					guiOverlayContent.createMessageDialog("Could not play path", "Path contains invalid values or could not be played.\n Robot not moved during recording?");
					recordButton.setEnabled(true);
	    			playButton.setEnabled(true);
	    			
	    			if (playingPath) {
		    			// Enable free drive button
						guiOverlayContent.getFreeDrivePanel().setGUIForPathPlayback(true);
	
						// Open new Connections
						guiOverlayContent.startNewURConnection();		
	    			}
	    			
	    			playingPath = false;
				}
			}
		});
		
	}

	/**
	 * Adds the received message from the thread to the status text.
	 * @param message		the message that is being displayed
	 */
	@Override
	public void URControllerState(String message) {
		// Add to the EDT
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// append adds no line break, so each message must carry its own.
				statusText.append(message);
			}
		});
	}
	
	public JSpinner getMessageSpinner() {
		return messageSpinner;
	}
	
	public boolean isRecording() {
		return recording;
	}
}
