/*
 * Tests the Path tab against ControllerPorts. Each test records a path by switching the fake
 * joint's motion on and off, then checks one of three things: the report of recorded points, the
 * script sent on Play and its completion when the program state changes, or the dialog and files
 * of Save. The record, play and save buttons are taken by position, as the first three plain
 * buttons of the tab.
 */
package com.pelvenex.pelvenex_essentials.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvenex.pelvenex_essentials.ControllerPorts;
import com.pelvenex.pelvenex_essentials.RobotPeer;
import com.pelvenex.pelvenex_essentials.TestSwing;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import polyscope.MapDataModel;

/**
 * The Path tab, with the test serving the controller's ports 30003 and 30002.
 */
class GUIPathPanelTest {

	private ControllerPorts controller;
	private GUIOverlayContribution overlay;
	private JButton record;
	private JButton play;
	private JButton save;
	private JTextArea status;

	@BeforeEach
	void openOverlay() throws Exception {
		controller = new ControllerPorts();
		overlay = TestOverlay.open(new MapDataModel());
		List<JButton> buttons = TestSwing.buttons(overlay.getPathPanel());
		record = buttons.get(0);
		play = buttons.get(1);
		save = buttons.get(2);
		status = TestSwing.find(overlay.getPathPanel(), JTextArea.class).get(0);
	}

	@AfterEach
	void closeOverlay() throws Exception {
		TestSwing.onEDT(() -> overlay.closeView());
		controller.close();
		TestSwing.closeDialogs();
	}

	// Records a still start, a move and a still end, with "Use every X message" left at its 10. The
	// status text is read off the event thread, where getText gives null while an append is under way.
	private void recordPath() throws Exception {
		TestSwing.onEDT(() -> record.doClick());
		TestSwing.waitFor("Recording...", () -> "Recording...\n".equals(status.getText()));
		// At 2 ms a packet, the first 200 ms give about 100 packets with joint 0 fixed, and the
		// 600 ms of motion then raise it by about 300 × 0.001 = 0.3 rad.
		Thread.sleep(200);
		controller.moving = true;
		Thread.sleep(600);
		controller.moving = false;
		Thread.sleep(200);
		TestSwing.onEDT(() -> record.doClick());
		TestSwing.waitFor("points recorded", () -> String.valueOf(status.getText()).endsWith("points recorded\n\n"));
	}

	@Test
	void recordingTwiceReportsThePointsAndEnablesPlayAndSave() throws Exception {
		assertFalse(play.isEnabled());
		recordPath();

		// The whole status text must match, so any extra line written to it fails the test.
		Matcher report = Pattern.compile("Recording\\.\\.\\.\nRecording complete\n   (\\d+) points recorded\n\n").matcher(status.getText());
		assertTrue(report.matches(), status.getText());
		// About 500 packets in a second, of which every 10th is kept
		int points = Integer.parseInt(report.group(1));
		// About 1 s of packets with every 10th kept gives roughly 50 points, and the bounds leave
		// room for timing jitter.
		assertTrue(points > 20 && points < 100, "points: " + points);
		assertTrue(play.isEnabled());
		assertTrue(save.isEnabled());
	}

	@Test
	void playSendsThePathAndCompletesWhenTheProgramEnds() throws Exception {
		recordPath();
		TestSwing.onEDT(() -> play.doClick());

		// The script ends with the call of playPoints, so waiting for that ending means the whole
		// script has arrived.
		TestSwing.waitFor("script", () -> controller.scripts.toString().endsWith("    playPoints()\nend\n\n"));
		String script = controller.scripts.toString();
		assertTrue(script.startsWith("def INROP():\n    def playPoints():\n\n        movej(["), script);
		// The still start and end are trimmed, and the points in between are every 10th packet
		List<Double> joint0 = ControllerPorts.joint0s(script);
		// Between kept points, joint 0 rises 10 × 0.001 = 0.01 rad. The first and last steps are
		// only required to rise, as they border the trimmed still parts.
		assertTrue(joint0.get(1) > joint0.get(0));
		assertTrue(joint0.get(joint0.size() - 1) > joint0.get(joint0.size() - 2));
		for (int i = 2; i < joint0.size() - 1; i++) {
			assertEquals(0.01, joint0.get(i) - joint0.get(i - 1), 1e-9, script);
		}
		TestSwing.waitFor("Playing", () -> String.valueOf(status.getText()).endsWith("Playing recorded path...\n"));
		assertFalse(record.isEnabled());

		// Setting the program state at #132 to 2 for 100 ms and back to 1 stands for a program
		// that runs and ends, which the panel reports as Path completed.
		controller.programState = 2.0;
		Thread.sleep(100);
		controller.programState = 1.0;
		TestSwing.waitFor("Path completed", () -> String.valueOf(status.getText()).endsWith("   Path completed\n\n"));
		TestSwing.waitFor("buttons enabled", () -> record.isEnabled() && play.isEnabled());
		// A connection to 30101 that is opened and closed checks that the free-drive server still
		// accepts after Play.
		new RobotPeer().close();
	}

	@Test
	void saveOffersTheNextPathAndWritesTheScriptAndProgram(@TempDir Path folder) throws Exception {
		recordPath();
		// The second spinner holds the id the dialog offers in the name /programs/path<id>.urp.
		JSpinner idSpinner = TestSwing.find(overlay.getPathPanel(), JSpinner.class).get(1);
		int id = (Integer) idSpinner.getValue();
		TestSwing.onEDT(() -> save.doClick());

		// The save dialog has an empty title.
		final JDialog dialog = TestSwing.dialog("");
		assertTrue(TestSwing.labels(dialog.getContentPane()).contains("Save recorded path as /programs/path" + id + ".urp?"));
		Set<String> stored = new HashSet<String>();
		// The listing must equal the path*.urp files already in /programs, and none if that folder
		// does not exist.
		String[] names = new File("/programs").list();
		for (String name : names == null ? new String[0] : names) {
			if (name.startsWith("path") && name.endsWith(".urp")) {
				stored.add("/programs/" + name);
			}
		}
		String listing = TestSwing.find(dialog.getContentPane(), JTextArea.class).get(0).getText();
		// An empty listing is mapped to no entries, because splitting an empty string yields one
		// empty entry.
		assertEquals(stored, new HashSet<String>(Arrays.asList(listing.isEmpty() ? new String[0] : listing.split("\n"))));
		TestSwing.press(dialog, "Cancel");
		TestSwing.waitFor("dialog closed", () -> !dialog.isVisible());

		// What the dialog's Save does, here into a temporary folder
		File program = folder.resolve("path" + id + ".urp").toFile();
		// Writing into the temporary folder leaves /programs untouched.
		overlay.getURController().saveRecordedPath(program, 1);

		File script = folder.resolve("path" + id + "_all.script").toFile();
		// The script is written beside the program as path<id>_all.script, and the gzipped .urp
		// refers to it by its full path.
		assertEquals("g_timeDelay = 0.02", Files.readAllLines(script.toPath()).get(0));
		assertTrue(ControllerPorts.gunzip(program).contains("<scriptFile>" + script.getPath() + "</scriptFile>"));
		TestSwing.waitFor("Path saved", () -> String.valueOf(status.getText()).endsWith("Path saved as path" + id + ".urp\n\n"));
	}
}
