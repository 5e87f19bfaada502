/*
 * Runs URControllerRTStream on its own thread against ControllerPorts, waits until a listener has
 * received the value 1.0, then closes the ports. The test expects the stream's thread to end by
 * itself within five seconds once the controller side goes away.
 */
package com.pelvenex.pelvenex_essentials.logic;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.pelvenex.pelvenex_essentials.ControllerPorts;
import com.pelvenex.pelvenex_essentials.TestSwing;

import org.junit.jupiter.api.Test;

class URControllerRTStreamTest {

	@Test
	void theThreadEndsWhenTheControllerClosesTheStream() throws Exception {
		ControllerPorts ports = new ControllerPorts();
		URControllerRTStream stream = new URControllerRTStream();
		final double[] programState = {0.0};
		stream.addListener((entry, value) -> programState[0] = value);
		Thread thread = new Thread(stream);
		thread.start();
		TestSwing.waitFor("program state", () -> programState[0] == 1.0);

		ports.close();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
