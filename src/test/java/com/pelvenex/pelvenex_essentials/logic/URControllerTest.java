/*
 * Tests URController's path recording against ControllerPorts. Before each test, the ports are
 * opened, the controller runs on its own thread, and the test waits for connectionEstablished;
 * every state text and command name the listener gets is collected in one list. The record helper
 * switches ports.moving so that the stream reports motion only in the middle of a recording. This
 * lets a saved path be checked for trimmed still ends and for refusal when nothing moved. After
 * each test, the connection and the ports are closed.
 */
package com.pelvenex.pelvenex_essentials.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvenex.pelvenex_essentials.ControllerPorts;
import com.pelvenex.pelvenex_essentials.TestSwing;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class URControllerTest {

	private ControllerPorts ports;
	private URController controller;
	private Thread thread;
	/**
	 * State texts and command names are kept together in arrival order, so one contains check
	 * covers either kind.
	 */
	private final List<String> messages = new ArrayList<String>();

	@BeforeEach
	void connect() throws Exception {
		ports = new ControllerPorts();
		controller = new URController(1);
		controller.addListener(new ControllerListener() {
			public void URControllerState(String state) {
				messages.add(state);
			}

			public void URControllerCommand(COMMANDS_FOR_GUI command) {
				messages.add(command.name());
			}
		});
		thread = new Thread(controller);
		thread.start();
		TestSwing.waitFor("connection", () -> controller.connectionEstablished());
	}

	@AfterEach
	void close() throws Exception {
		controller.closeConnection();
		ports.close();
	}

	/**
	 * The three 100 ms pauses give a recording that is still, then moving when move is true, then
	 * still again, so both ends hold still samples.
	 */
	private void record(boolean move) throws InterruptedException {
		controller.recordPath();
		Thread.sleep(100);
		ports.moving = move;
		Thread.sleep(100);
		ports.moving = false;
		Thread.sleep(100);
		controller.stopPathRecording(false);
	}

	@Test
	void stillSamplesAtStartAndEndAreTrimmed(@TempDir Path folder) throws Exception {
		record(true);
		controller.saveRecordedPath(new File(folder.toFile(), "path.urp"), 1);

		List<Double> joint0 = ControllerPorts.joint0s(new String(Files.readAllBytes(folder.resolve("path_all.script")), "UTF-8"));
		assertEquals(0.0, joint0.get(0));
		for (int i = 1; i < joint0.size(); i++) {
			// A strict increase fails on any repeated joint 0 value, which is what a still sample
			// left at either end would produce.
			assertTrue(joint0.get(i) > joint0.get(i - 1), "still point " + i + " left in " + joint0);
		}
	}

	@Test
	void aPathWithoutMotionIsNotSaved(@TempDir Path folder) throws Exception {
		record(false);
		controller.saveRecordedPath(new File(folder.toFile(), "path.urp"), 1);

		assertTrue(messages.contains("PATH_NOT_SAVED"), messages.toString());
		// The expected message ends in a newline, so a contains check without it would fail.
		assertTrue(messages.contains("Error creating .script file(s)\n"), messages.toString());
		// An empty folder means neither a script file nor the .urp was written.
		assertEquals(0, folder.toFile().list().length);
	}

	@Test
	void theThreadEndsWhenTheControllerClosesTheStream() throws Exception {
		// Closing the ports while connected must end the controller's thread and clear
		// connectionEstablished.
		ports.close();

		thread.join(5000);
		assertFalse(thread.isAlive());
		assertFalse(controller.connectionEstablished());
	}
}
