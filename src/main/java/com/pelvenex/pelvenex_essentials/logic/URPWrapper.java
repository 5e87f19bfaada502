package com.pelvenex.pelvenex_essentials.logic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Converts recorded joint states into URScript point sequences and, when saving is enabled,
 * .script files plus a gzip-compressed .urp program that includes them.
 */
public class URPWrapper {
	
	private List<URControllerDataStream> recordedState;
	private File storagePath;
	private double timeDifference = 0.002;
	private int numberScriptFiles = 1;
	private boolean saveFiles = false;
	
	private boolean scriptCreationSuccessful = false;
	private boolean urpCreationSuccessful = false;
	
	private List<String> scriptFiles_Include = new ArrayList<String>();
	private List<String> scriptFiles_Content = new ArrayList<String>();
	
	private static final double ACCELERATION = 2;
	private static final double VELOCITY = 0.1;
	private static final String SCRIPT_FORMAT_SERVOJ = "servoj([JOINT0, JOINT1, JOINT2, JOINT3, JOINT4, JOINT5], ACCELERATION, VELOCITY, TIME_DIFFERENCE)";
	private static final String SCRIPT_FORMAT_MOVEJ = "movej([JOINT0, JOINT1, JOINT2, JOINT3, JOINT4, JOINT5], ACCELERATION, VELOCITY, TIME_DIFFERENCE)";
	private static final String SCRIPT_FORMAT_LOOP = "\nservoj_i = 42\nwhile (servoj_i > 0):\n    POINT\n    servoj_i = servoj_i - 1\nend\n";
	private static final String SCRIPT_FORMAT_ROBOT = "def INROP():\n    def playPoints():\n\nPOINTSEQUENCE\n\n    end\n\n    playPoints()\nend\n\n";
	private static final String INCLUDE_SCRIPT_FORMAT = "\n<gui.program.ScriptNode serialization=\"custom\">\n  <javax.swing.tree.DefaultMutableTreeNode>\n    <default>\n      <allowsChildren>true</allowsChildren>\n      <parent class=\"gui.program.MainProgram\" reference=\"../../../../../../..\"/>\n    </default>\n    <object-array/>\n  </javax.swing.tree.DefaultMutableTreeNode>\n  <gui.program.ScriptNode>\n    <default>\n      <cacheIsPolluted>false</cacheIsPolluted>\n      <type>1</type>\n      <cachedFileContents></cachedFileContents>\n      <expressionBranchNode>\n        <exprNodes/>\n      </expressionBranchNode>\n      <scriptFile>SCRIPTPATH</scriptFile>\n    </default>\n  </gui.program.ScriptNode>\n</gui.program.ScriptNode>\n";
	private static final String ROBOT_CB3_VERSION_FORMAT = "\n<project__name>Polyscope</project__name>\n<major__version>3</major__version>\n<minor__version>0</minor__version>\n<svn__revision>14989</svn__revision>\n<build__date>Jan 01 2015, 12:01:32</build__date>\n";
	/**
	 * Static and not final, so this setting is shared by all instances.
	 */
	private static boolean BEFORE_START_WRAPPER_NEEDED = false;
	private static final String URP_FILE_FORMAT = "<gui.program.ProgramRootNode serialization=\"custom\">\n  <javax.swing.tree.DefaultMutableTreeNode>\n    <default>\n      <allowsChildren>true</allowsChildren>\n      <children>\n        BEFORE_START_WRAPPER\n        <gui.program.MainProgram serialization=\"custom\">\n          <javax.swing.tree.DefaultMutableTreeNode>\n            <default>\n              <allowsChildren>true</allowsChildren>\n              <children>\n                SCRIPTS\n              </children>\n              <parent class=\"gui.program.ProgramRootNode\" reference=\"../../../../../../..\"/>\n            </default>\n            <object-array/>\n          </javax.swing.tree.DefaultMutableTreeNode>\n          <gui.program.MotionDefiningNode>\n            <default>\n              <cartesianAcceleration>1.2</cartesianAcceleration>\n              <cartesianSpeed>0.25</cartesianSpeed>\n              <jointAcceleration>1.3962634015954636</jointAcceleration>\n              <jointSpeed>1.0471975511965976</jointSpeed>\n              <moveAsFastAsPossible>true</moveAsFastAsPossible>\n              <sharedProcessMoveBlendRadius>0.025</sharedProcessMoveBlendRadius>\n              <standStillAtEnd>false</standStillAtEnd>\n              <standStillAtStart>false</standStillAtStart>\n              <updatingFeatureInformation>false</updatingFeatureInformation>\n              <featureReference>\n                <installationNameReference>___tran51ate_this_name___Joint_0_name</installationNameReference>\n              </featureReference>\n              <motionType>JOINT_SPACE</motionType>\n            </default>\n          </gui.program.MotionDefiningNode>\n\t\t\t <gui.program.MainProgram>\n            <default>\n              <runOnlyOneCycle>true</runOnlyOneCycle>\n              <program reference=\"../../../../../../..\"/>\n              <programTreeModel serialization=\"custom\">\n                <javax.swing.tree.DefaultTreeModel>\n                  <default>\n                    <asksAllowsChildren>false</asksAllowsChildren>\n                    <listenerList serialization=\"custom\">\n                      <javax.swing.event.EventListenerList>\n                        <default/>\n                        <null/>\n                      </javax.swing.event.EventListenerList>\n                    </listenerList>\n                    <root class=\"gui.program.MainProgram\" reference=\"../../../../../..\"/>\n                  </default>\n                  <vector>\n                    <string>root</string>\n                    <gui.program.MainProgram reference=\"../../../../../..\"/>\n                  </vector>\n                </javax.swing.tree.DefaultTreeModel>\n              </programTreeModel>\n            </default>\n          </gui.program.MainProgram>\n        </gui.program.MainProgram>\n      </children>\n    </default>\n    <object-array/>\n  </javax.swing.tree.DefaultMutableTreeNode>\n  <gui.program.ProgramRootNode>\n    <default>\n      <setBeforeStartSequence>BEFORE_START</setBeforeStartSequence>\n      <setInitialVariableValues>false</setInitialVariableValues>\n      <waitingForKeyMapReply>false</waitingForKeyMapReply>\n      <directory>/programs/</directory>\n      <mainProgram reference=\"../../../javax.swing.tree.DefaultMutableTreeNode/default/children/gui.program.MainProgram\"/>\n      <name>NAME</name>\n      <programVersion>\n        VERSION\n      </programVersion>\n      <robotEnvironmentFileName>default</robotEnvironmentFileName>\n    </default>\n  </gui.program.ProgramRootNode>\n</gui.program.ProgramRootNode>";
	
