/*
 * Backs an installation screen where the user picks a force torque sensor and edits its mounting
 * pose, IP address, port and slow and fast speed values, keeping each value in the DataModel.
 * openView fills the sensor list, copies model values into the fields through loadSettings, loads
 * images and shows the IP status. Each change handler parses its field and passes the result to a
 * setter, which stores it and writes it back to the field; closeView does the same for every field
 * through storeSettings. Text that does not parse falls back to the stored value, and an IP
 * address is stored only when isIPAddressValid accepts it. configureGUIForFTS enables or disables
 * the network and mounting controls for the chosen sensor, and public getters and setters for
 * further keys touch only the model.
 */
package com.pelvenex.pelvenex_essentials.impl;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Created by OverlayInstallationNodeService with the node's DataModel; apart from the list-ready
 * flag, the model is the only state these methods share.
 */
public class OverlayInstallationNodeContribution implements InstallationNodeContribution {

	/**
	 * The leading slash makes Class.getResource resolve each image name from the classpath root
	 * rather than from this class's package.
	 */
	private final String PATH_IMAGES = "/com/pelvenex/pelvenex_essentials/impl/images/";
	/**
	 * Persistent key-value store for every setting; all getters and setters use Settings constants
	 * as keys, the same ids that name the page elements.
	 */
	private DataModel model;
	
	/**
	 * Each annotated field is bound to the page element whose id is the given Settings constant.
	 */
	@Label(id = Settings.ID_IMAGE_FTS) 
	private LabelComponent mountingImage;
	@Label(id = Settings.ID_IMAGE_SPEED) 
	private LabelComponent speedImage;
	@Label(id = Settings.ID_LOGO_HEADLINE) 
	private LabelComponent logoHeadline;
	@Select(id = Settings.ID_CHOOSE_FTS)
	private SelectDropDownList ftsDropDownList;
	
	@Label(id = Settings.ID_LABEL_MOUNTING_X) 
	private LabelComponent mountingX_Label;
	@Label(id = Settings.ID_LABEL_MOUNTING_Y) 
	private LabelComponent mountingY_Label;
	@Label(id = Settings.ID_LABEL_MOUNTING_Z) 
	private LabelComponent mountingZ_Label;
	@Label(id = Settings.ID_LABEL_MOUNTING_RX) 
	private LabelComponent mountingRX_Label;
	@Label(id = Settings.ID_LABEL_MOUNTING_RY) 
	private LabelComponent mountingRY_Label;
	@Label(id = Settings.ID_LABEL_MOUNTING_RZ) 
	private LabelComponent mountingRZ_Label;
	
	@Input(id = Settings.ID_MOUNTING_X)
	private InputTextField mountingX_TextField;
	@Input(id = Settings.ID_MOUNTING_Y)
	private InputTextField mountingY_TextField;
	@Input(id = Settings.ID_MOUNTING_Z)
	private InputTextField mountingZ_TextField;
	@Input(id = Settings.ID_MOUNTING_RX)
	private InputTextField mountingRX_TextField;
	@Input(id = Settings.ID_MOUNTING_RY)
	private InputTextField mountingRY_TextField;
	@Input(id = Settings.ID_MOUNTING_RZ)
	private InputTextField mountingRZ_TextField;
	
	@Input(id = Settings.ID_IP)
	private InputTextField ip_TextField;
	@Input(id = Settings.ID_PORT)
	private InputTextField port_TextField;
	
	@Label(id = Settings.ID_IP_LABEL) 
	private LabelComponent ip_Label;
	@Label(id = Settings.ID_PORT_LABEL) 
	private LabelComponent port_Label;
	@Label(id = Settings.ID_IP_STATUS) 
	private LabelComponent ipStatus_Label;
	
	@Input(id = Settings.ID_SLOW_SPEED_POS)
	private InputTextField slowSpeedPos_TextField;
	@Input(id = Settings.ID_SLOW_SPEED_ORI)
	private InputTextField slowSpeedOri_TextField;
	@Input(id = Settings.ID_FAST_SPEED_POS)
	private InputTextField fastSpeedPos_TextField;
	@Input(id = Settings.ID_FAST_SPEED_ORI)
	private InputTextField fastSpeedOri_TextField;
	
