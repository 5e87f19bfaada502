package com.pelvenex.pelvenex_essentials.gui;

import com.pelvenex.pelvenex_essentials.impl.OverlayInstallationNodeContribution;
import com.pelvenex.pelvenex_essentials.logic.ConnectionListener;
import com.pelvenex.pelvenex_essentials.logic.ControllerRTStreamListener;
import com.pelvenex.pelvenex_essentials.logic.Messages;
import com.pelvenex.pelvenex_essentials.logic.URConnection;
import com.pelvenex.pelvenex_essentials.logic.URController;
import com.pelvenex.pelvenex_essentials.logic.URControllerRTStream;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.domain.ApplicationAPI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

 /*
  * GUIOverlay Contribution
  * Handles the functions for the overlay contribution.
  * That is mainly the communication with the robot and launching
  * of new threads. Furthermore some GUI functions and operations
  * are done here.
  */
public class GUIOverlayContribution implements SwingToolbarContribution, ConnectionListener, ControllerRTStreamListener{
	private final ToolbarContext context;	//Context of the toolbar, needed to get access to the installation node contribution
	private JTabbedPane contentPanel;		//Holds all of the tabs
	private JPanel loadingPanel;			//Holds the info and loading message at the bottom of the overlay
	private GUIFreeDrivePanel freeDrivePanel;
	private GUIPathPanel pathPanel;
	private GUIApplicationPanel applicationPanel;
	private GUIInfoPanel infoPanel;
	private URConnection URConnection;
	private Thread connectionThread;
	private URController URController;
	private Thread controllerThread;
	private URControllerRTStream RTController;
	private Thread RTControllerThread;
	
	private boolean questionConfirmed = false;	//Stores if a given question was answered with yes (true) or no (false)

	//Constructor
	GUIOverlayContribution(ToolbarContext context){
		this.context = context;
		
		URController = new URController(1);
		RTController = new URControllerRTStream();
	}
	
	//Defines what to do if the overlay is opened. This is automatically called if the overlay opens.
	public void openView(){
		System.out.println("Essentials overlay opened");
		
		if(URConnection == null){
			startNewURConnection();
		}
		
		loadSettings();
	}
	
	//Defines what to do if the overlay is closed. This is automatically called if the overlay closes.
	public void closeView(){
		System.out.println("Essentials overlay closed");
		
		resetOverlay(true);
	}
	
	//Loads the settings from the installation
	public void loadSettings(){
		OverlayInstallationNodeContribution installation = getInstallation();
		if(installation != null){
			//Gets the data from the FreeDrive tab and sets the values
			if(freeDrivePanel != null){
				String movementSpeed = installation.getMovementSpeed();
				if(movementSpeed.equals("Slow")){
					freeDrivePanel.getMovementSpeedCheckBox().setSelected(false);
				}else if(movementSpeed.equals("Fast")){
					freeDrivePanel.getMovementSpeedCheckBox().setSelected(true);
				}
				
				freeDrivePanel.setSlowSpeed_Position(installation.getSlowSpeedPos());
				freeDrivePanel.setSlowSpeed_Orientation(installation.getSlowSpeedOri());
				
				freeDrivePanel.setFastSpeed_Position(installation.getFastSpeedPos());
				freeDrivePanel.setFastSpeed_Orientation(installation.getFastSpeedOri());
				
				freeDrivePanel.getRestrictMotion().setSelected(installation.getRestrictMotion());
				
				JCheckBox[] axisCheckBoxes = freeDrivePanel.getAxisCheckBoxes();
				boolean[] configuration = installation.getAxisConfiguration(); 
				for(int i = 0; i < axisCheckBoxes.length; i++){
					if(configuration.length > i){
						axisCheckBoxes[i].setSelected(configuration[i]);
					}
				}
				
				freeDrivePanel.setMountingSensor_X(installation.getMountingX());
				freeDrivePanel.setMountingSensor_Y(installation.getMountingY());
				freeDrivePanel.setMountingSensor_Z(installation.getMountingZ());
				
				freeDrivePanel.setMountingSensor_RX(installation.getMountingRX());
				freeDrivePanel.setMountingSensor_RY(installation.getMountingRY());
				freeDrivePanel.setMountingSensor_RZ(installation.getMountingRZ());
				
				freeDrivePanel.setSelectedFTS(installation.getSelectedFTS());
				
				freeDrivePanel.setIPAddress(installation.getIPAddress());
				freeDrivePanel.setPort(installation.getPort());
				
				freeDrivePanel.setIPAddress_StatePublisher(installation.getStatePublisherIp());
			}
			
			//Gets the data from the Path tab and sets the values
			if(pathPanel != null){
				pathPanel.getMessageSpinner().setValue(installation.getXMessage());
			}
		}
	}
	
