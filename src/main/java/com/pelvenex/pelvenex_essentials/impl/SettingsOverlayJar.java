/*
 * Reads and writes one XML properties file at a fixed path through a single shared instance. Each
 * write first loads the whole file with loadSettings, puts the new values over it and then
 * rewrites the entire file, so keys not being set are kept. When the file is missing or cannot be
 * parsed, loadSettings returns an empty Properties, so the next write replaces the file with only
 * the new keys.
 */
package com.pelvenex.pelvenex_essentials.impl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public class SettingsOverlayJar {
	
	//The singleton instance of the settings class
	private static SettingsOverlayJar settings;
	
	private final static String PATH_TO_CONFIG = "/root/PelveNex_Overlay/data/config.properties";
	
	private SettingsOverlayJar() {
		super();
	}
	
	public static synchronized SettingsOverlayJar getInstance() {
		if(settings == null)
			settings = new SettingsOverlayJar();
		return settings;
	}

	public void setProperty(String key, String value) {
		// A null or empty key or a null value makes the call return without reading or writing the
		// file.
		if(key == null || key.equals("") || value == null)
			return;
		
		Properties attributes = loadSettings();
		
		attributes.setProperty(key, value);
		
		try {
			FileOutputStream out = new FileOutputStream(PATH_TO_CONFIG);
			// storeToXML writes every property, old and new, together with the given comment line.
			attributes.storeToXML(out, "Settings for the overlay and GUI");
			out.close();
		} catch (IOException e) {
			AMLogger.getInstance().logInfo("Could not store the xml configuration file in " + PATH_TO_CONFIG + "");
		}
	}
	
	public void setProperties(Map<String, String> properties) {
		if(properties == null || properties.isEmpty())
			return;
		
		Properties attributes = loadSettings();
		for(Map.Entry<String, String> e : properties.entrySet()) {				
			// A key already in the file takes the value from the map; other keys in the file stay
			// as they were.
			attributes.setProperty(e.getKey(), e.getValue());
		}
		
		try {
			FileOutputStream out = new FileOutputStream(PATH_TO_CONFIG);
			attributes.storeToXML(out, "Settings for the overlay and GUI");
			out.close();
		} catch (IOException e) {
			AMLogger.getInstance().logInfo("Could not store the xml configuration file in " + PATH_TO_CONFIG + "");
		}
	}

	public Properties loadSettings() {
		Properties attributes = new Properties();
		// The stream is closed also when the file cannot be parsed.
		try (FileInputStream in = new FileInputStream(PATH_TO_CONFIG)) {
			attributes.loadFromXML(in);
		} catch (FileNotFoundException e) {
			AMLogger.getInstance().logInfo("Could not load the xml configuration file from " + PATH_TO_CONFIG + "");
		} catch (IOException e) {
			AMLogger.getInstance().logInfo("Could not load the xml configuration file from " + PATH_TO_CONFIG + "");
		}
		
		return attributes;
	}
}