	/**
	 * Constructor for converting a recorded robot state to .urp and .script files.
	 * @param recordedState list of all read robot controller joints states
	 * @param storagePath path of the .urp file; script files are stored in the same folder
	 * @param timeDifference time between points in seconds
	 * @param numberScriptFiles number of script files the recorded data is split into
	 * @param saveFiles should files be written to the robot storage path
	 */
	public URPWrapper(List<URControllerDataStream> recordedState, File storagePath,
			double timeDifference, int numberScriptFiles, boolean saveFiles) {
		// All work happens in the constructor; results are read afterwards through the success
		// flags and getScriptContent.
		this.recordedState = recordedState;
		this.storagePath = storagePath;
		this.timeDifference = timeDifference;
		this.numberScriptFiles = numberScriptFiles;
		this.saveFiles = saveFiles;
		
		// Only valid input triggers processing; otherwise both success flags stay false and no
		// files or script content are produced.
		if (this.recordedState != null && this.recordedState.size() > 0 && this.storagePath != null &&
				this.numberScriptFiles > 0 && this.numberScriptFiles <= this.recordedState.size()) {
			wrapData();
		}
	}
	
	/**
	 * This methods gets called upon creation. It processes the recorded robot joint data, transforms it to URScripts,
	 * compiles this scripts to a .urp (UR program file) and stores it to the specified robot storage folder.
	 */
	private void wrapData() {
		// derive script name and folder from the storage path
		String scriptNameBasis = storagePath.getName().replace(".urp", "");
		String scriptPath = storagePath.getAbsolutePath();
		// Keeps the trailing "/" so a file name can be appended directly; if the path has no "/",
		// the folder becomes the empty string.
		scriptPath = scriptPath.substring(0, scriptPath.lastIndexOf("/") + 1);
		
		// create script files that get included in urp file
		if (recordedState.size() == 2) {
			// exactly two recorded states are rejected
			scriptCreationSuccessful = false;
		} else if (numberScriptFiles == 1) {
			// all data can be included into one script file
			scriptCreationSuccessful = createScriptFile(0, (recordedState.size() - 1), 
					scriptNameBasis+"_all.script", scriptPath, true, true);
		} else if (numberScriptFiles > 1) {
			
			// Integer division, so the remainder goes to the last file; e.g. 10 states in 3 files
			// gives 3 per file, with ranges 0-2, 3-5 and 6-9.
			int amountElementsEachFile = (recordedState.size() / numberScriptFiles);
			int currentStartIndex = 0;
			boolean allSuccessful = true;
			boolean successful = false;
			
			for (int i = 0; i < numberScriptFiles; i++) {
				if (i == 0) {
					// first script file without looping
					successful = createScriptFile(currentStartIndex, (currentStartIndex + amountElementsEachFile - 1), 
							scriptNameBasis+"_"+i+".script", scriptPath, false, true);
				} else if ((i + 1) == numberScriptFiles) {
					// last script file
					successful = createScriptFile(currentStartIndex, (recordedState.size() - 1),
							scriptNameBasis+"_"+i+".script", scriptPath, true, false);
				} else {
					// normal case
					successful = createScriptFile(currentStartIndex, (currentStartIndex + amountElementsEachFile - 1), 
							scriptNameBasis+"_"+i+".script", scriptPath, false, false);
				}
				
				if (successful == false) {
					allSuccessful = false;
				}
				
				// start is end of this file plus one further
				currentStartIndex += amountElementsEachFile;
			}
			
			scriptCreationSuccessful = allSuccessful;
		}
		
		// create urp file from all the script includes
		if (saveFiles && scriptCreationSuccessful) {
			// The .urp is only written when saving is enabled and every script file succeeded.
			urpCreationSuccessful = createURP(storagePath.getName(), scriptPath);
		}
	}
	
	
	/**
	 * Creates a .script file for the URP program file by writing each data point as UR Script syntax
	 * @param startIndex start of data points to write to .script file
	 * @param endIndex end of data points to write to .script file
	 * @param scriptName .script file name
	 * @param scriptPath .script file path
	 * @param loopForLastData repeats the last point of the script in a loop
	 * @param firstPointSlow use movej to reach and move slower to the first point of the script
	 * @return boolean value showing if script creation was successful
	 */
	private boolean createScriptFile (final int startIndex, final int endIndex,
				final String scriptName, final String scriptPath, final boolean loopForLastData,
				final boolean firstPointSlow) {
		
		// reject index ranges outside the recorded data or with fewer than two points
		if (startIndex < 0 || startIndex >= recordedState.size() ||
			endIndex < 0 || endIndex >= recordedState.size() || endIndex <= startIndex) {
			return false;
		}
		
		boolean successful = false;
		boolean NaNValues = false;
		FileWriter writer = null;
		PrintWriter printWriter = null;
		String fullContentOfScript = "";
		URControllerDataStream data = null;
		int elementsProcessed = 0;
		
		// Script text is always collected in memory; the file is only written when saveFiles is
		// set.
		if (saveFiles) {
			// the points use the g_timeDelay variable, so the content defines it as the file does
			fullContentOfScript = "g_timeDelay = " + String.valueOf(timeDifference) + "\n\n";
			try {
				writer = new FileWriter(scriptPath + scriptName);
			} catch (IOException ex) {
				System.err.println("Couldn't save .script file: " + scriptPath + scriptName);
			}
			
			if (writer != null) {
				// No auto-flush; the content is flushed and closed once after all points are
				// written.
				printWriter = new PrintWriter(writer, false);
				
				// write new time difference variable as first line to the file
				printWriter.println("g_timeDelay = " + String.valueOf(timeDifference) + "\n");
			}
		}
		
		for (int i = startIndex; i <= endIndex; i++) {
			data = recordedState.get(i);
			
			String point = SCRIPT_FORMAT_SERVOJ;
			if (firstPointSlow == true && i == startIndex) {
				point = SCRIPT_FORMAT_MOVEJ;
				// The first point is reached with movej and a fixed 4.0 instead of the recorded
				// time step, so the robot does not jump to the start.
				point = point.replace("TIME_DIFFERENCE", String.valueOf(4.0));
			} else {
				// when files are saved the time difference is read from the g_timeDelay variable
				// instead of being set as a constant value.
				if (saveFiles) {
					// g_timeDelay is defined on the first line of each saved file, so the delay
					// can be changed there without editing every point.
					point = point.replace("TIME_DIFFERENCE", "g_timeDelay");
				} else {
					point = point.replace("TIME_DIFFERENCE", String.valueOf(timeDifference));
				}
			}
			
			boolean jointsValid = true;
			
			if (Double.isNaN(data.getJoint0()) || Double.isNaN(data.getJoint1()) ||
				Double.isNaN(data.getJoint2()) || Double.isNaN(data.getJoint3()) ||
				Double.isNaN(data.getJoint4()) || Double.isNaN(data.getJoint5()) ) {
				
				// The point is left out of the script entirely, and the whole file is reported
				// unsuccessful.
				NaNValues = true;
				jointsValid = false;
				System.out.println("Read joint angles contain NaN value. Ignoring data.");
			}
			
			if (jointsValid) {
				point = point.replace("JOINT0", String.valueOf(data.getJoint0()));
				point = point.replace("JOINT1", String.valueOf(data.getJoint1()));
				point = point.replace("JOINT2", String.valueOf(data.getJoint2()));
				point = point.replace("JOINT3", String.valueOf(data.getJoint3()));
				point = point.replace("JOINT4", String.valueOf(data.getJoint4()));
				point = point.replace("JOINT5", String.valueOf(data.getJoint5()));
				
				point = point.replace("ACCELERATION", String.valueOf(ACCELERATION));
				point = point.replace("VELOCITY", String.valueOf(VELOCITY));
				
				// The last point is repeated 42 times by the loop template instead of being
				// written once.
				if (i == endIndex && loopForLastData) {
					String loop = SCRIPT_FORMAT_LOOP;
					loop = loop.replace("POINT", point);
					
					fullContentOfScript += loop + "\n";
					
					if (printWriter != null && saveFiles) {
						printWriter.println(loop);
					}
				} else {
					fullContentOfScript += point + "\n";
					
					if (printWriter != null && saveFiles) {
						printWriter.println(point);
					}
				}
			}
			
			// Counted even when the point was skipped for NaN, so a NaN point fails the file
			// through NaNValues rather than through this count.
			elementsProcessed++;
		}
		
		if (printWriter != null && saveFiles) {
			printWriter.flush();
			printWriter.close();
		}
		
		// if all elements were added, no data corruption happened and a file to be saved could be
		// opened, successful will get signaled
		if (elementsProcessed == ((endIndex - startIndex) + 1) && !NaNValues && (writer != null || !saveFiles)) {
			successful = true;
		}
		
		// write the file path to the include template
		String script = INCLUDE_SCRIPT_FORMAT;
		script = script.replace("SCRIPTPATH", scriptPath + scriptName);
		
		// Include and content are added even when creation failed, so both lists keep one entry
		// per attempted file, in file order.
		scriptFiles_Include.add(script);
		scriptFiles_Content.add(fullContentOfScript);
		
		return successful;
	}
	
	
	/**
	 * Create a new .urp file that includes all the previously generated .script files
	 * @param urpName name of URP program file
	 * @param urpPath path where to store file
	 * @return boolean value if URP program creation was successful
	 */
	private boolean createURP (final String urpName, final String urpPath) {
		boolean successful = false;
		
		// assemble urp file contents
		String urpContent = URP_FILE_FORMAT;
		if (BEFORE_START_WRAPPER_NEEDED) {
			// BEFORE_START_WRAPPER must be replaced before BEFORE_START, because the shorter
			// placeholder is a prefix of the longer one and would otherwise leave "_WRAPPER"
			// behind.
			urpContent = urpContent.replace("BEFORE_START_WRAPPER", "");
			urpContent = urpContent.replace("BEFORE_START", "true");
		} else {
			urpContent = urpContent.replace("BEFORE_START_WRAPPER", "");
			urpContent = urpContent.replace("BEFORE_START", "false");
		}
		urpContent = urpContent.replace("NAME", urpName.replace(".urp", ""));
		urpContent = urpContent.replace("VERSION", ROBOT_CB3_VERSION_FORMAT);
		
		// insert all the URScript files into the .urp file
		String allScripts = "";
		for (int i = 0; i < scriptFiles_Include.size(); i++) {
			allScripts += scriptFiles_Include.get(i);
		}
		
		// Scripts are inserted after NAME and VERSION are replaced, so a script path containing
		// those words is not altered. The replacement is case-sensitive, so lowercase "name" in
		// the template is untouched.
		urpContent = urpContent.replace("SCRIPTS", allScripts);
		
		// write string contents to urp file
		File urpFile = new File(urpPath + urpName);
		FileOutputStream fileOutputStream = null;
		GZIPOutputStream gZipOutputStream = null;
		
		try {
			if (urpFile != null) {
				fileOutputStream = new FileOutputStream(urpFile);
				gZipOutputStream = new GZIPOutputStream(fileOutputStream);
			}
			
			// Uses the platform default charset.
			byte[] urpContentAsByte = urpContent.getBytes();
			
			if (gZipOutputStream != null) {
				gZipOutputStream.write(urpContentAsByte, 0, urpContentAsByte.length);
				// Closing writes the gzip trailer, so success is only set after close returns.
				gZipOutputStream.close();
				successful = true;
			}
		} catch (FileNotFoundException e1) {
			System.err.println("Error compressing .urp file");
		} catch (IOException e1) {
			System.err.println("Error compressing .urp file");
		} finally {
			// a failed write leaves the file open, as the gzip stream then does not close it
			try {
				if (fileOutputStream != null) fileOutputStream.close();
			} catch (IOException e1) {
				System.err.println("Error closing .urp file");
			}
		}
		
		return successful;
	}
	
	
	