	//Sets the settings in the installation
	public void storeSettings(){
		OverlayInstallationNodeContribution installation = getInstallation();
		if(installation != null){
			//Saves the data from the FreeDrive tab in the installation
			if(freeDrivePanel != null){
				if(freeDrivePanel.getMovementSpeedCheckBox().isSelected()){
					installation.setMovementSpeed("Fast");
				}else{
					installation.setMovementSpeed("Slow");
				}
				
				JCheckBox[] axisCheckBoxes = freeDrivePanel.getAxisCheckBoxes();
				boolean[] configuration = new boolean[axisCheckBoxes.length];
				for(int i = 0; i < axisCheckBoxes.length; i++){
					configuration[i] = axisCheckBoxes[i].isSelected();
				}
				installation.setAxisConfiguration(configuration);
				
				installation.setRestrictMotion(freeDrivePanel.getRestrictMotion().isSelected());
				
				installation.setStatePublisherIp(freeDrivePanel.getStatePublisherIpAddress());
			}
			
			//Saves the data from the Path tab in the installation
			if(pathPanel != null){
				installation.setXMessage((Integer) pathPanel.getMessageSpinner().getValue());
			}
		}
	}
	
	@Override
	//Builds the GUI. This is always called when the user first presses the overlay button.
	public void buildUI(JPanel toolbarPanel){
		freeDrivePanel = new GUIFreeDrivePanel(this);	//Creates the panel for the 'FreeDrive' tab
		pathPanel = new GUIPathPanel(this);				//Creates the panel for the 'Path' tab
		applicationPanel = new GUIApplicationPanel(this);					//Creates the panel for the 'Apps' tab
		infoPanel = new GUIInfoPanel(this);				//Creates the panel for the 'Info' tab
		
		URL moveIconURL = this.getClass().getResource("/icons/Move.png");
		URL pathIconURL = this.getClass().getResource("/icons/Path.png");
		URL appsIconURL = this.getClass().getResource("/icons/Apps.png");
		URL infoIconURL = this.getClass().getResource("/icons/Info.png");
		
		contentPanel = new JTabbedPane();
		contentPanel.setPreferredSize(new Dimension(450, 300));
		contentPanel.addTab("Move", loadIcon(moveIconURL), freeDrivePanel);			//Adds the 'FreeDrive' panel to the tabbed pane
		contentPanel.addTab("Path", loadIcon(pathIconURL), pathPanel);				//Adds the 'Path' panel to the tabbed pane
		contentPanel.addTab("Demo", loadIcon(appsIconURL), applicationPanel);					//Adds the 'Apps' panel to the tabbed pane
		contentPanel.addTab("Info", loadIcon(infoIconURL), infoPanel);				//Adds the 'Info' panel to the tabbed pane
		
		loadingPanel = new JPanel(); //Initializes with a 'GUILoadingMessage and no message and not showing the animation
		loadingPanel.add(new GUILoadingMessage("", false));
		
		toolbarPanel.setLayout(new BorderLayout());	
		toolbarPanel.add(contentPanel, BorderLayout.CENTER);
		toolbarPanel.add(loadingPanel, BorderLayout.SOUTH);
	}
	
