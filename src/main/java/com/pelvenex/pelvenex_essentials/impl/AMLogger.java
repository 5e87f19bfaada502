package com.pelvenex.pelvenex_essentials.impl;

import java.util.logging.Logger;

/** Implements a logger according to the singleton pattern. 
 *  This class is used to log debug informations. Logging is currently disabled.
 *  <br>
 *  <br>
 *  <b>Methods/functions:</b>
 *  <br>
 *  getInstance, logInfo, writeScriptFile
 *  <br>
 **/
public class AMLogger 
{
	/**
	 * Created on first getInstance call and kept for the lifetime of the class.
	 */
	private static AMLogger loggerInstance;
	
	private static Logger logger; //logging class
	
	private static final String LOG_FILE_PATH = "/home/ur/Desktop/";
	private static final boolean LOG_DATA = false;
	
	/** Constructs a logger. 
	 *  This method is private, there is a public one to get an instance of this class (singleton pattern).
	 **/
	private AMLogger()
	{
			
	}
	
	/** Returns an instance of this class according to the singleton pattern. 
	 **/
	public synchronized static AMLogger getInstance()
	{
		// Lazy creation is guarded by the synchronized method, so concurrent first calls still
		// share one instance.
		if(loggerInstance == null)
		{
			loggerInstance = new AMLogger();
		}
		return loggerInstance;
	}
	
	/** Logs the given string for debug purposes. Does nothing while logging is disabled.
	 *  @param message The information to store. 
	 **/
	public void logInfo(String message)
	{
	}
	
	/** Writes a complete script file for debugging purposes. Does nothing while logging is disabled.
	 * @param file File name
	 * @param fileContent File content
	 */
	public void writeScriptFile(String file, String fileContent)
	{
	}
}
