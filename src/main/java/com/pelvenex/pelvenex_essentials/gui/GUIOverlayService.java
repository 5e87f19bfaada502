package com.pelvenex.pelvenex_essentials.gui;

import com.pelvenex.pelvenex_essentials.impl.Activator;
import com.ur.urcap.api.contribution.toolbar.ToolbarConfiguration;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Toolbar service that copies the bundle's "videos" folder into INSTALLATION_PATH each time a
 * toolbar is created, and then builds the overlay contribution.
 */
public class GUIOverlayService implements SwingToolbarService {

	// Path to where the additional files are stored.
	public static final String INSTALLATION_PATH = "/programs/PelveNex_Overlay/";
	public static final String RELATIVE_PATH_IMAGES = "/images/";
	public static final String RELATIVE_PATH_ICONS = "/icons/";
	public static final String RELATIVE_PATH_GUI_ELEMENTS = "/guiElements/";
	public static final String RELATIVE_PATH_SCRIPTS = "/scripts/";
	public static final String RELATIVE_PATH_VIDEOS = "/videos/";
	public static final String RELATIVE_PATH_DATA = "/data/";
	
	public static final String URP_SAVE_PATH = "/programs";
	
	/**
	 * Returns the icon that is to be used
	 */
	@Override
	public Icon getIcon() {
		return new ImageIcon(getClass().getResource("/icons/ToolbarLogo.png"));
	}

	/**
	 * Sets the height of the toolbar
	 */
	@Override
	public void configureContribution(ToolbarConfiguration configuration) {
		configuration.setToolbarHeight(400);
	}
	
	/**
	 * Gets called when the toolbar is being created
	 */
	@Override
	public SwingToolbarContribution createToolbar(ToolbarContext context) {
		// Start data installation
		installData();
		// Create the overlay contribution
		return new GUIOverlayContribution(context);
	}
	
	private void installData() {	
		// Create all required directories.
		createFolder(INSTALLATION_PATH);
		// The parent folder has to be created first, because createFolder uses mkdir, which
		// creates only one level.
		createFolder(INSTALLATION_PATH + "videos/");
		
		/* Copy all required files from the Jar file.
		 * All files in a given directory of the program installation directory that are not included in the Jar file will be deleted.
		 */
		copyDirectories("videos", INSTALLATION_PATH);
	}
	
	/**
	 * Creates a given folder. If the folder already exist nothing happens. Note that only a single folder can be created. Function needs to be called for each folder seperately.
	 * @param folder	-	path to the folder
	 * @return			-	returns true if a new directory has been created, else false
	 */
	private boolean createFolder(String folder) {
		boolean folderCreated = false;
		File directory = new File(folder);
		// This branch also runs when a plain file already occupies the path.
		if (!directory.exists() || !directory.isDirectory()) {
			directory.mkdir();
			folderCreated = true;
			System.out.println("Folder " + folder + " created");
		}
		return folderCreated;
	}

	/**
	 * Copies the files in a given directory (directory in the Jar/Bundle).
	 * @param directory	-	path from the Jar/Bundle to the required location
	 */
	@SuppressWarnings("resource")
	private void copyDirectories(String directory, String destinationDirectory) {  
		// Get the URcap Jar file to extract the required files later
		File jarFile = new File(Activator.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		// If the code source is a directory rather than a jar, nothing is copied and nothing is
		// deleted.
		if (jarFile.isFile()) {
			JarFile jar = null;
			try {
				jar = new JarFile(jarFile);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			Enumeration<JarEntry> entries = jar.entries();
			// Go through all files in the jar file and if they are in the correct directory copy them to the installation path. 
			while (entries.hasMoreElements()) {
				JarEntry jarEntry = entries.nextElement();
				// Ignore directories
				if (jarEntry.getName().startsWith(directory + "/") && !jarEntry.isDirectory()) {
					// INSTALLATION_PATH already ends in '/', so this yields e.g.
					// "/programs/PelveNex_Overlay//videos/a.mp4", which File reduces to a single
					// slash.
					File file = new File(destinationDirectory + File.separator + jarEntry.getName());
					// Existing files are never overwritten, so a file that changed in the jar but
					// kept its name keeps its old content.
					if (!file.exists() && !file.isDirectory()) {
						System.out.println("File to copy " + file.getName());
						// Copy the file to the program directory; both streams are closed also when
						// the copy fails
						try (InputStream inputStream = jar.getInputStream(jarEntry);
								FileOutputStream outputStream = new FileOutputStream(file)) {
							byte[] buffer = new byte[4096];
							int bytesRead = 0;
							while ((bytesRead = inputStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, bytesRead);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Delete old files in the installation directory
			File destination = new File(INSTALLATION_PATH + directory);
			File[] destinationList = destination.listFiles();
			// If the directory cannot be listed, this will be null
			if (destinationList != null) {
				for (int i = 0; i < destinationList.length; i++) {
					File file = destinationList[i];
					boolean fileExists = false;
					// An Enumeration cannot be rewound, so the jar entries are read again for
					// every local file, giving files × entries comparisons.
					entries = jar.entries();
					while (entries.hasMoreElements()) {
						JarEntry jarEntry = entries.nextElement();
						if (jarEntry.getName().startsWith(directory + "/") && jarEntry.getName().equals(directory + "/" + file.getName())) {
							fileExists = true;
						}
					}
					if (!fileExists) {
						file.delete();
					}
				}
			}
			try {
				jar.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