	//This method resets the overlay by closing the communication and resets all values.
	public void resetOverlay(boolean saveSettings){
		//If some communication is still running, it is closed here
		if(URConnection != null){
			URConnection.closeConnection();
			URConnection = null;
		}
		
		if(URController != null){
			URController.closeConnection();
		}
		
		if(RTController != null){
			RTController.closeConnection();
		}
		
		if(saveSettings){
			storeSettings();
		}
		closeLoadingMessage();
		
		freeDrivePanel.resetPanel();
		pathPanel.resetPanel();
	}
	
	/* createIconCheckBox
	 * A method to easily create several check boxes with the same settings but a different icon.
	 * Parameter label: The text that is shown (if showLabel is set to true) or is used as name for the button
	 * Parameter showLabel: If true, the text 'label' is shown next to the icon.
	 * Parameter toolTip: Not used
	 * Parameter addListenerForAxis: If true, a listener is added that sends the axis configuration to the controller on change.
	 * Parameter icon: Icon that is always displayed
	 * Parameter icon_Hoover: Icon that is displayed when the cursor is above the button
	 * Parameter icon_Selected: Icon that is displayed if the button is selected
	 * Parameter icon_SelectedHoover: Icon that is displayed if the cursor is above the button and the button is selected
	 */
	public JCheckBox createIconCheckBox(final String label, boolean showLabel, String toolTip, boolean addListenerForAxis,
											String icon, String icon_Hoover, String icon_Selected, String icon_SelectedHoover){
		JCheckBox checkBox = new JCheckBox();
		checkBox.setBorder(BorderFactory.createEmptyBorder());
		
		if(showLabel){
			checkBox.setText(label);
		}
		checkBox.setName(label);
		
		checkBox.setSelected(false);
		
		if(addListenerForAxis){
			//Adds a listener to send a new configuration to the controller, if any of the check boxes was changed.
			checkBox.addItemListener(new ItemListener(){	
				public void itemStateChanged(ItemEvent e){
					byte axis = 0;
					
					//Adds all VoF settings together, with X=2^0=1, Y=2^1=2, Z=2^2=4, RX=2^3=8, ... RZ=2^5=32
					JCheckBox[] axisCheckBoxes = freeDrivePanel.getAxisCheckBoxes();
					for(int i = 0; i < axisCheckBoxes.length; i++){
						if(axisCheckBoxes[i].isSelected()){
							axis |= 1 << i;
						}
					}
					
					//Sends the new axis configuration with the corresponding line to the controller
					if(freeDrivePanel != null && freeDrivePanel.initialHandshakeCompleted() != false && URConnection != null){
						URConnection.axisChanged(axis);
					}
				}
			});
		}
		
		if(icon != ""){
			checkBox.setIcon(loadIcon(this.getClass().getResource("/icons/" + icon)));
		}
		
		if(icon_Hoover != ""){
			checkBox.setRolloverIcon(loadIcon(this.getClass().getResource("/icons/" + icon_Hoover)));
		}
		
		if(icon_Selected != ""){
			checkBox.setSelectedIcon(loadIcon(this.getClass().getResource("/icons/" + icon_Selected)));
		}
		
		if(icon_SelectedHoover != ""){
			checkBox.setRolloverSelectedIcon(loadIcon(this.getClass().getResource("/icons/" + icon_SelectedHoover)));
		}
		
		return checkBox;
	}
	
	/* createButton
	 * A method to easily create buttons with the same settings but a different icon.
	 * Parameter label: Sets the button text (if empty it is not set)
	 * Parameter buttonToolTip: Not used
	 * Parameter buttonIcon: The icon that is always displayed (with the format .png)
	 * Parameter preferredSizeX: Not used, the button always gets a preferred size of 75x75
	 * Parameter preferredSizeY: Not used, the button always gets a preferred size of 75x75
	 */
	public JButton createButton(String label, String buttonToolTip, String buttonIcon, int preferredSizeX, int preferredSizeY){
		JButton button = new JButton();
		button.setFocusPainted(false);
		button.setPreferredSize(new Dimension(GUIDesign.HEIGHT_VERY_LARGE,GUIDesign.HEIGHT_VERY_LARGE));
		button.setBorder(BorderFactory.createLineBorder(GUIDesign.UR_BLUE, GUIDesign.BORDER_NORMAL));
		button.setFont(GUIDesign.FONT_DEJAVU_SANS_VERY_LARGE_BOLD);
		if(label != ""){
			button.setText(label);
		}
		
		if(buttonIcon != ""){
			button.setIcon(loadIcon(this.getClass().getResource("/icons/" + buttonIcon)));
		}
		
		return button;
	}
	
