/*
 * Stand-in for the robot controller (a device, not a simulator), on loopback only. Port 30003
 * sends every client one real-time packet every 2 ms: the int 1060, then 132 doubles, #1 the time
 * in s, #2..#7 the six joint positions in rad, #132 the program state (1.0 idle, 2.0 while a
 * program runs), the rest 0. While no program runs the joints move slowly, as when a person
 * guides the arm. Port 30002 reads URScript; a program ends at its closing top-level "end" and is
 * then run by moving the joints through its movej/servoj points in order, each for the time in
 * its last argument.
 */
package polyscope;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RobotController {

	private static final int PACKET_LENGTH = 1060;
	private static final int PACKET_DOUBLES = 132;
	private static final long PERIOD_NANOS = 2000000;
	private static final double IDLE = 1.0;
	private static final double RUNNING = 2.0;

	private static final Pattern BLOCK_START = Pattern.compile("(def|while|if|for|thread)\\b.*:");
	private static final Pattern POINT = Pattern.compile("(?:movej|servoj)\\(\\[([^\\]]*)\\][^)]*,\\s*([-+0-9.eE]+)\\s*\\)");

	private final long startNanos = System.nanoTime();
	private double[] joints = {0.0, -1.57, 1.57, -1.57, -1.57, 0.0};
	private double[] rest = joints.clone();
	private double idleSince = 0.0;
	private double programState = IDLE;

	public void start() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		serve(new ServerSocket(30003, 50, loopback), true);
		serve(new ServerSocket(30002, 50, loopback), false);
	}

	private void serve(final ServerSocket server, final boolean realTime) {
		thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket client = server.accept();
						thread(new Runnable() {
							public void run() {
								try {
									if (realTime) {
										stream(client);
									} else {
										readScripts(client);
									}
								} catch (IOException e) {
									// The client has gone.
								} catch (InterruptedException e) {
									return;
								} finally {
									close(client);
								}
							}
						});
					} catch (IOException e) {
						System.err.println("Robot controller stand-in: " + e.getMessage());
						return;
					}
				}
			}
		});
	}

	private void stream(Socket client) throws IOException, InterruptedException {
		DataOutputStream output = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
		long next = System.nanoTime();
		while (true) {
			double[] packet = packet();
			output.writeInt(PACKET_LENGTH);
			for (double value : packet) {
				output.writeDouble(value);
			}
			output.flush();
			next += PERIOD_NANOS;
			long wait = next - System.nanoTime();
			if (wait > 0) {
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			}
		}
	}

	private synchronized double[] packet() {
		double time = seconds();
		if (programState == IDLE) {
			for (int i = 0; i < joints.length; i++) {
				joints[i] = rest[i] + 0.2 * Math.sin((time - idleSince) * (0.2 + 0.05 * i));
			}
		}
		double[] packet = new double[PACKET_DOUBLES];
		packet[0] = time;
		System.arraycopy(joints, 0, packet, 1, joints.length);
		packet[PACKET_DOUBLES - 1] = programState;
		return packet;
	}

	private void readScripts(Socket client) throws IOException, InterruptedException {
		BufferedReader input = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
		StringBuilder program = new StringBuilder();
		int depth = 0;
		String line;
		while ((line = input.readLine()) != null) {
			String statement = line.trim();
			if (BLOCK_START.matcher(statement).matches()) {
				depth++;
			} else if (statement.equals("end") && depth > 0) {
				depth--;
				if (depth == 0) {
					run(program.toString());
					program.setLength(0);
					continue;
				}
			}
			if (depth > 0) {
				program.append(statement).append('\n');
			}
		}
	}

	private void run(String program) throws InterruptedException {
		setProgramState(RUNNING);
		Matcher point = POINT.matcher(program);
		while (point.find()) {
			String[] values = point.group(1).split(",");
			double[] target = new double[joints.length];
			for (int i = 0; i < target.length; i++) {
				target[i] = Double.parseDouble(values[i].trim());
			}
			moveTo(target, Double.parseDouble(point.group(2)));
		}
		setProgramState(IDLE);
	}

	// Moves the joints in a straight line from where they are to the target within the time.
	private void moveTo(double[] target, double duration) throws InterruptedException {
		double[] from = currentJoints();
		double start = seconds();
		double fraction = 0.0;
		while (fraction < 1.0) {
			fraction = duration > 0 ? Math.min(1.0, (seconds() - start) / duration) : 1.0;
			synchronized (this) {
				for (int i = 0; i < joints.length; i++) {
					joints[i] = from[i] + (target[i] - from[i]) * fraction;
				}
			}
			Thread.sleep(2);
		}
	}

	private synchronized double[] currentJoints() {
		return joints.clone();
	}

	private synchronized void setProgramState(double state) {
		programState = state;
		if (state == IDLE) {
			rest = joints.clone();
			idleSince = seconds();
		}
	}

	private double seconds() {
		return (System.nanoTime() - startNanos) / 1e9;
	}

	private static void thread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// Already closed.
		}
	}
}
