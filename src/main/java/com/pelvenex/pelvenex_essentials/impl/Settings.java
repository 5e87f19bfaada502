package com.pelvenex.pelvenex_essentials.impl;

/**
 * Each constant below serves as both an HTML element id and a DataModel key. Changing a value
 * breaks that binding and leaves values saved under the old key unread.
 */
public class Settings {
	
	//GUI element ids and data model keys
	public static final String ID_LOGO_HEADLINE = "headingLogo"; //logo at header
	public static final String ID_IMAGE_FTS = "mounting_image"; //mounting image of FTS
	public static final String ID_CHOOSE_FTS = "chooseFTS"; //select FTS
	public static final String ID_LABEL_MOUNTING_X = "mounting_label_x"; //mounting position label x
	public static final String ID_LABEL_MOUNTING_Y = "mounting_label_y"; //mounting position label y
	public static final String ID_LABEL_MOUNTING_Z = "mounting_label_z"; //mounting position label z
	public static final String ID_LABEL_MOUNTING_RX = "mounting_label_rx"; //mounting position label rx
	public static final String ID_LABEL_MOUNTING_RY = "mounting_label_ry"; //mounting position label ry
	public static final String ID_LABEL_MOUNTING_RZ = "mounting_label_rz"; //mounting position label rz
	public static final String ID_MOUNTING_X = "mountingX";
	public static final String ID_MOUNTING_Y = "mountingY";
	public static final String ID_MOUNTING_Z = "mountingZ";
	public static final String ID_MOUNTING_RX = "mountingRX";
	public static final String ID_MOUNTING_RY = "mountingRY";
	public static final String ID_MOUNTING_RZ = "mountingRZ";
	public static final String ID_IP = "ip_address";
	public static final String ID_PORT = "port";
	
	public static final String ID_IP_LABEL = "ip_label";
	public static final String ID_PORT_LABEL = "port_label";
	public static final String ID_IP_STATUS = "ip_status";
	
	public static final String ID_SLOW_SPEED_POS = "slowSpeed_pos";
	public static final String ID_SLOW_SPEED_ORI = "slowSpeed_ori";
	public static final String ID_FAST_SPEED_POS = "fastSpeed_pos";
	public static final String ID_FAST_SPEED_ORI = "fastSpeed_ori";
	public static final String ID_IMAGE_SPEED = "speed_image"; //icon of speed
	
	/**
	 * Keys read and written only through the contribution's public methods, not through fields on
	 * this screen.
	 */
	public static final String AXIS_CONFIGURATION = "axisConfiguration";
	public static final String MOVEMENT_SPEED = "movementSpeed";
	public static final String RESTRICT_MOTION = "restrictMotion";
	public static final String X_MESSAGE = "xMessage";
	public static final String STATE_PUBLISHER_IP = "statePublisherIP";
	
	//supported force torque sensors with their display names
	public enum FTS {
		/**
		 * Default when no sensor has been chosen. It disables the IP, port and mounting inputs.
		 */
		NO_FTS("Built-in UR"),
		ATI_6DFTS("ATI 6D Force Torque Sensors"),
		ATI_AXIA80("ATI Axia80"),
		ONROBOT_HEX("OnRobot HEX-E/H"),
		OPTOFORCE_HEX70("Optoforce HEX-70-XE/HEX-E"),
		ROBOTIQ_FT300("Robotiq FT150/FT300"),
		WEISS_KMS40("Weiss Robotics KMS40");
		
		private String ftsName;
		
		FTS(String ftsName) {
			this.ftsName = ftsName;
		}
		
		//get the String of the FTS name
		public String getFTSName() {
			return this.ftsName;
		}
	}
	
}