	/* createIconButton
	 * A method to easily create buttons with the same settings but a different icon.
	 * Parameter buttonToolTip: Not used
	 * Parameter buttonIcon: The icon that is always displayed (with the format .png)
	 * Parameter buttonIcon_Pressed: The icon that is displayed when the button is pressed (with the format .png)
	 */
	public JButton createIconButton(String buttonToolTip, String buttonIcon, String buttonIcon_Pressed){
		JButton button = new JButton();
		button.setFocusPainted(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setMargin(new Insets(0,0,0,0));
		
		if(buttonIcon != ""){
			button.setIcon(loadIcon(this.getClass().getResource("/icons/" + buttonIcon)));
		}
		
		if(buttonIcon_Pressed != ""){
			button.setPressedIcon(loadIcon(this.getClass().getResource("/icons/" + buttonIcon_Pressed)));
		}	
	
		return button;
	}
	
	/* loadIcon
	 * Loads the image icon from the given url and returns it
	 * Parameter iconURL: The url to the icon (for example: '/icons/PelveNex.png')
	 * Returns: ImageIcon from the given url
	 */
	public ImageIcon loadIcon(URL iconURL){
		ImageIcon icon = new ImageIcon();
		if(iconURL != null){
			icon = new ImageIcon(iconURL);
		}else{
			System.err.println("Couldn't find icon " + iconURL);
		}
		
		return icon;
	}
	
	/* loadText
	 * Loads the text from the given url and returns it as string
	 * Parameter textURL: The url to the text file
	 * Returns: The text in the file as String
	 */
	public String loadText(URL textURL){
		String text = "";
		if(textURL != null){
			try{
				InputStreamReader inputReader = new InputStreamReader(this.getClass().getResourceAsStream(textURL.getPath()));
				BufferedReader reader = new BufferedReader(inputReader);
				StringBuilder builder = new StringBuilder();
				
				String line = reader.readLine();
				while(line != null){
					builder.append(line);
					builder.append(System.getProperty("line.separator"));
					
					line = reader.readLine();
				}
				
				text = builder.toString();
				reader.close();
			} catch(IOException e){
				e.printStackTrace();
			}
		}
		
		return text;
	}
	
	/* getFiles
	 * This method returns the names of the files in a folder with the given criteria.
	 * Parameter directory: The path of the directory to search in
	 * Parameter allowedFileTypes: An array of Strings containing the allowed file extensions
	 * Parameter startsWith: The string the file must start with to be included in the list
	 * Return: A sorted list of the names of all files in the given directory matching the criteria
	 */
	public ArrayList<String> getFiles(String directory, String[] allowedFileTypes, final String startsWith){
		ArrayList<String> foundFiles = new ArrayList<String>();
		
		File path = new File(directory);
		FilenameFilter filter = new FilenameFilter(){
			@Override
			public boolean accept(File dir, String name){
				String lowercaseName = name.toLowerCase();
				if(lowercaseName.startsWith(startsWith)){
					if(allowedFileTypes != null && allowedFileTypes.length > 0){
						boolean fileTypeCorrect = false;
						for(int i = 0; i < allowedFileTypes.length; i++){
							if(lowercaseName.endsWith(allowedFileTypes[i])){
								fileTypeCorrect = true;
							}
						}
						return fileTypeCorrect;
					}else{
						return true;
					}
				}else{
					return false;
				}
			}
		};
		
		File[] children = path.listFiles(filter); 
		if(children != null){
			for(int i = 0; i < children.length; i++){
				foundFiles.add(children[i].getName());
			}
		}
		
		List<String> sortedList = foundFiles.subList(0, foundFiles.size());
		Collections.sort(sortedList);
		return new ArrayList<String>(sortedList);
	}
	
	/* showLoadingMessage
 	 * Shows a loading message at the bottom of the overlay and an animation if desired.
 	 * Parameter message: What is written next to the loading animation
 	 * Parameter showLoadingAnimation: If true, the loading animation is shown
 	 */
	public void showLoadingMessage(String message, boolean showLoadingAnimation){
		loadingPanel.removeAll();
		
		loadingPanel.add(new GUILoadingMessage(message, showLoadingAnimation));
	}
	
	/* closeLoadingMessage
 	 * Hides the loading message and the animation.
 	 */
	public void closeLoadingMessage(){
		loadingPanel.removeAll();
		
		loadingPanel.add(new GUILoadingMessage("", false));
	}
	
	/* createMessageDialog
	 * This method creates a message dialog with the specified message.
	 * Parameter title: The title that is shown on top
	 * Parameter message: The message that is shown
	 */
	public void createMessageDialog(String title, String message){
		final JDialog messageDialog = new JDialog();
		messageDialog.setTitle(title);
		
		JPanel dialogPanel = new JPanel();
		dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.PAGE_AXIS));
		
