/*
 * Drives the free-drive panel through a RobotPeer: the test sends reply bytes and checks the
 * button text, the enabled options and the frames the panel sends back. Each test opens a fresh
 * overlay on an empty data model and connects a new peer. A reconnect after a reopened view or an
 * error reply shows that the panel listens again.
 */
package com.pelvenex.pelvenex_essentials.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvenex.pelvenex_essentials.RobotPeer;
import com.pelvenex.pelvenex_essentials.TestSwing;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import polyscope.MapDataModel;

/**
 * The Move tab with the robot-side peer on 127.0.0.1:30101.
 */
class GUIFreeDrivePanelTest {

	private GUIOverlayContribution overlay;
	private GUIFreeDrivePanel freeDrive;
	private JButton clearance;
	private RobotPeer peer;

	@BeforeEach
	void openOverlay() throws Exception {
		overlay = TestOverlay.open(new MapDataModel());
		freeDrive = overlay.getFreeDrivePanel();
		// The first plain button is the clearance button, whose text reads Start until a handshake
		// reply enables it and Clearance after.
		clearance = TestSwing.buttons(freeDrive).get(0);
		// The peer retries its connection for up to 10 seconds, so it waits until the panel's
		// server accepts on port 30101.
		peer = new RobotPeer();
	}

	@AfterEach
	void closeOverlay() throws Exception {
		peer.close();
		// onEDT waits through invokeAndWait, so closeView has finished before any leftover warning
		// dialogs are disposed.
		TestSwing.onEDT(() -> overlay.closeView());
		TestSwing.closeDialogs();
	}

	private void handshake() throws Exception {
		// These are the two handshake replies, each a type byte 2 followed by state 2.
		peer.send(2, 2, 2, 2);
		waitForClearance();
	}

	// The text changes before the options are enabled, the last axis box last of all
	private void waitForClearance() throws InterruptedException {
		TestSwing.waitFor("Clearance", () -> "Clearance".equals(clearance.getText()) && freeDrive.getAxisCheckBoxes()[5].isEnabled());
	}

	private void assertOptionsEnabled(boolean enabled) {
		assertEquals(enabled, freeDrive.getMovementSpeedCheckBox().isEnabled());
		assertEquals(enabled, freeDrive.getRestrictMotion().isEnabled());
		for (JCheckBox axis : freeDrive.getAxisCheckBoxes()) {
			assertEquals(enabled, axis.isEnabled());
		}
	}

	@Test
	void handshakeRepliesEnableOrDisableTheOptions() throws Exception {
		// Replies with state 1 leave the button disabled with its text at Start, and every option
		// disabled.
		peer.send(2, 1, 2, 1);
		TestSwing.waitFor("button disabled", () -> !clearance.isEnabled());
		assertEquals("Start", clearance.getText());
		assertOptionsEnabled(false);

		TestSwing.onEDT(() -> overlay.closeView());
		TestSwing.onEDT(() -> overlay.openView());
		// After the view is reopened, a new peer connects for a fresh handshake, which this time
		// enables the button and options.
		peer = new RobotPeer();
		handshake();
		assertTrue(clearance.isEnabled());
		assertOptionsEnabled(true);
	}

	@Test
	void holdingClearanceSendsPressedHeartbeats() throws Exception {
		handshake();
		final ButtonModel button = clearance.getModel();
		// Arming and then pressing the button model holds the button down without a mouse, and the
		// release reverses that order.
		TestSwing.onEDT(() -> {
			button.setArmed(true);
			button.setPressed(true);
		});
		peer.expect(1, 1);
		TestSwing.onEDT(() -> {
			button.setPressed(false);
			button.setArmed(false);
		});
		peer.expect(1, 0);
	}

	@Test
	void optionBoxesSendTheirFrames() throws Exception {
		handshake();
		final JCheckBox[] axes = freeDrive.getAxisCheckBoxes();
		// Each axis click sends frame 4 with a bit mask of the selected axes: axis 0 gives 1,
		// adding axis 1 gives 1+2=3, and adding axis 5 gives 3+32=35.
		TestSwing.onEDT(() -> axes[0].doClick());
		peer.expect(4, 1);
		TestSwing.onEDT(() -> axes[1].doClick());
		peer.expect(4, 3);
		TestSwing.onEDT(() -> axes[5].doClick());
		peer.expect(4, 35);
		// Restrict motion toggles frame 5 and movement speed toggles frame 6, with state 1 when
		// selected and 0 when cleared.
		TestSwing.onEDT(() -> freeDrive.getRestrictMotion().doClick());
		peer.expect(5, 1);
		TestSwing.onEDT(() -> freeDrive.getRestrictMotion().doClick());
		peer.expect(5, 0);
		TestSwing.onEDT(() -> freeDrive.getMovementSpeedCheckBox().doClick());
		peer.expect(6, 1);
		TestSwing.onEDT(() -> freeDrive.getMovementSpeedCheckBox().doClick());
		peer.expect(6, 0);
	}

	@Test
	void anAxisChosenBetweenTheHandshakeRepliesIsSent() throws Exception {
		// The first reply alone already enables the options, so the axis can be clicked before the
		// second reply arrives.
		peer.send(2, 2);
		waitForClearance();
		TestSwing.onEDT(() -> freeDrive.getAxisCheckBoxes()[0].doClick());
		peer.send(2, 2);
		// expect skips other frames for up to 5 seconds, so it passes whenever frame 4,1 comes.
		peer.expect(4, 1);
	}

	@Test
	void errorRepliesWarnResetThePanelAndListenAgain() throws Exception {
		// Reply 7,1 brings the force-torque sensor warning, while reply 7,0 brings the general
		// error warning.
		peer.send(7, 1);
		assertTrue(TestSwing.labels(TestSwing.dialog("Warning").getContentPane()).contains(
				"Could not connect to the force-torque sensor. Please check the settings in the PelveNex Essentials window in the Installation tab."));
		TestSwing.closeDialogs();

		// A new peer must connect here, as the error leaves the old connection unusable for a new
		// handshake.
		peer = new RobotPeer();
		peer.send(2, 2);
		TestSwing.waitFor("Clearance", () -> "Clearance".equals(clearance.getText()));
		peer.send(7, 0);
		assertTrue(TestSwing.labels(TestSwing.dialog("Warning").getContentPane()).contains(
				"An error occured during operation. Please check the Log tab in the Program Robot window."));
		// After the error, the button is back at Start and enabled, the options are disabled and
		// the handshake flag is cleared.
		TestSwing.waitFor("Start", () -> "Start".equals(clearance.getText()));
		assertTrue(clearance.isEnabled());
		assertOptionsEnabled(false);
		assertFalse(freeDrive.initialHandshakeCompleted());

		// Connecting once more shows that the panel listens again after the second error, and
		// leaves a peer for closeOverlay to close.
		peer = new RobotPeer();
	}
}
