package com.pelvenex.pelvenex_essentials;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Serves the controller's loopback ports for one client: 30003 streams a real-time packet every
 * 2 ms, with joint 0 rising by 0.001 rad a packet while moving and the program state at #132;
 * 30002 collects the scripts it is sent.
 */
public class ControllerPorts implements Closeable {

	public volatile boolean moving = false;
	public volatile double programState = 1.0;
	public final StringBuffer scripts = new StringBuffer();

	private final ServerSocket stream;
	private final ServerSocket scriptPort;

	public ControllerPorts() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		stream = new ServerSocket(30003, 5, loopback);
		scriptPort = new ServerSocket(30002, 5, loopback);
		daemon(() -> {
			try (Socket client = stream.accept()) {
				DataOutputStream output = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
				double joint0 = 0.0;
				// Ends with close(), which closes the stream to the client too
				for (int packet = 0; !stream.isClosed(); packet++) {
					if (moving) {
						joint0 += 0.001;
					}
					output.writeInt(1060);
					for (int i = 1; i <= 132; i++) {
						output.writeDouble(i == 1 ? packet * 0.002 : i == 2 ? joint0 : i == 132 ? programState : 0.0);
					}
					output.flush();
					Thread.sleep(2);
				}
			} catch (IOException | InterruptedException e) {
				// Closed
			}
		});
		daemon(() -> {
			try (Socket client = scriptPort.accept()) {
				InputStream input = client.getInputStream();
				int c;
				while ((c = input.read()) != -1) {
					scripts.append((char) c);
				}
			} catch (IOException e) {
				// Closed
			}
		});
	}

	// Joint 0 of each movej and servoj point of a script, in order.
	public static List<Double> joint0s(String script) {
		List<Double> values = new ArrayList<Double>();
		Matcher point = Pattern.compile("(?:movej|servoj)\\(\\[([^,]+),").matcher(script);
		while (point.find()) {
			values.add(Double.valueOf(point.group(1)));
		}
		return values;
	}

	// The text of a gzip file, such as a .urp program.
	public static String gunzip(File file) throws IOException {
		try (Scanner scanner = new Scanner(new GZIPInputStream(new FileInputStream(file)), "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		}
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void close() throws IOException {
		stream.close();
		scriptPort.close();
	}
}
