package com.pelvenex.pelvenex_essentials.gui;

import com.pelvenex.pelvenex_essentials.cryptography.Decryption;
import com.pelvenex.pelvenex_essentials.impl.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * This JPanel includes all components to start the free driving functionality (movement in the ee frame) of the robot.
 */
public class GUIFreeDrivePanel extends JPanel {
	
	/* -----------------------------------------------------------------------------------
	 * Some constants!
	 * -----------------------------------------------------------------------------------*/
	
	// Flag to indicate whether encrypted or decrypted scripts (UR programs) are used
	private final boolean USE_ENCRYPTION = true;
		
	// Define minimum and maximum movement speed cartesian (both position and orientation)
	private final double MIN_SPEED = 0;
	private final double MAX_SPEED = 200;
	
	// For the JPanel
	private static final long serialVersionUID = 1L;
	
	/* -----------------------------------------------------------------------------------
	 * Private member variables of this class
	 * -----------------------------------------------------------------------------------*/
	
	// The parent overlay contribution
	private GUIOverlayContribution guiOverlayContent;
	
	// Clearance button
	private JButton clearanceButton;
	
	
	/* -----------------------------------------------------------------------------------
	 * Movement settings for the robot during free drive - default values
	 * -----------------------------------------------------------------------------------*/
	
	// movement in ee frame speed (slow movement)
	private double slowSpeed_Position = 0.5;
	/**
	 * The defaults are already in the divided form that the setters produce. For example, 0.25
	 * corresponds to an input of 25.
	 */
	private double slowSpeed_Orientation = 0.25;
	 
	//movement in ee frame speed (fast movement)
	private double fastSpeed_Position = 1;
	private double fastSpeed_Orientation = 0.5;
	
	// Allow movement along x, y and z axis and rotation around x, y and z axis
	// ---
	// Fields to keep states of the possible movement direction of the robot
	private JCheckBox movementSpeed; // 0 = false -> slow speed; 1 = true -> fast speed)
	private JCheckBox[] axisCheckBoxes = new JCheckBox[6]; // [0]=x, [1]=y, [2]=z, [3] = rx, [4]=ry, [5]=rz
	private JCheckBox restrictMotion;
	
	// ---
	// Mounting position (x,y,z) and rotation (rx,ry,rz) of the force torque sensor:
	private double[] mountingSensor = {0,0,0,0,0,0};
	private String selectedFTS = "Built-in UR";
	
	// Defines the IP address and the port of the selected force torque sensor 
	private String ipAddress = "172.30.1.205";
	private int port = 100;
	
	// Publisher for robot (TCP) positions ...
	private String ipAddress_StatePublisher = "172.30.1.11";
	
	
	/* -----------------------------------------------------------------------------------
	 * Script sent to the robot
	 * -----------------------------------------------------------------------------------*/
		
		// Defines whether the initial handshake has already completed (which includes the initial handshake with the UR)
		// in case the initial handshake has been completed some of the checkboxes have to be selectable 
		// (e.g., restrict motion)
		private boolean initialHandshakeCompleted = false;
		
		// Script (UR program) that is sent to the robot
		private String scriptToSend = "";
			
	/* -----------------------------------------------------------------------------------
	 * Constructor and GUI components on JPanel
	 * -----------------------------------------------------------------------------------*/
	
	/**
	 * 
	 * Constructor of this class.
	 *
	 * @param guiOverlayContribution the parent overlay contribution
	 */
	public GUIFreeDrivePanel(GUIOverlayContribution guiOverlayContribution) 
	{
		// This reference must be set before createFreeDriveTab runs, because building the button
		// and check boxes goes through it.
		this.guiOverlayContent = guiOverlayContribution;
		
		// Creates the initial free drive tab
		createFreeDriveTab();
	}
	