	/**
	 * False while openView refills the sensor list, so onFTSChange only reconfigures the screen
	 * and does not write a half-built list's selection into the model.
	 */
	private boolean dropDownListCreated = false;
	
	//constructor
	public OverlayInstallationNodeContribution(DataModel model) {
		this.model = model;
	}
	
	//open the installation node view
	@Override
	public void openView() {
		System.out.println("Installation Node opened");
		
		//fill drop down list
		dropDownListCreated = false;
		// Clearing first keeps each reopening of the view from appending the five names again.
		ftsDropDownList.removeAllItems();
		ftsDropDownList.addItem(Settings.FTS.NO_FTS.getFTSName());
		ftsDropDownList.addItem(Settings.FTS.ATI_AXIA80.getFTSName());
		ftsDropDownList.addItem(Settings.FTS.ONROBOT_HEX.getFTSName());
		ftsDropDownList.addItem(Settings.FTS.OPTOFORCE_HEX70.getFTSName());
		ftsDropDownList.addItem(Settings.FTS.WEISS_KMS40.getFTSName());
		// From here on, selection events write the chosen sensor to the model.
		dropDownListCreated = true;
		
		// Runs after the list is filled, so selectItem can find the stored sensor name among the
		// items.
		loadSettings();
		
		//load logo picture
		if(logoHeadline.getImage() == null)
			loadImage(logoHeadline, PATH_IMAGES + "logo_symbol.png");
		
		//load mounting picture
		if(mountingImage.getImage() == null)
			loadImage(mountingImage, PATH_IMAGES + "mounting_fts.png");
		
		//load speed icon
		if(speedImage.getImage() == null)
			loadImage(speedImage, PATH_IMAGES + "fast_speed_icon.png");
		
		// Reflects the address just loaded, so the status label is correct as soon as the view
		// opens.
		setIPStatusMessage(isIPAddressValid(ip_TextField.getText()));
	}
	
	//close the installation node view
	@Override
	public void closeView() {
		System.out.println("Installation Node closed");
		// Writes every field back to the model. A field whose text is not a number keeps the
		// stored value.
		storeSettings();
	}

	//generate the script
	@Override
	public void generateScript(ScriptWriter writer) {

	}
	
	//load settings from data model to the gui
	private void loadSettings() {
		// With nothing stored, this selects "Built-in UR", the NO_FTS name.
		ftsDropDownList.selectItem(getSelectedFTS());
		mountingX_TextField.setText(String.valueOf(getMountingX()));
		mountingY_TextField.setText(String.valueOf(getMountingY()));
		mountingZ_TextField.setText(String.valueOf(getMountingZ()));
		mountingRX_TextField.setText(String.valueOf(getMountingRX()));
		mountingRY_TextField.setText(String.valueOf(getMountingRY()));
		mountingRZ_TextField.setText(String.valueOf(getMountingRZ()));
		
		ip_TextField.setText(getIPAddress());
		port_TextField.setText(String.valueOf(getPort()));
		
		slowSpeedPos_TextField.setText(String.valueOf(getSlowSpeedPos()));
		slowSpeedOri_TextField.setText(String.valueOf(getSlowSpeedOri()));
		fastSpeedPos_TextField.setText(String.valueOf(getFastSpeedPos()));
		fastSpeedOri_TextField.setText(String.valueOf(getFastSpeedOri()));
		
		// Needed after loading because the enabled state depends on the selection just restored,
		// not on whatever the previous opening left.
		configureGUIForFTS();
	}
	
	//store settings to data model
	private void storeSettings() {
		// Each setter also rewrites its field, so after closing a field typed as "5" reads "5.0".
		setSelectedFTS(String.valueOf(ftsDropDownList.getSelectedItem()));
		// For example, text "abc" with 12.5 stored gives parseDouble 12.5, so the model keeps 12.5
		// and the field shows "12.5".
		setMountingX(parseDouble(mountingX_TextField.getText(), getMountingX()));
		setMountingY(parseDouble(mountingY_TextField.getText(), getMountingY()));
		setMountingZ(parseDouble(mountingZ_TextField.getText(), getMountingZ()));
		setMountingRX(parseDouble(mountingRX_TextField.getText(), getMountingRX()));
		setMountingRY(parseDouble(mountingRY_TextField.getText(), getMountingRY()));
		setMountingRZ(parseDouble(mountingRZ_TextField.getText(), getMountingRZ()));
		
		setIPAddress(ip_TextField.getText());
		// Text such as "49151.0" is not an int, so the stored port is kept.
		setPort(parseInt(port_TextField.getText(), getPort()));
		
		setSlowSpeedPos(parseDouble(slowSpeedPos_TextField.getText(), getSlowSpeedPos()));
		setSlowSpeedOri(parseDouble(slowSpeedOri_TextField.getText(), getSlowSpeedOri()));
		setFastSpeedPos(parseDouble(fastSpeedPos_TextField.getText(), getFastSpeedPos()));
		setFastSpeedOri(parseDouble(fastSpeedOri_TextField.getText(), getFastSpeedOri()));
	}
	