		JPanel textPanel = new JPanel();
		textPanel.setLayout(new BorderLayout());
		
		JLabel titleLabel = new JLabel(title, JLabel.CENTER);
		titleLabel.setBackground(GUIDesign.UR_BLUE);
		titleLabel.setForeground(Color.WHITE);
		titleLabel.setOpaque(true);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		titleLabel.setFont(GUIDesign.FONT_DEJAVU_SANS_DEFAULT_BOLD);
		textPanel.add(titleLabel, BorderLayout.NORTH);
		
		ImageIcon icon = loadIcon(this.getClass().getResource("/guiElements/Warning_Sign.png"));
		JLabel messageLabel = new JLabel(message);
		messageLabel.setIcon(icon);
		messageLabel.setIconTextGap(5);
		messageLabel.setFont(GUIDesign.FONT_DEJAVU_SANS_VERY_LARGE);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		textPanel.add(messageLabel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JButton okButton = new JButton("Ok");
		okButton.setPreferredSize(new Dimension(105, GUIDesign.HEIGHT_MEDIUM));
		okButton.setFont(GUIDesign.FONT_DEJAVU_SANS_VERY_LARGE_BOLD);
		okButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            messageDialog.setVisible(false);
	        }
	    });
		buttonPanel.add(okButton);
		
		dialogPanel.add(textPanel);
		dialogPanel.add(buttonPanel);
		
		messageDialog.add(dialogPanel);
		messageDialog.pack();
		messageDialog.setLocationRelativeTo(null);
		messageDialog.setVisible(true);
	}
	
	/* createYesNoOptionMessage
	 * This method creates a modal message dialog with the specified message and the options 'Yes' 
	 * and 'No'.
	 * Parameter title: The title that is shown on top
	 * Parameter question: The question that is asked
	 * The answer is stored and can be read with getQuestionAnswer(): true if 'Yes' is clicked and false if 'No' is clicked
	 */
	public void createYesNoOptionMessage(String title, String question){
		final JDialog messageDialog = new JDialog(null, title, Dialog.ModalityType.APPLICATION_MODAL);
		
		JPanel dialogPanel = new JPanel();
		dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.PAGE_AXIS));
		
		JPanel textPanel = new JPanel();
		textPanel.setLayout(new BorderLayout());
		
		JLabel titleLabel = new JLabel(title, JLabel.CENTER);
		titleLabel.setBackground(GUIDesign.UR_BLUE);
		titleLabel.setForeground(Color.WHITE);
		titleLabel.setOpaque(true);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		titleLabel.setFont(GUIDesign.FONT_DEJAVU_SANS_DEFAULT_BOLD);
		textPanel.add(titleLabel, BorderLayout.NORTH);
		
		ImageIcon icon = loadIcon(this.getClass().getResource("/guiElements/Option_Question.png"));
		JLabel messageLabel = new JLabel(question);
		messageLabel.setIcon(icon);
		messageLabel.setIconTextGap(5);
		messageLabel.setFont(GUIDesign.FONT_DEJAVU_SANS_VERY_LARGE);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		textPanel.add(messageLabel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JButton yesButton = new JButton("Yes");
		yesButton.setPreferredSize(new Dimension(105, GUIDesign.HEIGHT_MEDIUM));
		yesButton.setFont(GUIDesign.FONT_DEJAVU_SANS_VERY_LARGE_BOLD);
		yesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				setQuestionAnswer(true);
				messageDialog.setVisible(false);
			}
	    });
		buttonPanel.add(yesButton);
		
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 10)));
		
		JButton noButton = new JButton("No");
		noButton.setPreferredSize(new Dimension(105, GUIDesign.HEIGHT_MEDIUM));
		noButton.setFont(GUIDesign.FONT_DEJAVU_SANS_VERY_LARGE_BOLD);
		noButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				setQuestionAnswer(false);
				messageDialog.setVisible(false);
			}
	    });
		buttonPanel.add(noButton);
		
		dialogPanel.add(textPanel);
		dialogPanel.add(buttonPanel);
		
		messageDialog.add(dialogPanel);
		messageDialog.pack();
		messageDialog.setLocationRelativeTo(null);
		messageDialog.setVisible(true);
	}
	
	
	/* startNewURConnection
	 * This method creates a new URConnection and runs it in a separate thread.
	 */
	public void startNewURConnection(){
		if(URConnection != null){
			URConnection.closeConnection();
		}
		
		URConnection = new URConnection();
		URConnection.addListener(this);
		connectionThread = new Thread(URConnection);
		connectionThread.start();
	}
	
	/* startNewControllerThread
	 * This method creates a new controller thread. First it closes the old one.
	 */
	public void startNewControllerThread(boolean justAddListener){
		//If the method is called with justAddListener == true, only a new listener is added to the existing controller
		//If the method is called with justAddListener == false, a new controller is initialized.
		if(justAddListener){
			if(URController != null){
				URController.addListener(pathPanel);
			}
		}else{
			if(controllerThread != null && URController != null){
				URController.closeConnection();
				URController = new URController(1);
			}
			if(URController != null){
				URController.setProcessEveryXMessage((Integer) pathPanel.getMessageSpinner().getValue());
				URController.addListener(pathPanel);
				controllerThread = new Thread(URController);
				controllerThread.start();
				try{
					Thread.sleep(500);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}

	/* public void startNewRTControllerThread
	 *	This method creates a new thread for the socket connection where the controller
	 *	sends its real-time information. The old one is closed first.
	 */
	public void startNewRTControllerThread(){
		if(RTControllerThread != null && RTController != null){
			RTController.closeConnection();
			RTController = new URControllerRTStream();
		}
		if(RTController != null){
			RTController.addListener(this);
			RTControllerThread = new Thread(RTController);
			RTControllerThread.start();
		}
	}
	
	/* void setQuestionAnswer(boolean answer)
	 * This method stores the answer that was selected for a certain question.
	 * Parameter questionConfirmed: True if yes was selected and false otherwise
	 */
	private void setQuestionAnswer(boolean questionConfirmed){
		this.questionConfirmed = questionConfirmed;
	}
	
	/* boolean getQuestionAnswer()
	 * This method returns the question answer.
	 * Return: questionConfirmed: True if yes was selected and false otherwise
	 */
	public boolean getQuestionAnswer(){
		return questionConfirmed;
	}
	
	/* getInstallation
	 * This method returns the OverlayInstallationNodeContribution, for example to access its settings.
	 * Returns null, if it didn't succeed to get access to the installation node contribution.
	 * Returns the OverlayInstallationNodeContribution otherwise.
	 */
	private OverlayInstallationNodeContribution getInstallation(){
		if(context != null && context.getAPIProvider() != null && context.getAPIProvider().getApplicationAPI() != null){
			ApplicationAPI api = context.getAPIProvider().getApplicationAPI();
			return api.getInstallationNode(OverlayInstallationNodeContribution.class);
		}
		
		return null;
	}
	
	/* getFreeDrivePanel
	 * This method returns the free drive panel so other panels can access values from it
	 * Returns the free drive panel
	 */
	public GUIFreeDrivePanel getFreeDrivePanel(){
		return freeDrivePanel;
	}
	
	/* getPathPanel
	 * This method returns the path panel so other panels can access values from it
	 * Returns the path panel
	 */
	public GUIPathPanel getPathPanel(){
		return pathPanel;
	}
	
	/* getApplicationPanel
	 * This method returns the app panel so other panels can access values from it
	 * Returns the app panel
	 */
	public GUIApplicationPanel getApplicationPanel(){
		return applicationPanel;
	}
	
	/* getInfoPanel
	 * This method returns the info panel so other panels can access values from it
	 * Returns the info panel
	 */
	public GUIInfoPanel getInfoPanel(){
		return infoPanel;
	}
	
	/* getConnection
 	 * This method returns the connection so others can check if the connection is established.
 	 */
	public URConnection getConnection(){
		return URConnection;
	}
	
	/* getURController
 	 * This method returns the controller so other panels can access its functions.
 	 */
	public URController getURController(){
		return URController;
	}

	/* getURControllerRTStream
 	 * This method returns the real-time stream controller so other panels can access its functions.
 	 */
	public URControllerRTStream getURControllerRTStream(){
		return RTController;
	}

	/* getCheckBoxValueAsString
	 * Returns if the given check box is selected or not as string. "1" if selected and "0" if not selected.
	 * Parameter checkBox: The input check box.
	 * Returns "0" if the checkbox is not selected and "1" if it is.
	 */
	public String getCheckBoxValueAsString(JCheckBox checkBox){
		String value = "0";
		if(checkBox != null){
			if(checkBox.isSelected()){
				value = "1";
			}
		}
		
		return value;
	}
	
	/* (non-Javadoc)
	 * receivedByteMessage
	 * Parameter message: The message that was received from the connection.
	 */
	@Override
	public void receivedByteMessage(byte[] message){
		//Only messages of length 2 are handled here.
		if(message != null && message.length == 2){
			//If the message[0] == \x02 the message is for the free drive. message[1] == 1 if zeroize_function was deactivated
			//and message[1] == 2 if zeroize function was activated.
			if(message[0] == Messages.ZEROIZE_MESSAGE){
				if(message[1] == Messages.ZEROIZE_START){
					freeDrivePanel.zeroizeResponseReceived(false);
				}
				else if(message[1] == Messages.ZEROIZE_END){
					freeDrivePanel.zeroizeResponseReceived(true);
				}
			}
			//If the message[0] == '\u0007' it was sent from the controller when an error occured.
			//If message[1] == '\u0000', some other error occured. If message[1]
			//== '\u0001', it could not connect to the FTS.
			else if(message[0] == Messages.CONNECTION_STATUS_MESSAGE){
				if(message[1] == Messages.CONNECTION_GENERAL_ERROR){
					startNewURConnection();
					closeLoadingMessage();
					
					createMessageDialog("Warning", "An error occured during operation. Please check the Log tab in the Program Robot window.");
					
					freeDrivePanel.noFTSMessageReceived();
				}else if(message[1] == Messages.CONNECTION_NO_FTS){
					startNewURConnection();
					closeLoadingMessage();
					
					createMessageDialog("Warning", "Could not connect to the force-torque sensor. Please check the settings in the PelveNex Essentials window in the Installation tab.");
					
					freeDrivePanel.noFTSMessageReceived();
				}
			}
		}
		
		//If any other message string was received, it is ignored
	}
	
	/* (non-Javadoc)
	 * URControllerCommand
	 * Parameter dataEntry: The data entry of the RT_DATA enumeration.
	 * Parameter value: The new value for the given data entry. 
	 */
	@Override
	public void URControllerCommand(ControllerRTStreamListener.RT_DATA dataEntry, double value){
		if (dataEntry == ControllerRTStreamListener.RT_DATA.PROGRAM_STATE){
			if (freeDrivePanel.initialHandshakeCompleted()){
				if (value == 0.0){
					if (!pathPanel.isRecording()){
						resetOverlay(true);
					}
				}
			}
		}
	}
}
