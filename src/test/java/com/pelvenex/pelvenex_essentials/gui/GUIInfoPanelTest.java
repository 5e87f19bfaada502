/*
 * Checks the Info tab's two buttons. Reset, pressed after a handshake and a speed change, must
 * send the stop frame, close the server on port 30101, store the movement speed and return the
 * Move and Path tabs to their idle state. Uninstall must keep the installation folder when the
 * question is answered No, and must delete it and show a notice after Yes.
 */
package com.pelvenex.pelvenex_essentials.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvenex.pelvenex_essentials.RobotPeer;
import com.pelvenex.pelvenex_essentials.TestSwing;
import com.pelvenex.pelvenex_essentials.impl.Settings;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import polyscope.MapDataModel;

class GUIInfoPanelTest {

	/**
	 * The model is a field so the reset test can read what the overlay stored into it.
	 */
	private MapDataModel model = new MapDataModel();
	private GUIOverlayContribution overlay;
	private List<JButton> buttons;

	@BeforeEach
	void openOverlay() {
		overlay = TestOverlay.open(model);
		// Reset above Uninstall
		buttons = TestSwing.buttons(overlay.getInfoPanel());
	}

	@AfterEach
	void closeOverlay() throws Exception {
		TestSwing.onEDT(() -> overlay.closeView());
		TestSwing.closeDialogs();
	}

	@Test
	void resetStopsTheRobotStoresSettingsAndResetsBothPanels() throws Exception {
		RobotPeer peer = new RobotPeer();
		// Both handshake replies are sent, which enables the options so the speed box can be
		// clicked.
		peer.send(2, 2, 2, 2);
		final JButton clearance = TestSwing.buttons(overlay.getFreeDrivePanel()).get(0);
		// The text changes before the options are enabled
		TestSwing.waitFor("Clearance", () -> "Clearance".equals(clearance.getText()) && overlay.getFreeDrivePanel().getMovementSpeedCheckBox().isEnabled());
		// Clicking selects the box, which stands for Fast, the value the reset must then store.
		TestSwing.onEDT(() -> overlay.getFreeDrivePanel().getMovementSpeedCheckBox().doClick());

		assertEquals(2, buttons.size());
		TestSwing.onEDT(() -> buttons.get(0).doClick());

		// Frame 3 is the single-byte stop frame, and after it the server refuses new connections.
		peer.expect(3);
		peer.close();
		assertThrows(IOException.class, () -> new Socket("127.0.0.1", 30101));
		assertEquals("Fast", model.get(Settings.MOVEMENT_SPEED, ""));
		assertEquals("Start", clearance.getText());
		assertFalse(overlay.getFreeDrivePanel().getMovementSpeedCheckBox().isEnabled());
		// The Path tab's first button, record, is enabled again after the reset.
		assertTrue(TestSwing.buttons(overlay.getPathPanel()).get(0).isEnabled());
	}

	@Test
	void uninstallDeletesTheOverlayDataOnlyWhenConfirmed() throws Exception {
		File installation = new File(GUIOverlayService.INSTALLATION_PATH);
		// A file inside a subfolder checks that uninstall removes a folder that is not empty.
		new File(installation, "videos").mkdirs();
		new File(installation, "videos/app.mov").createNewFile();

		// The question is modal, so the button is pressed later on the event thread
		final JButton uninstall = buttons.get(1);
		SwingUtilities.invokeLater(() -> uninstall.doClick());
		final JDialog question = TestSwing.dialog("Uninstall overlay");
		TestSwing.press(question, "No");
		TestSwing.waitFor("question closed", () -> !question.isVisible());
		// An empty task on the event thread returns only after the handling of the No answer has
		// run, so the folder is checked after it.
		TestSwing.onEDT(() -> {});
		assertTrue(installation.isDirectory());

		SwingUtilities.invokeLater(() -> uninstall.doClick());
		TestSwing.press(TestSwing.dialog("Uninstall overlay"), "Yes");
		JDialog removed = TestSwing.dialog("Data removed");
		assertTrue(TestSwing.labels(removed.getContentPane()).contains("Installation data removed. Please remove the URCap in the URCap setup menu now."));
		// Yes removes the whole installation folder, subfolder included.
		assertFalse(installation.exists());
	}
}