	private void loadImage(LabelComponent labelComponent, String path) {
		// An empty path or missing label skips loading; an IOException from reading is printed and
		// the label keeps its text.
		if(labelComponent != null && !path.equals("")) {
			try { 
				// A space is prepended on every call, so repeated calls would widen the gap;
				// openView calls this only while the label has no image.
				labelComponent.setText(" " + labelComponent.getText());
				labelComponent.setImage(ImageIO.read(this.getClass().getResource(path)));
			} catch (IOException e) { 
				System.out.println("Could not load image from " + path);
				e.printStackTrace();
			}
		}
	}

	//--------------------------- DROP DOWN LIST SELECTION FOR FTS --------------------------------------	
		
	@Select(id = Settings.ID_CHOOSE_FTS)
	public void onFTSChange(SelectEvent event) {

		// Only ON_SELECT writes the choice to the model; other event types fall through to the
		// reconfiguration below.
		if(event.getEvent() == SelectEvent.EventType.ON_SELECT) {
			if(dropDownListCreated) {
				setSelectedFTS(String.valueOf(ftsDropDownList.getSelectedItem()));
			}
		}	
		
		// Runs for every select event, including those ignored above, so the controls always match
		// the list.
		configureGUIForFTS();
	}
	
	private void configureGUIForFTS() {
		
		// String.valueOf turns a null selection into "null", which matches no sensor name, so
		// every network control is disabled and the mounting controls stay enabled.
		String selectedFTS = String.valueOf(ftsDropDownList.getSelectedItem());		
		System.out.println("Selected FTS: " + selectedFTS);
		
		// These sensors get both IP and port; the next branch gives the Weiss sensor an IP field
		// only, and any other name, including "Built-in UR", disables the whole network group.
		if(selectedFTS.equals(Settings.FTS.ATI_6DFTS.getFTSName()) || selectedFTS.equals(Settings.FTS.ONROBOT_HEX.getFTSName())
				 || selectedFTS.equals(Settings.FTS.OPTOFORCE_HEX70.getFTSName())  || selectedFTS.equals(Settings.FTS.ATI_AXIA80.getFTSName()) ) {
			ip_TextField.setEnabled(true);
			port_TextField.setEnabled(true);
			ip_Label.setEnabled(true);
			port_Label.setEnabled(true);
			ipStatus_Label.setEnabled(true);
		} else if(selectedFTS.equals(Settings.FTS.WEISS_KMS40.getFTSName())) {
			ip_TextField.setEnabled(true);
			port_TextField.setEnabled(false);
			ip_Label.setEnabled(true);
			port_Label.setEnabled(false);
			ipStatus_Label.setEnabled(true);
		} else {
			ip_TextField.setEnabled(false);
			port_TextField.setEnabled(false);
			ip_Label.setEnabled(false);
			port_Label.setEnabled(false);
			ipStatus_Label.setEnabled(false);
		}
		
		// Mounting pose and image are disabled only for the built-in choice; every other name,
		// known or not, enables them.
		if(selectedFTS.equals(Settings.FTS.NO_FTS.getFTSName())) {
			mountingX_Label.setEnabled(false);
			mountingY_Label.setEnabled(false);
			mountingZ_Label.setEnabled(false);
			mountingRX_Label.setEnabled(false);
			mountingRY_Label.setEnabled(false);
			mountingRZ_Label.setEnabled(false);
			
			mountingX_TextField.setEnabled(false);
			mountingY_TextField.setEnabled(false);
			mountingZ_TextField.setEnabled(false);
			mountingRX_TextField.setEnabled(false);
			mountingRY_TextField.setEnabled(false);
			mountingRZ_TextField.setEnabled(false);
			mountingImage.setEnabled(false);
		} else {
			mountingX_Label.setEnabled(true);
			mountingY_Label.setEnabled(true);
			mountingZ_Label.setEnabled(true);
			mountingRX_Label.setEnabled(true);
			mountingRY_Label.setEnabled(true);
			mountingRZ_Label.setEnabled(true);
			
			mountingX_TextField.setEnabled(true);
			mountingY_TextField.setEnabled(true);
			mountingZ_TextField.setEnabled(true);
			mountingRX_TextField.setEnabled(true);
			mountingRY_TextField.setEnabled(true);
			mountingRZ_TextField.setEnabled(true);
			mountingImage.setEnabled(true);
		}
	}
	