	/**
	 * Returns one entry per script file. When scriptDirectlyToRobot is true, each entry is wrapped
	 * in a program definition that calls playPoints; otherwise the raw point lines are returned.
	 */
	public List<String> getScriptContent(boolean scriptDirectlyToRobot) {
		List<String> scriptContents = new ArrayList<String>();
		
		if (scriptDirectlyToRobot) {
			for (int i = 0; i < scriptFiles_Content.size(); i++) {
				String newScriptFile = SCRIPT_FORMAT_ROBOT;
				String scriptContent = scriptFiles_Content.get(i);
				
				// copy script file to script formatting variable that is then sent out to the robot
				String[] parts = scriptContent.split("\n");
				for (int j = 0; j < parts.length; j++) {
					// The placeholder is kept after each inserted line, so lines are appended in
					// their original order, indented by eight spaces; the following replace
					// removes it.
					newScriptFile = newScriptFile.replace("POINTSEQUENCE", "        " + parts[j] + "\n" + "POINTSEQUENCE");
				}
				
				newScriptFile = newScriptFile.replace("POINTSEQUENCE", "");
				scriptContents.add(newScriptFile);
			}
			
			return scriptContents;
		}
		
		// else just return script in normal format / form
		return scriptFiles_Content;
	}
	
	public boolean scriptCreationSuccessful() {
		return scriptCreationSuccessful;
	}
	
	public boolean urpCreationSuccessful() {
		return urpCreationSuccessful;
	}

}
