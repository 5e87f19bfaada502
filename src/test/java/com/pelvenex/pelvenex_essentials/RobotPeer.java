package com.pelvenex.pelvenex_essentials;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The robot-side peer of the overlay's server on 127.0.0.1:30101, as the free-drive script is on
 * a robot: it sends replies and collects the frames it is sent.
 */
public class RobotPeer implements Closeable {

	private final Socket socket;
	private final BlockingQueue<String> frames = new LinkedBlockingQueue<String>();

	public RobotPeer() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		Socket connected = null;
		while (connected == null) {
			try {
				connected = new Socket("127.0.0.1", 30101);
			} catch (IOException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(20);
			}
		}
		socket = connected;
		final InputStream input = socket.getInputStream();
		Thread reader = new Thread(() -> {
			try {
				int type;
				while ((type = input.read()) != -1) {
					// Zeroize and stop are single bytes, all other frames carry a state byte.
					frames.add(type == 2 || type == 3 ? Arrays.toString(new int[] {type}) : Arrays.toString(new int[] {type, input.read()}));
				}
			} catch (IOException e) {
				// Closed
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	public void send(int... bytes) throws IOException {
		for (int b : bytes) {
			socket.getOutputStream().write(b);
		}
		socket.getOutputStream().flush();
	}

	// Skips frames until this one arrives.
	public void expect(int... frame) throws InterruptedException {
		String expected = Arrays.toString(frame);
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			String received = frames.poll(50, TimeUnit.MILLISECONDS);
			if (expected.equals(received)) {
				return;
			}
		}
		fail("Frame " + expected + " not received");
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