	//------------------------------------- FTS POSITION ------------------------------------------------
	
	@Input(id = Settings.ID_MOUNTING_X)
	public void onMountingChange_X(InputEvent event) {
		// Non-numeric text leaves the model's old value, which the field then shows again.
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			setMountingX(parseDouble(mountingX_TextField.getText(), getMountingX()));
		}
	}
	
	@Input(id = Settings.ID_MOUNTING_Y)
	public void onMountingChange_Y(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			setMountingY(parseDouble(mountingY_TextField.getText(), getMountingY()));
		}
	}
	
	@Input(id = Settings.ID_MOUNTING_Z)
	public void onMountingChange_Z(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			setMountingZ(parseDouble(mountingZ_TextField.getText(), getMountingZ()));
		}
	}
	
	@Input(id = Settings.ID_MOUNTING_RX)
	public void onMountingChange_RX(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			setMountingRX(parseDouble(mountingRX_TextField.getText(), getMountingRX()));
		}
	}
	
	@Input(id = Settings.ID_MOUNTING_RY)
	public void onMountingChange_RY(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			setMountingRY(parseDouble(mountingRY_TextField.getText(), getMountingRY()));
		}
	}
	
	@Input(id = Settings.ID_MOUNTING_RZ)
	public void onMountingChange_RZ(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			setMountingRZ(parseDouble(mountingRZ_TextField.getText(), getMountingRZ()));
		}
	}
	
	//------------------------------------- IP ADDRESS ------------------------------------------------
	
	@Input(id = Settings.ID_IP)
	public void onIPAddressChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			// An invalid address leaves the model and the field as they are and only sets the
			// status message.
			setIPAddress(ip_TextField.getText());
		}
	}
	
	@Input(id = Settings.ID_PORT)
	public void onPortChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			// Overflowing input such as "99999999999" throws NumberFormatException, so the stored
			// port is kept.
			setPort(parseInt(port_TextField.getText(), getPort()));
		}
	}
	
	//------------------------------------- SPEED ------------------------------------------------------
	
	@Input(id = Settings.ID_SLOW_SPEED_POS)
	public void onSlowSpeedPosChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			// The same fallback applies to all four speed handlers: unparsable text restores the
			// stored speed in the field.
			setSlowSpeedPos(parseDouble(slowSpeedPos_TextField.getText(), getSlowSpeedPos()));
		}
	}

	@Input(id = Settings.ID_SLOW_SPEED_ORI)
	public void onSlowSpeedOriChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			setSlowSpeedOri(parseDouble(slowSpeedOri_TextField.getText(), getSlowSpeedOri()));
		}
	}

	@Input(id = Settings.ID_FAST_SPEED_POS)
	public void onFastSpeedPosChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			setFastSpeedPos(parseDouble(fastSpeedPos_TextField.getText(), getFastSpeedPos()));
		}
	}

	@Input(id = Settings.ID_FAST_SPEED_ORI)
	public void onFastSpeedOriChange(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {				 	 
			setFastSpeedOri(parseDouble(fastSpeedOri_TextField.getText(), getFastSpeedOri()));
		}
	}

	/**
	 * Text that is not a number gives the stored value instead.
	 */
	private double parseDouble(String text, double storedValue) {
		try {
			// Double.parseDouble ignores surrounding whitespace and accepts exponent forms, so "
			// 1e3 " becomes 1000.0 while "1,5" falls back.
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return storedValue;
		}
	}
	
	private int parseInt(String text, int storedValue) {
		try {
			// Integer.parseInt accepts no whitespace or decimal point, so " 80" and "80.0" both
			// fall back.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return storedValue;
		}
	}

	//--------------------------------------- VALIDATE IP ADDRESS -------------------------------------------
	private boolean isIPAddressValid(String ip_address) {
		// Starts true and is cleared by any failing check; the loop never stops early, so every
		// part is examined.
		boolean isValid = true;
		
		// The limit -1 keeps a trailing empty part, so "1.2.3.4." has five parts.
		String[] numbers = ip_address.split("\\.", -1);
		
		// "1.2.3" gives three parts and "1.2.3.4.5" gives five, both rejected here.
		if(numbers.length == 4) {
			for (int i=0; i<numbers.length; i++) {
				// Rejects signs, spaces, empty parts such as "1..2.3" and parts of more than three
				// digits before parseInt is reached.
				if(numbers[i].matches("[0-9]{1,3}")) {
					// At most three digits, so the value is at most 999 and cannot overflow;
					// leading zeros are accepted, "010" reading as 10.
					int number = Integer.parseInt(numbers[i]);
					if(number < 0 || number > 255)
						isValid = false;
				} else {
					isValid = false;
				}
			}
		} else {
			isValid = false;
		}
		
		System.out.println("IP address " + ip_address + " valid: " + isValid);
		
		return isValid;
	}
	
	private void setIPStatusMessage(boolean ipValid) {
		if(ipValid) {
			// An empty text hides the message for a valid address.
			ipStatus_Label.setText("");
		} else {
			ipStatus_Label.setText("Invalid IP address");
		}
	}
	
	//get settings from data model
	
	public String getSelectedFTS() {
		// Each getter returns its default only while the key has not been set in the model.
		return model.get(Settings.ID_CHOOSE_FTS, Settings.FTS.NO_FTS.getFTSName());
	}

	public double getMountingX() {
		// An unset mounting value reads as 0.0 on every axis.
		return model.get(Settings.ID_MOUNTING_X, 0.0);
	}
	
	public double getMountingY() {
		return model.get(Settings.ID_MOUNTING_Y, 0.0);
	}
	
	public double getMountingZ() {
		return model.get(Settings.ID_MOUNTING_Z, 0.0);
	}
	
	public double getMountingRX() {
		return model.get(Settings.ID_MOUNTING_RX, 0.0);
	}
	
	public double getMountingRY() {
		return model.get(Settings.ID_MOUNTING_RY, 0.0);
	}
	
	public double getMountingRZ() {
		return model.get(Settings.ID_MOUNTING_RZ, 0.0);
	}
	
	public String getIPAddress() {
		// This default passes isIPAddressValid, so a fresh installation shows no error.
		return model.get(Settings.ID_IP, "172.30.1.205");
	}
	
	public int getPort() {
		// Port default when none has been stored.
		return model.get(Settings.ID_PORT, 49151);
	}
	
	public double getSlowSpeedPos() {
		// Slow defaults are half the fast ones: 50.0 against 100.0 for position, 25.0 against 50.0
		// for orientation.
		return model.get(Settings.ID_SLOW_SPEED_POS, 50.0);
	}
	
	public double getSlowSpeedOri() {
		return model.get(Settings.ID_SLOW_SPEED_ORI, 25.0);
	}
	
	public double getFastSpeedPos() {
		return model.get(Settings.ID_FAST_SPEED_POS, 100.0);
	}
	
	public double getFastSpeedOri() {
		return model.get(Settings.ID_FAST_SPEED_ORI, 50.0);
	}
	
	public boolean[] getAxisConfiguration() {
		// A new array of six false values is built as the default on each call.
		return model.get(Settings.AXIS_CONFIGURATION, new boolean[6]);
	}

	public String getMovementSpeed() {
		// Default is the text "Slow" while unset.
		return model.get(Settings.MOVEMENT_SPEED, "Slow");
	}
	
	public boolean getRestrictMotion() {
		return model.get(Settings.RESTRICT_MOTION, false);
	}
	
	public int getXMessage() {
		// Defaults to 10 while unset.
		return model.get(Settings.X_MESSAGE, 10);
	}
	
	public String getStatePublisherIp() {
		// Default address used until setStatePublisherIp stores a valid one.
		return model.get(Settings.STATE_PUBLISHER_IP, "172.30.1.11");
	}
	
	//set settings in data model
	
	private void setSelectedFTS(String selectedFTS) {
		// Model first, then the list, so the stored name and the shown selection agree even when
		// the list was not the source.
		model.set(Settings.ID_CHOOSE_FTS, selectedFTS);
		ftsDropDownList.selectItem(selectedFTS);
	}
	
	private void setMountingX(double mountingX) {
		// Each screen setter stores first and then rewrites its field in String.valueOf form, so
		// the field shows exactly what the model holds.
		model.set(Settings.ID_MOUNTING_X, mountingX);
		mountingX_TextField.setText(String.valueOf(mountingX));
	}
	
	private void setMountingY(double mountingY) {
		model.set(Settings.ID_MOUNTING_Y, mountingY);
		mountingY_TextField.setText(String.valueOf(mountingY));
	}
	
	private void setMountingZ(double mountingZ) {
		model.set(Settings.ID_MOUNTING_Z, mountingZ);
		mountingZ_TextField.setText(String.valueOf(mountingZ));
	}
	
	private void setMountingRX(double mountingRX) {
		model.set(Settings.ID_MOUNTING_RX, mountingRX);
		mountingRX_TextField.setText(String.valueOf(mountingRX));
	}
	
	private void setMountingRY(double mountingRY) {
		model.set(Settings.ID_MOUNTING_RY, mountingRY);
		mountingRY_TextField.setText(String.valueOf(mountingRY));
	}
	
	private void setMountingRZ(double mountingRZ) {
		model.set(Settings.ID_MOUNTING_RZ, mountingRZ);
		mountingRZ_TextField.setText(String.valueOf(mountingRZ));
	}
	
	private void setIPAddress(String ipAddress) {
		// Validation runs before storing, so the model only ever holds an address of four parts
		// from 0 to 255.
		boolean ipValid = isIPAddressValid(ipAddress);
		if(ipValid) {
			model.set(Settings.ID_IP, ipAddress);
			ip_TextField.setText(ipAddress);
		}
		// Runs for valid and invalid input alike, so a corrected address clears an earlier error.
		setIPStatusMessage(ipValid);			
	}
	
	private void setPort(int port) {
		// Stores whatever int parseInt produced, with no check on the range.
		model.set(Settings.ID_PORT, port);
		port_TextField.setText(String.valueOf(port));
	}
	
	private void setSlowSpeedPos(double slowSpeedPos) {
		model.set(Settings.ID_SLOW_SPEED_POS, slowSpeedPos);
		slowSpeedPos_TextField.setText(String.valueOf(slowSpeedPos));
	}
	
	private void setSlowSpeedOri(double slowSpeedOri) {
		model.set(Settings.ID_SLOW_SPEED_ORI, slowSpeedOri);
		slowSpeedOri_TextField.setText(String.valueOf(slowSpeedOri));
	}
	
	private void setFastSpeedPos(double fastSpeedPos) {
		model.set(Settings.ID_FAST_SPEED_POS, fastSpeedPos);
		fastSpeedPos_TextField.setText(String.valueOf(fastSpeedPos));
	}
	
	private void setFastSpeedOri(double fastSpeedOri) {
		model.set(Settings.ID_FAST_SPEED_ORI, fastSpeedOri);
		fastSpeedOri_TextField.setText(String.valueOf(fastSpeedOri));
	}
	
	public void setAxisConfiguration(boolean[] configuration) {
		// Like the next three setters, this writes only to the model and leaves the page alone.
		model.set(Settings.AXIS_CONFIGURATION, configuration);
	}
	
	public void setMovementSpeed(String movementSpeed) {
		model.set(Settings.MOVEMENT_SPEED, movementSpeed);
	}
	
	public void setRestrictMotion(boolean restrictMotion) {
		model.set(Settings.RESTRICT_MOTION, restrictMotion);
	}
	
	public void setXMessage(int number) {
		model.set(Settings.X_MESSAGE, number);
	}
	
	public void setStatePublisherIp(String ipAddress) {
		// Uses the same four-part check as the screen address, but an invalid value is dropped
		// without any status message.
		boolean ipValid = isIPAddressValid(ipAddress);
		if(ipValid) {
			model.set(Settings.STATE_PUBLISHER_IP, ipAddress);
		}
	}
}
