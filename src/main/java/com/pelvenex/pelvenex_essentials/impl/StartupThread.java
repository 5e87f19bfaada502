/*
 * Runs once on its own thread to install and launch an overlay program. It polls a local TCP port
 * until a connection succeeds, waits a fixed delay, creates the installation folders, unpacks
 * bundled resource folders only into folders it just created, copies three bundled files, marks
 * the uninstall script executable and starts the overlay jar in a separate java process. The
 * child's output and error streams are handed to two started ReadStream objects, and registered
 * listeners are told the overlay started. overlayProcess is kept so that killOverlayProcess can
 * stop the child later.
 */
package com.pelvenex.pelvenex_essentials.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class StartupThread implements Runnable
{

	private final String ADDRESS = "127.0.0.1";
	private final int PORT = 29999;
	/**
	 * Pause in milliseconds between connection attempts in waitForPolyScopeToLoad.
	 */
	private final long SCAN_INTERVALL = 1000;
	private final String INSTALLATION_PATH = "/root/PelveNex_Overlay/";
	private final long STARTUP_DELAY = 17*1000; // delay of the overlay start after PolyScope is reachable
	private Process overlayProcess;
	
	/**
	 * Only listeners added before run reaches the launch step receive overlayStarted.
	 */
	private List<StartupThreadListener> listeners = new ArrayList<StartupThreadListener>();
	
	public void run()
	{
		AMLogger.getInstance().logInfo("Startup thread initialized");
		
		// Blocks until the port accepts a connection, with no timeout.
		waitForPolyScopeToLoad();
		try {
			// An interrupt only ends the delay early; installation still continues.
			Thread.sleep(STARTUP_DELAY); // delay start of overlay
		} catch (InterruptedException e) {
			AMLogger.getInstance().logInfo(e.getMessage());
		}
		
		AMLogger.getInstance().logInfo("Install overlay");
		
		// create necessary folders, contents are only copied into newly created folders
		createFolder(INSTALLATION_PATH);
		// On a second start, images/ already exists, so createFolder returns false and
		// copyDirectories is skipped, which keeps any changes made inside it.
		if(createFolder(INSTALLATION_PATH + "images/"))
			copyDirectories("images", INSTALLATION_PATH);
		
		if(createFolder(INSTALLATION_PATH + "data/"))
			copyDirectories("data", INSTALLATION_PATH);
		
		if(createFolder(INSTALLATION_PATH + "videos/"))
			copyDirectories("videos", INSTALLATION_PATH);
		
		// copy files from internal resource directory to the external 
		try {
			// These three files are copied on every start and overwrite existing copies; if one
			// copy throws, the later ones in this block are skipped.
			copyFile("/PelveNex_Overlay.jar", 			INSTALLATION_PATH + "PelveNex_Overlay.jar");
			copyFile("/uninstall.sh", 					INSTALLATION_PATH + "uninstall.sh");
			copyFile("/ChangeLog.txt", 					INSTALLATION_PATH + "ChangeLog.txt");
		} catch (Exception e) {
			e.printStackTrace();
			AMLogger.getInstance().logInfo("Could not extract and copy files during installation: " + e.getMessage());
		}
		File scriptFile = new File(INSTALLATION_PATH + "uninstall.sh");
		// Only the uninstall script gets the executable bit; the jar is started through java -jar
		// and needs none.
		if(scriptFile.exists())
			scriptFile.setExecutable(true);
	
		try 
		{
			// exec splits this single command string on whitespace, so the installation path must
			// not contain spaces.
			overlayProcess = Runtime.getRuntime().exec("java -jar " + INSTALLATION_PATH + "PelveNex_Overlay.jar");
			ReadStream inputStream = new ReadStream("stdin", overlayProcess.getInputStream ());
			ReadStream errorStream = new ReadStream("stderr", overlayProcess.getErrorStream ());
			inputStream.start ();
			errorStream.start ();
			// Listeners get true as soon as exec returns; if exec throws, no notification is sent.
			notifyListeners_OverlayStart(true);
			AMLogger.getInstance().logInfo("Overlay started");
		} 
		catch (IOException e) 
		{
			AMLogger.getInstance().logInfo("Couldn't start overlay in new process: " + e.getMessage() );
		}
		
		AMLogger.getInstance().logInfo("Startup thread ends operation");
	}
	
	public void addListener(StartupThreadListener listener){ listeners.add(listener); }
	
	private void notifyListeners_OverlayStart(boolean ovlIsRunning)
	{
		for(StartupThreadListener e : listeners)
		{
			e.overlayStarted(ovlIsRunning);
		}		
	}
	
	private void waitForPolyScopeToLoad()
	{
		AMLogger.getInstance().logInfo("Wait for start of PolyScope");
		boolean PolyScopeClosed = true;

		while(PolyScopeClosed)
		{
			boolean portIsOpen = false;

			try
			{
				// A successful connect is the only readiness signal; the socket is closed at once
				// without sending data.
				Socket ServerSok = new Socket(ADDRESS, PORT);
				portIsOpen = true;
				ServerSok.close();
			} 
			catch(Exception e)
			{
				//port not open yet
			}

			if (portIsOpen)
			{
				PolyScopeClosed = false;
			}
			else
			{
				AMLogger.getInstance().logInfo("Port " + PORT + " closed");
				try 
				{
					Thread.sleep(SCAN_INTERVALL);
				}
				catch(InterruptedException ex) 
				{
					// An interrupt only cuts one wait short; the loop keeps polling.
					ex.printStackTrace();
				}
			}
		}
		
		AMLogger.getInstance().logInfo("Port " + PORT + " open => PolyScope started");
	}
	private boolean createFolder(String folderPath)
	{
		boolean folderCreated = false;
		File folder = new File(folderPath);
		// folderCreated reports that creation was attempted, not that mkdir succeeded; mkdir
		// creates only the last path element, so run creates INSTALLATION_PATH first.
		if(!folder.exists() || !folder.isDirectory())
		{
			folder.mkdir();
			folderCreated = true;
			AMLogger.getInstance().logInfo("Folder " + folderPath + " created");
		}
		return folderCreated;
	}
	
		
	private void copyDirectories(String sourceDirectory, String destinationDirectory)
	{
		//find the working directory of the code source location
		File codeLocation = new File(Activator.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		// The code location is a file when the bundle is packaged as a jar; otherwise nothing is
		// copied.
		if(codeLocation.isFile()) //we are running in a jar file
		{
			JarFile jar = null;
			try {
				jar = new JarFile(codeLocation);
			} catch (IOException e1) {
				AMLogger.getInstance().logInfo(e1.getMessage());
				e1.printStackTrace();
			}
			Enumeration<JarEntry> en = jar.entries(); //gives ALL entries in jar
			while(en.hasMoreElements()) 
			{
			    JarEntry entry = en.nextElement();
			    // Only file entries under sourceDirectory/ are copied, keeping their jar path
			    // below destinationDirectory; for example, entry images/logo.png becomes
			    // INSTALLATION_PATH/images/logo.png.
			    if(entry.getName().startsWith(sourceDirectory + "/") && !entry.isDirectory())
			    {
			    	File files = new File(destinationDirectory + File.separator + entry.getName());
			    	AMLogger.getInstance().logInfo("File " + entry.getName() + " created");
			    	
				    try 
				    {
				    	InputStream res = jar.getInputStream(entry);
				    	FileOutputStream out = new FileOutputStream(files);
				    	byte[] buffer = new byte[4096];
				    	int readBytes = 0;
				    	// Copies in 4096-byte chunks until read returns -1 at the end of the
				    	// entry.
				    	while ((readBytes = res.read(buffer)) != -1)
				        out.write(buffer, 0, readBytes);
				    	out.close();
						res.close();
					} 
				    catch (IOException e) 
				    {
				    	AMLogger.getInstance().logInfo(e.getMessage());
						e.printStackTrace();
					}
			    }
			}
			try {
				jar.close();
			} catch (IOException e) {
				AMLogger.getInstance().logInfo(e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	private void copyFile(String sourceFile, String targetFile) throws Exception
	{
		// The leading '/' makes the name absolute, so it is resolved from the classpath root
		// rather than from Activator's package.
		InputStream res = Activator.class.getResourceAsStream(sourceFile);
		FileOutputStream out = new FileOutputStream(new File(targetFile));
		byte[] buffer = new byte[4096];
		int readBytes = 0;
		while ((readBytes = res.read(buffer)) != -1)
			out.write(buffer, 0, readBytes);
		
		AMLogger.getInstance().logInfo("File " + targetFile + " created"); 
		
		out.close();
		res.close(); 
	}
	
	public void killOverlayProcess()
	{
		// Does nothing until run has launched the child; destroy asks the child process to
		// terminate.
		if(overlayProcess != null)
		{
			AMLogger.getInstance().logInfo("Overlay process killed");
			overlayProcess.destroy();
		}
	}
}