	/**
	 * Creates all GUI components to select the desired free drive settings 
	 */
	private void createFreeDriveTab() 
	{
		// Adjust the layout of this panel
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		// Adds a border to it ("top", "left", "bottom",  "right")
		setBorder(BorderFactory.createEmptyBorder(10, 0, 140, 0));

		// Clearance Button
		JPanel clearancePanel = new JPanel();
		clearancePanel.setLayout(new BorderLayout());
		clearancePanel.setPreferredSize(new Dimension(180, GUIDesign.HEIGHT_HUGE));
		
		clearanceButton = guiOverlayContent.createButton("Start", "Keep pressed to move the robot", "", 180, GUIDesign.HEIGHT_HUGE);
		clearanceButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clearanceButton.setHorizontalTextPosition(SwingConstants.CENTER);
		
		// A ChangeListener fires on every model change (armed, pressed, rollover), not only on
		// click. The pressed state is forwarded each time, so the robot moves only while the
		// button is held down.
		clearanceButton.addChangeListener(new ChangeListener() {
		    public void stateChanged(ChangeEvent e) {
		    	ButtonModel clearanceModel = clearanceButton.getModel();
		    	
		    	// With no connection yet, press changes are dropped.
		    	if(guiOverlayContent.getConnection() != null)
		    	{
		    		guiOverlayContent.getConnection().clearancePressed(clearanceModel.isPressed());
		    	}
		    }
		});
		
		// Add an action listener to send the initial script to the robot
		clearanceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				createAndSendInitialScript();
			}
		});
		clearancePanel.add(clearanceButton, BorderLayout.CENTER);
		add(clearancePanel);
		
		// Empty space between button and check boxes
		add(Box.createRigidArea(new Dimension(10,10)));
		
		//Check boxes to define allowed movements of the robot for the free driving and restrict motion
		JPanel axisPanel = new JPanel();
		axisPanel.setLayout(new GridLayout(2,4,10,10));
		
		axisCheckBoxes[0] = guiOverlayContent.createIconCheckBox("X", false, "Move along the x-axis", true, "FreeDrive-X.png", "FreeDrive-X.png", "FreeDrive-X_Selected.png", "FreeDrive-X_Selected.png");	
		axisCheckBoxes[1] = guiOverlayContent.createIconCheckBox("Y", false, "Move along the y-axis", true,  "FreeDrive-Y.png", "FreeDrive-Y.png", "FreeDrive-Y_Selected.png", "FreeDrive-Y_Selected.png");
		axisCheckBoxes[2] = guiOverlayContent.createIconCheckBox("Z", false, "Move along the z-axis", true,  "FreeDrive-Z.png", "FreeDrive-Z.png", "FreeDrive-Z_Selected.png", "FreeDrive-Z_Selected.png");
		axisCheckBoxes[3] = guiOverlayContent.createIconCheckBox("RX", false, "Rotate around the x-axis", true,  "FreeDrive-RX.png", "FreeDrive-RX.png", "FreeDrive-RX_Selected.png", "FreeDrive-RX_Selected.png");
		axisCheckBoxes[4] = guiOverlayContent.createIconCheckBox("RY", false, "Rotate around the y-axis", true,  "FreeDrive-RY.png", "FreeDrive-RY.png", "FreeDrive-RY_Selected.png", "FreeDrive-RY_Selected.png");
		axisCheckBoxes[5] = guiOverlayContent.createIconCheckBox("RZ", false, "Rotate around the z-axis", true,  "FreeDrive-RZ.png", "FreeDrive-RZ.png", "FreeDrive-RZ_Selected.png", "FreeDrive-RZ_Selected.png");
		
		restrictMotion = guiOverlayContent.createIconCheckBox("Restrict Motion", false, "Restrict Motion while the Clearance button is pressed", false,  "FreeDrive-RestrictMotion.png", "FreeDrive-RestrictMotion.png", "FreeDrive-RestrictMotion_Selected.png", "FreeDrive-RestrictMotion_Selected.png");
		restrictMotion.addItemListener(new ItemListener() {
			@Override
		    public void itemStateChanged(ItemEvent e) {
				// Before the handshake the selection is only read into the [G_RESTRICT_MOTION]
				// token of the script. Live changes are forwarded only after the handshake.
				if(guiOverlayContent.getConnection() != null && initialHandshakeCompleted)
				{
					guiOverlayContent.getConnection().restrictedMotionChanged(restrictMotion.isSelected());
				}
		    }
		});
		
		movementSpeed = guiOverlayContent.createIconCheckBox("Movement Speed", false, "Set the movement speed of the robot: slow/fast", true,  "FreeDrive-SlowSpeed.png", "FreeDrive-SlowSpeed.png", "FreeDrive-FastSpeed.png", "FreeDrive-FastSpeed.png");
		movementSpeed.addItemListener(new ItemListener() {
			@Override
		    public void itemStateChanged(ItemEvent e) {
				movementSpeedChanged();
		    }	
		});
		
		// GridLayout fills row by row in add order. Row one is X, Y, Z, Restrict Motion. Row two
		// is RX, RY, RZ, Movement Speed. Changing the add order moves the boxes.
		for(int i = 0; i < 3; i++)
		{
			axisPanel.add(axisCheckBoxes[i]);
		}
		axisPanel.add(restrictMotion);
		for(int i = 3; i < axisCheckBoxes.length; i++)
		{
			axisPanel.add(axisCheckBoxes[i]);
		}
		axisPanel.add(movementSpeed);
		
		add(axisPanel);
		
		
		// Enable / disable GUI components in case no connection has been established and no handshake has been competed
		if(!initialHandshakeCompleted)
		{
			clearanceButton.setText("Start");
			clearanceButton.setIcon(null);
			
			setClearanceElementsEnabled(false);
		}
	}
    
    /**
     * 
     * Creates the string that should be sent to the robot's URCAP and also
     * replaces (parts of) the script that should be sent to the robot. In addition,
     * sets up the connection with the robot.
     *
     */
	public void createAndSendInitialScript()
	{
		// The whole build-and-send runs only before the handshake. Reset, a missing-FTS message or
		// path playback clear the flag and allow a new attempt.
		if(!initialHandshakeCompleted)
		{
			boolean scriptFileLoaded = false;
			
			String scriptFromRPS = "";
			
			// Load the current settings
			guiOverlayContent.loadSettings();
			
			System.out.println("----------");
			System.out.println("Creating script with the followint settings:");
			System.out.println("FTS: " + selectedFTS);
			System.out.println("Allowed motion: " + guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[0]) + " " + guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[1]) + " " + guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[2]) + " " + guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[3]) + " " + guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[4]) + " " + guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[5]));
			System.out.println("Restrict motion: " + guiOverlayContent.getCheckBoxValueAsString(restrictMotion));
			System.out.println("State Publisher: " + ipAddress_StatePublisher);
			System.out.println("FTS Ip address: " + ipAddress);
			System.out.println("FTS Port: " + port);
			System.out.println("Selected speed: " + movementSpeed.isSelected());
			System.out.println("Movement slow: " + slowSpeed_Position + " " + slowSpeed_Orientation);
			System.out.println("Movement fast: " + fastSpeed_Position + " " + fastSpeed_Orientation);
			System.out.println("FTS Mounting " + mountingSensor[0] + " " + mountingSensor[1] + " " + mountingSensor[2] + " " + mountingSensor[3] + " " + mountingSensor[4] + " " + mountingSensor[5]);
			System.out.println("----------");

			if((scriptFromRPS != null) && scriptFromRPS.equals(""))
			{
				// If encrypted script will be used
				if(USE_ENCRYPTION)
				{
					// Read encrypted script from the file system
					byte[] encryptedFile_ByteData = null;
					
					// 1. Get the corresponding script (UR program) - ATI 6DFTS
					InputStream stream = null;
					// The resource is picked by exact string match of selectedFTS against the
					// Settings.FTS names. Any other name, including the field default, loads the
					// default script.
					if(selectedFTS.equals(Settings.FTS.ATI_6DFTS.getFTSName())) 
					{
						System.out.println("Loading script: " + Settings.FTS.ATI_6DFTS.getFTSName() + " encrypted");
						stream = getClass().getResourceAsStream("/scripts/overlay_connection_cmds_ati_6dnet_eSeries.enc");
					}
					// ATI Axia80 
					else if(selectedFTS.equals(Settings.FTS.ATI_AXIA80.getFTSName())) 
					{
						System.out.println("Loading script: " + Settings.FTS.ATI_AXIA80.getFTSName() + " encrypted");
						stream = getClass().getResourceAsStream("/scripts/overlay_connection_cmds_ati_axia80_eSeries.enc");
					}
					// OnRobot Hex
					else if(selectedFTS.equals(Settings.FTS.ONROBOT_HEX.getFTSName()))
					{
						System.out.println("Loading script: " + Settings.FTS.ONROBOT_HEX.getFTSName() + " encrypted");
						stream = getClass().getResourceAsStream("/scripts/overlay_connection_cmds_onRobot_hex_eSeries.enc");
					}
					// OptoForce Hex 70 XE
					else if(selectedFTS.equals(Settings.FTS.OPTOFORCE_HEX70.getFTSName()))
					{
						System.out.println("Loading script: " + Settings.FTS.OPTOFORCE_HEX70.getFTSName() + " encrypted");
						stream = getClass().getResourceAsStream("/scripts/overlay_connection_cmds_optoforce_hex70xe_eSeries.enc");
					}
					// Robotiq FT 300
					else if(selectedFTS.equals(Settings.FTS.ROBOTIQ_FT300.getFTSName()))
					{
						System.out.println("Loading script: " + Settings.FTS.ROBOTIQ_FT300.getFTSName() + " encrypted");
						stream = getClass().getResourceAsStream("/scripts/overlay_connection_cmds_robotiq_ft150_eSeries.enc");
					}
					// Weiss KMS 40
					else if(selectedFTS.equals(Settings.FTS.WEISS_KMS40.getFTSName()))
					{
						System.out.println("Loading script: " + Settings.FTS.WEISS_KMS40.getFTSName() + " encrypted");
						stream = getClass().getResourceAsStream("/scripts/overlay_connection_cmds_weiss_kms40_eSeries.enc");
					}
					
					else {
						System.out.println("Loading script: UR default encrypted");
						stream = getClass().getResourceAsStream("/scripts/overlay_connection_cmds_eSeries.enc");
					}
					
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					
					if(stream != null) {
						int nRead;
						// The resource is read in 16 KB chunks until read returns -1, so scripts
						// of any size are collected whole.
						byte[] data = new byte[16384];
						try {
							while ((nRead = stream.read(data, 0, data.length)) != -1) {
								buffer.write(data, 0, nRead);
							}
							
							buffer.flush();

							encryptedFile_ByteData = buffer.toByteArray();
							
						} catch (IOException e) {
							System.err.println("Can't read (encrypted) UR script file from file system");
							e.printStackTrace();
						} finally {
							try {
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else {
						System.err.println("Cannot find script file on file system");
					}
					
					// Decrypt script
					if(encryptedFile_ByteData != null)
					{
						Decryption decryption = new Decryption();
						scriptToSend = decryption.decryptString(encryptedFile_ByteData, "YOUR_SCRIPT_KEY");
					}
				}
				
				// An empty script marks the load as failed. That blocks both starting the
				// controller thread and sending, below.
				if(!scriptToSend.equals("")) {
					scriptFileLoaded = true;
				}else {
					System.out.println("Script file could not be loaded or decrypted");
				}
				
			} else {
				scriptToSend = scriptFromRPS;
				scriptFileLoaded = true;
			}
			
			// 3. Find and replace all variables and part of the script that should be changed
			// Enable or disable movement in x, y, z, rx, ry, and rz
			scriptToSend = scriptToSend.replace("[G_ENABLE_X]", guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[0]));
			scriptToSend = scriptToSend.replace("[G_ENABLE_Y]", guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[1]));
			scriptToSend = scriptToSend.replace("[G_ENABLE_Z]", guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[2]));
			scriptToSend = scriptToSend.replace("[G_ENABLE_RX]", guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[3]));
			scriptToSend = scriptToSend.replace("[G_ENABLE_RY]", guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[4]));
			scriptToSend = scriptToSend.replace("[G_ENABLE_RZ]", guiOverlayContent.getCheckBoxValueAsString(axisCheckBoxes[5]));
			
			// Restrict motion?
			scriptToSend = scriptToSend.replace("[G_RESTRICT_MOTION]", guiOverlayContent.getCheckBoxValueAsString(restrictMotion));
			
			// Set state publisher IP address
			scriptToSend = scriptToSend.replace("[IP_SOCKET_PUB]", ipAddress_StatePublisher);
			
			// Set IP address of FTS
			if(selectedFTS.equals(Settings.FTS.ATI_6DFTS.getFTSName()) || 
				selectedFTS.equals(Settings.FTS.ATI_AXIA80.getFTSName()) || 
				selectedFTS.equals(Settings.FTS.ONROBOT_HEX.getFTSName()) || 
				selectedFTS.equals(Settings.FTS.OPTOFORCE_HEX70.getFTSName()) || 
				selectedFTS.equals(Settings.FTS.WEISS_KMS40.getFTSName())
			) 
			{
				scriptToSend = scriptToSend.replace("[G_IP_FTS]", "\"" + ipAddress + "\"");
			}
						
			// Replace port for FTS communication
			if(selectedFTS.equals(Settings.FTS.ATI_6DFTS.getFTSName()) || 
				selectedFTS.equals(Settings.FTS.ATI_AXIA80.getFTSName()) || 
				selectedFTS.equals(Settings.FTS.ONROBOT_HEX.getFTSName()) || 
				selectedFTS.equals(Settings.FTS.OPTOFORCE_HEX70.getFTSName()) || 
				selectedFTS.equals(Settings.FTS.WEISS_KMS40.getFTSName())
			) 
			{
				scriptToSend = scriptToSend.replace("[G_PORT_FTS]", String.valueOf(port));
			}
			
			// Send the proper URL to the ATI Axia80 
			if(selectedFTS.equals(Settings.FTS.ATI_AXIA80.getFTSName())) 
			{
				// The Axia80 XML-RPC URL points at the local host on the FTS port and is quoted as
				// a script string.
				scriptToSend = scriptToSend.replace("[XMLRPC]", "\"http://127.0.0.1:" + String.valueOf(port) + "/RPC2\"");
			}
			
			
			// Replace movement speed settings
			if(movementSpeed.isSelected() == false)
			{
				// If false -> slow speed active
				scriptToSend = scriptToSend.replace("[G_MOVMENT_SPEED_SLOW]", "0");
				
				// Set selected movement speeds
				scriptToSend = scriptToSend.replace("[G_SPEED_SCALE_POSITION]", Double.toString(slowSpeed_Position));
				scriptToSend = scriptToSend.replace("[G_SPEED_SCALE_ORIENTATION]", Double.toString(slowSpeed_Orientation));
			}
			else
			{
				// If true -> fast speed active
				scriptToSend = scriptToSend.replace("[G_MOVMENT_SPEED_SLOW]", "1");
				
				// Set selected movement speeds
				scriptToSend = scriptToSend.replace("[G_SPEED_SCALE_POSITION]", Double.toString(fastSpeed_Position));
				scriptToSend = scriptToSend.replace("[G_SPEED_SCALE_ORIENTATION]", Double.toString(fastSpeed_Orientation));
			}
			
			// Set all slow speed values
			scriptToSend = scriptToSend.replace("[G_SPEED_SCALE_POSITION_SLOW]", Double.toString(slowSpeed_Position));
			scriptToSend = scriptToSend.replace("[G_SPEED_SCALE_ORIENTATION_SLOW]", Double.toString(slowSpeed_Orientation));
			
			// Set all fast speed values
			scriptToSend = scriptToSend.replace("[G_SPEED_SCALE_POSITION_FAST]", Double.toString(fastSpeed_Position));
			scriptToSend = scriptToSend.replace("[G_SPEED_SCALE_ORIENTATION_FAST]", Double.toString(fastSpeed_Orientation));
			
			// Set mounting position of the force torque sensor
			if( selectedFTS.equals(Settings.FTS.ATI_6DFTS.getFTSName()) ||
			  selectedFTS.equals(Settings.FTS.ATI_AXIA80.getFTSName()) ||
			  selectedFTS.equals(Settings.FTS.ONROBOT_HEX.getFTSName()) ||
			  selectedFTS.equals(Settings.FTS.OPTOFORCE_HEX70.getFTSName()) ||
			  selectedFTS.equals(Settings.FTS.ROBOTIQ_FT300.getFTSName()) ||
			  selectedFTS.equals(Settings.FTS.WEISS_KMS40.getFTSName())) 
			{
				// Convert roll, pitch, yaw of the force torque sensor mounting (mounting position) into RV (rot vector) representation
				double[] rv = rpyToRV(mountingSensor[3], mountingSensor[4], mountingSensor[5]);
				
				// Set mounting position
				scriptToSend = scriptToSend.replace("[G_MOUNTING_X]", String.valueOf(mountingSensor[0]));
				scriptToSend = scriptToSend.replace("[G_MOUNTING_Y]", String.valueOf(mountingSensor[1]));
				scriptToSend = scriptToSend.replace("[G_MOUNTING_Z]", String.valueOf(mountingSensor[2]));
				scriptToSend = scriptToSend.replace("[G_MOUNTING_RX]", String.valueOf(rv[0]));
				scriptToSend = scriptToSend.replace("[G_MOUNTING_RY]", String.valueOf(rv[1]));
				scriptToSend = scriptToSend.replace("[G_MOUNTING_RZ]", String.valueOf(rv[2]));
			}
			
			// 4. Create a controller BUT ONLY if this is not called during a path recording
			if(!guiOverlayContent.getPathPanel().isRecording() && scriptFileLoaded)
			{
				guiOverlayContent.startNewControllerThread(false);
			}
			
			// 4.1 Send the new script that should be loaded onto the robot
			if(guiOverlayContent.getURController().connectionEstablished() && scriptFileLoaded)
			{
				// Send the script to the robot
				guiOverlayContent.getURController().sendScript(scriptToSend, true);
				// The button stays disabled from here until zeroizeResponseReceived or
				// noFTSMessageReceived enables it again.
				guiOverlayContent.startNewRTControllerThread(); // starts the new realtime socket
				
				// Disable button and show loading message until an answer from the robot is received
				clearanceButton.setEnabled(false);
				guiOverlayContent.showLoadingMessage("Connecting to robot. Please wait...", true);
			}else{
				System.out.println("Cannot send script to robot");
			}
		}
	}
	
    /**
     * Converts roll pitch yaw (The x-y-z fixed angles, X * Y * Z) to rotation vector
     * @param r roll in degrees
     * @param p pitch in degrees
     * @param y yaw in degrees
     * @return rotation vector [rx, ry, rz]
     */
    private double[] rpyToRV(double r, double p, double y) {
        // Yaw turns about z, pitch about y and roll about x. The matrix below is
        // Rz(yaw)*Ry(pitch)*Rx(roll).
        double alpha = Math.toRadians(y);
        double beta = Math.toRadians(p);
        double gamma = Math.toRadians(r);
                       
        double ca = Math.cos(alpha);
        double cb = Math.cos(beta);
        double cg = Math.cos(gamma);
        double sa = Math.sin(alpha);
        double sb = Math.sin(beta);
        double sg = Math.sin(gamma);
                       
        double r11 = ca*cb;
        double r12 = ca*sb*sg-sa*cg;
        double r13 = ca*sb*cg+sa*sg;
        double r21 = sa*cb;
        double r22 = sa*sb*sg+ca*cg;
        double r23 = sa*sb*cg-ca*sg;
        double r31 = -sb;
        double r32 = cb*sg;
        double r33 = cb*cg;

        // The rotation angle comes from the trace, theta = acos((trace-1)/2). Example: r=0, p=0,
        // y=90 gives trace 1, so theta = pi/2. r21-r12 = 2, so kz = 1, and the result is {0, 0,
        // 1.5708}.
        double theta = Math.acos((r11+r22+r33-1.0)/2.0);
        double sth = Math.sin(theta);
        double kx = 0, ky = 0, kz = 0;
        // When sin(theta) is exactly 0 (no rotation), the axis stays zero and the result is
        // {0,0,0}. This avoids a division by zero.
        if(Double.compare(sth,0.0) != 0){
            kx = (r32 - r23) /(2.0*sth);
            ky = (r13 - r31) /(2.0*sth);
            kz = (r21 - r12) /(2.0*sth);
        }
        // Return results. [rx, ry, rz]
        return new double[] {theta*kx, theta*ky, theta*kz};
    }
    
    /**
     * Resets the settings GUI panel
     */
    public void resetPanel() {
    	// This restores the state from construction. The script is cleared too, so the next Start
    	// builds it from scratch.
    	clearanceButton.setText("Start");
    	clearanceButton.setIcon(null);
    	clearanceButton.setEnabled(true);
    	
		setClearanceElementsEnabled(false);	
		initialHandshakeCompleted = false;
		
		scriptToSend = "";
    }
    
    /**
     * Called if the movement speed selection changes.
     * Tells this change to the urConnection instance.
     */
    private void movementSpeedChanged() {
    	
    	if(guiOverlayContent.getConnection() != null && initialHandshakeCompleted)
      	{
    	  	// The connection receives true for the slow setting (unchecked) and false for fast.
    	  	// This is the opposite of the box's selected state.
    	  	if(movementSpeed.isSelected() == false) {
    	  		// false -> slow
    	  		guiOverlayContent.getConnection().movementChanged(true);
    	  	}else {
    	  		// true -> fast
    	  		guiOverlayContent.getConnection().movementChanged(false);
    	  	}
      	}
    }
    
    
    /**
     * Defines what happens if the zeroize response has been received (from the URConnection)
     * @param enableButtons whether the clearance elements should be enabled
     */
    public void zeroizeResponseReceived(boolean enableButtons) {
    	
    	// The mode switch from Start to Clearance happens only once per handshake, and only on a
    	// positive response. A negative response just disables the elements and keeps the
    	// handshake state.
    	if(!initialHandshakeCompleted && enableButtons)
    	{
    		// Change icon for movement indication
			URL iconURL = getClass().getResource("/icons/FreeDrive-Clearance.png");
			clearanceButton.setIcon(guiOverlayContent.loadIcon(iconURL));			
			clearanceButton.setText("Clearance");
			
			// Only if path recording is not active
			if(guiOverlayContent.getPathPanel().isRecording() == false) {
				// Close the connection and register the path panel as listener
				guiOverlayContent.getURController().closeConnection();
				
				// The path panel is registered as a listener right after closing the connection,
				// so it receives the controller's later events.
				guiOverlayContent.getURController().addListener(guiOverlayContent.getPathPanel());
			}
			
			// close loading dialog
			guiOverlayContent.closeLoadingMessage();
			
			// completed initial hand shake
			initialHandshakeCompleted = true;
		}
    	
    	// Enable or disable the clearance button and elements
		clearanceButton.setEnabled(enableButtons);
		setClearanceElementsEnabled(enableButtons);
    }
    
    
    /**
     * Called when no FTS answers. It returns the panel to Start mode with the option boxes
     * disabled, so a new click rebuilds and resends the script.
     */
    public void noFTSMessageReceived() {
    	
    	initialHandshakeCompleted = false;
	
		clearanceButton.setText("Start");
		clearanceButton.setIcon(null);
		
		clearanceButton.setEnabled(true);
		
		setClearanceElementsEnabled(false);	
    }
    
    /**
     * If true, the GUI is prepared to play back / execute since during path recording no "initialHandshake" is completed
     * @param completed whether the path recording has completed
     */
    public void setGUIForPathPlayback(boolean completed) {
    	
    	// Both branches clear the handshake flag. On completion only the Start button is
    	// re-enabled; the option boxes keep their current enabled state.
    	if(completed == true) {
    		// Path recording completed
    		initialHandshakeCompleted = false;
	
    		clearanceButton.setText("Start");
    		clearanceButton.setIcon(null);
    		
    		clearanceButton.setEnabled(true);
    	}else {
    		// Path recording has started
    		initialHandshakeCompleted = false;
    		
    		// While recording, the button and all option boxes are locked.
    		clearanceButton.setEnabled(false);
    		setClearanceElementsEnabled(false);
    		
    	}
    }
    
    /**
     * Enables / disable all buttons which are needed or valid if zeroize has been completed
     * @param enable whether the elements should be enabled
     */
    private void setClearanceElementsEnabled(boolean enable) {
		// This covers every option box (speed, restrict motion and all six axes) but not the
		// clearance button itself.
		movementSpeed.setEnabled(enable);
		restrictMotion.setEnabled(enable);
		
		for(int i = 0; i < axisCheckBoxes.length; i++) {
			axisCheckBoxes[i].setEnabled(enable);
		}
    }
    
    /**
     * Returns information whether the initial handshake has completed
     * @return true if the initial handshake has completed
     */
    public boolean initialHandshakeCompleted() {
    	return initialHandshakeCompleted;
    }
    
    public JCheckBox getMovementSpeedCheckBox() {
    	return movementSpeed;
    }
    
    /**
     * This returns the internal array itself, so changes through it affect the boxes this panel
     * reads when building the script.
     */
    public JCheckBox[] getAxisCheckBoxes() {
    	return axisCheckBoxes;
    }
    
    public JCheckBox getRestrictMotion() {
    	return restrictMotion;
    }
    
    public String getStatePublisherIpAddress() {
    	return ipAddress_StatePublisher;
    }
    
    /**
     * Input is a percentage in 0..200 and is stored divided by 100. For example, 50 becomes 0.5.
     * Values above 200 store 2.0, and negative values store 0. The same rule applies to the three
     * setters below.
     */
    public void setSlowSpeed_Position(double value) {
    	if(value < MIN_SPEED)
    	{
    		slowSpeed_Position = MIN_SPEED;
    	}else if(value > MAX_SPEED)
    	{
    		slowSpeed_Position = MAX_SPEED /  100;
    	}else{
    		slowSpeed_Position = value / 100;
    	}
    }
    
    public void setSlowSpeed_Orientation(double value) {
    	if(value < MIN_SPEED)
    	{
    		slowSpeed_Orientation = MIN_SPEED;
    	}else if(value > MAX_SPEED)
    	{
    		slowSpeed_Orientation = MAX_SPEED /  100;
    	}else{
    		slowSpeed_Orientation = value / 100;
    	}
    }
    
    public void setFastSpeed_Position(double value) {
    	if(value < MIN_SPEED)
    	{
    		fastSpeed_Position = MIN_SPEED;
    	}else if(value > MAX_SPEED)
    	{
    		fastSpeed_Position = MAX_SPEED / 100;
    	}else{
    		fastSpeed_Position = value / 100;
    	}
    }
    
    public void setFastSpeed_Orientation(double value) {
    	if(value < MIN_SPEED)
    	{
    		fastSpeed_Orientation = MIN_SPEED;
    	}else if(value > MAX_SPEED)
    	{
    		fastSpeed_Orientation = MAX_SPEED / 100;
    	}else{
    		fastSpeed_Orientation = value / 100;
    	}
    }
    
    /**
     * No check is made here. The string only has an effect if it equals one of the Settings.FTS
     * names.
     */
    public void setSelectedFTS(String selection) {
    	selectedFTS = selection;
    }
    
    /**
     * Values are stored as given. Position entries go into the script unchanged, and rotation
     * entries are read as degrees.
     */
    public void setMountingSensor_X(double value) {
    	if(mountingSensor.length == 6)
    	{
    		mountingSensor[0] = value;
    	}
    }
    
    public void setMountingSensor_Y(double value) {
    	if(mountingSensor.length == 6)
    	{
    		mountingSensor[1] = value;
    	}
    }
    
    public void setMountingSensor_Z(double value) {
    	if(mountingSensor.length == 6)
    	{
    		mountingSensor[2] = value;
    	}
    }
    
    public void setMountingSensor_RX(double value) {
    	if(mountingSensor.length == 6)
    	{
    		mountingSensor[3] = value;
    	}
    }
    
    public void setMountingSensor_RY(double value) {
    	if(mountingSensor.length == 6)
    	{
    		mountingSensor[4] = value;
    	}
    }
    
    public void setMountingSensor_RZ(double value) {
    	if(mountingSensor.length == 6)
    	{
    		mountingSensor[5] = value;
    	}
    }
    
    public void setIPAddress(String newIpAddress) {
    	ipAddress = newIpAddress;
    }
    
    /**
     * The port is used both for the [G_PORT_FTS] token and for the Axia80 XML-RPC URL.
     */
    public void setPort(int newPort) {
    	port = newPort;
    }
    
    public void setIPAddress_StatePublisher(String newIpAddress) {
    	ipAddress_StatePublisher = newIpAddress;
    }
}
