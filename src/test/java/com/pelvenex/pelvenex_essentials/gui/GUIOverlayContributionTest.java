/*
 * Builds the overlay on an installation node backed by a filled MapDataModel and checks the round
 * trip of the settings. Opening the view loads the stored options into the Move and Path tabs,
 * Start prints the free-drive values it derives, and closing the view writes the edited options
 * back and closes the server on port 30101. A second test checks getFiles, which lists a folder's
 * files whose names start with a prefix, ignoring case, optionally filtered by extension, in
 * string order.
 */
package com.pelvenex.pelvenex_essentials.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvenex.pelvenex_essentials.RobotPeer;
import com.pelvenex.pelvenex_essentials.TestSwing;
import com.pelvenex.pelvenex_essentials.impl.OverlayInstallationNodeService;
import com.pelvenex.pelvenex_essentials.impl.Settings;
import com.ur.urcap.api.domain.URCapAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import polyscope.MapDataModel;
import polyscope.PolyScope;

class GUIOverlayContributionTest {

	@Test
	void openingReadsTheInstallationAndClosingStoresTheOverlaySettings() throws Exception {
		MapDataModel model = new MapDataModel();
		model.set(Settings.ID_CHOOSE_FTS, "Weiss Robotics KMS40");
		model.set(Settings.ID_IP, "10.0.0.7");
		model.set(Settings.ID_PORT, 1234);
		model.set(Settings.ID_MOUNTING_X, 1.5);
		model.set(Settings.ID_MOUNTING_RZ, 90.0);
		model.set(Settings.ID_SLOW_SPEED_POS, 30.0);
		model.set(Settings.ID_SLOW_SPEED_ORI, -5.0);
		model.set(Settings.ID_FAST_SPEED_POS, 250.0);
		model.set(Settings.ID_FAST_SPEED_ORI, 60.0);
		model.set(Settings.MOVEMENT_SPEED, "Fast");
		model.set(Settings.AXIS_CONFIGURATION, new boolean[] {true, false, true, false, false, true});
		model.set(Settings.RESTRICT_MOTION, true);
		model.set(Settings.X_MESSAGE, 7);
		model.set(Settings.STATE_PUBLISHER_IP, "10.0.0.9");
		// The node is created through the installation service, as the host does, and
		// PolyScope.toolbarContext wraps it as the overlay's context.
		GUIOverlayContribution overlay = new GUIOverlayContribution(PolyScope.toolbarContext(
				new OverlayInstallationNodeService().createInstallationNode(new URCapAPI() {}, model)));
		JPanel panel = new JPanel();
		overlay.buildUI(panel);

		JTabbedPane tabs = TestSwing.find(panel, JTabbedPane.class).get(0);
		assertEquals(Arrays.asList("Move", "Path", "Demo", "Info"),
				Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2), tabs.getTitleAt(3)));

		// openView fills the Move and Path controls from the model, as the assertions below show.
		overlay.openView();
		GUIFreeDrivePanel freeDrive = overlay.getFreeDrivePanel();
		assertTrue(freeDrive.getMovementSpeedCheckBox().isSelected());
		assertTrue(freeDrive.getRestrictMotion().isSelected());
		assertArrayEquals(new boolean[] {true, false, true, false, false, true}, selected(freeDrive.getAxisCheckBoxes()));
		assertEquals(7, overlay.getPathPanel().getMessageSpinner().getValue());
		new RobotPeer().close();

		// Start builds the free-drive script from these settings, speeds in hundredths and clamped
		// to 0..2, and stops for want of the withheld script
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Start reports its values by printing them, so System.out is captured, and the finally
		// block restores it even if the click throws.
		System.setOut(new PrintStream(log, true));
		try {
			TestSwing.find(freeDrive, JButton.class).get(0).doClick();
		} finally {
			System.setOut(out);
		}
		String printed = log.toString();
		// The speeds are traced from the stored values: slow 30 gives 0.3 and -5 gives 0.0, fast
		// 250 gives 2.0 and 60 gives 0.6. The mounting line shows X 1.5, the values left unset as
		// 0.0 and RZ 90.0.
		for (String line : Arrays.asList("FTS: Weiss Robotics KMS40", "FTS Ip address: 10.0.0.7", "FTS Port: 1234", "State Publisher: 10.0.0.9",
				"Movement slow: 0.3 0.0", "Movement fast: 2.0 0.6", "FTS Mounting 1.5 0.0 0.0 0.0 0.0 90.0",
				"Script file could not be loaded or decrypted", "Cannot send script to robot")) {
			assertTrue(printed.contains(line), line);
		}

		// These direct edits to the controls stand for the user's changes that closeView must
		// store.
		freeDrive.getMovementSpeedCheckBox().setSelected(false);
		freeDrive.getAxisCheckBoxes()[1].setSelected(true);
		freeDrive.getRestrictMotion().setSelected(false);
		overlay.getPathPanel().getMessageSpinner().setValue(12);
		overlay.closeView();

		// The cleared speed box is stored as Slow, axis 1 is now true, and the unchanged state
		// publisher address is written back as it was read.
		assertEquals("Slow", model.get(Settings.MOVEMENT_SPEED, ""));
		assertArrayEquals(new boolean[] {true, true, true, false, false, true}, model.get(Settings.AXIS_CONFIGURATION, new boolean[0]));
		assertEquals(false, model.get(Settings.RESTRICT_MOTION, true));
		assertEquals(12, model.get(Settings.X_MESSAGE, 0));
		assertEquals("10.0.0.9", model.get(Settings.STATE_PUBLISHER_IP, ""));
		// closeView also stops the server, so a connection to port 30101 is refused.
		assertThrows(IOException.class, () -> new Socket("127.0.0.1", 30101));
	}

	/**
	 * Reads the selection of each box into an array in box order, for comparison with
	 * assertArrayEquals.
	 */
	private static boolean[] selected(JCheckBox[] boxes) {
		boolean[] selected = new boolean[boxes.length];
		for (int i = 0; i < boxes.length; i++) {
			selected[i] = boxes[i].isSelected();
		}
		return selected;
	}

	@Test
	void getFilesKeepsPrefixAndExtensionsSorted(@TempDir Path folder) throws IOException {
		// The names mix case and include a two-digit number, an unmatched extension, the prefix in
		// the middle of a name and a name without an extension.
		for (String name : Arrays.asList("path2.urp", "path10.script", "Path1.URP", "path3.txt", "mypath4.urp", "path5")) {
			Files.createFile(folder.resolve(name));
		}
		GUIOverlayContribution overlay = new GUIOverlayContribution(null);
		String directory = folder.toString();

		// Both prefix and extension match regardless of case, and the order is by string, so
		// path10 comes before path2; mypath4.urp fails the prefix.
		assertEquals(Arrays.asList("Path1.URP", "path10.script", "path2.urp"), overlay.getFiles(directory, new String[] {".script", ".urp"}, "path"));
		// A null extension list keeps every file that has the prefix.
		assertEquals(Arrays.asList("Path1.URP", "path10.script", "path2.urp", "path3.txt", "path5"), overlay.getFiles(directory, null, "path"));
		// A missing folder gives an empty list rather than an exception.
		assertEquals(Arrays.asList(), overlay.getFiles(new File(directory, "missing").getPath(), null, "path"));
	}
}
