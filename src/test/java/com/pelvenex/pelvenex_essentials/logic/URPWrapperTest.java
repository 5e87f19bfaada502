/*
 * Builds robot programs with URPWrapper from made-up states and reads the written files back. The
 * states are 0.02 s apart, and joint 0 rises by 0.1 from one state to the next. That lets
 * ControllerPorts.joint0s list each script's points and check them against the expected values.
 * The .urp is read back through ControllerPorts.gunzip to check which script files it includes and
 * in what order. Other tests check that too few states and a NaN joint leave no program behind,
 * and that the script returned for the robot defines its delay before using it.
 */
package com.pelvenex.pelvenex_essentials.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvenex.pelvenex_essentials.ControllerPorts;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class URPWrapperTest {

	// States 0.02 s apart, joint 0 at 0.0, 0.1, 0.2, ...
	private static List<URControllerDataStream> states(int count) {
		List<URControllerDataStream> states = new ArrayList<URControllerDataStream>();
		for (int i = 0; i < count; i++) {
			// i / 10.0 is correctly rounded, so it equals the literal 0.3 and the other tenths,
			// and the joint lists compare exactly.
			states.add(new URControllerDataStream(i * 0.02, i / 10.0, 0, 0, 0, 0, 0));
		}
		return states;
	}

	private static String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), "UTF-8");
	}

	@Test
	void oneScriptFileHoldsEveryPointAndTheProgramIncludesIt(@TempDir Path folder) throws IOException {
		File program = folder.resolve("path3.urp").toFile();
		// With one script file, the file is named after the program with "_all", so path3.urp
		// gives path3_all.script.
		URPWrapper wrapper = new URPWrapper(states(5), program, 0.02, 1, true);

		assertTrue(wrapper.scriptCreationSuccessful());
		assertTrue(wrapper.urpCreationSuccessful());
		String script = read(folder.resolve("path3_all.script"));
		assertTrue(script.startsWith("g_timeDelay = 0.02\n"), script);
		assertEquals(Arrays.asList(0.0, 0.1, 0.2, 0.3, 0.4), ControllerPorts.joint0s(script));
		// Only the first point is reached with movej; each later one follows by servoj at
		// g_timeDelay, and the last, 0.4, is repeated in the while loop.
		assertTrue(script.contains("movej([0.0, 0.0, 0.0, 0.0, 0.0, 0.0], 2.0, 0.1, 4.0)"), script);
		assertTrue(script.contains("\nservoj([0.1, 0.0, 0.0, 0.0, 0.0, 0.0], 2.0, 0.1, g_timeDelay)\n"), script);
		assertTrue(script.contains("while (servoj_i > 0):\n    servoj([0.4, 0.0, 0.0, 0.0, 0.0, 0.0], 2.0, 0.1, g_timeDelay)"), script);
		String urp = ControllerPorts.gunzip(program);
		// The program refers to the script by its full path in the temp folder.
		assertTrue(urp.contains("<scriptFile>" + folder.resolve("path3_all.script") + "</scriptFile>"));
		assertTrue(urp.contains("<name>path3</name>"));
	}

	@Test
	void severalScriptFilesTakeTheRemainderInTheLast(@TempDir Path folder) throws IOException {
		File program = folder.resolve("path.urp").toFile();
		// 10 states over 3 files gives 10 / 3 = 3 per file, and the remainder of 1 goes to the
		// last, so the files hold 3, 3 and 4 points.
		URPWrapper wrapper = new URPWrapper(states(10), program, 0.02, 3, true);

		assertTrue(wrapper.urpCreationSuccessful());
		String first = read(folder.resolve("path_0.script"));
		String middle = read(folder.resolve("path_1.script"));
		String last = read(folder.resolve("path_2.script"));
		assertEquals(Arrays.asList(0.0, 0.1, 0.2), ControllerPorts.joint0s(first));
		assertEquals(Arrays.asList(0.3, 0.4, 0.5), ControllerPorts.joint0s(middle));
		assertEquals(Arrays.asList(0.6, 0.7, 0.8, 0.9), ControllerPorts.joint0s(last));
		// Only the first moves slowly to its start, only the last holds its end
		assertTrue(first.contains("movej") && !middle.contains("movej") && !last.contains("movej"));
		assertTrue(!first.contains("while") && !middle.contains("while") && last.contains("while"));
		String urp = ControllerPorts.gunzip(program);
		// The scripts must appear in the program in file order, so the path runs from path_0 to
		// path_2.
		assertTrue(urp.indexOf("path_0.script") < urp.indexOf("path_1.script") && urp.indexOf("path_1.script") < urp.indexOf("path_2.script"));
	}

	@Test
	void exactlyTwoStatesAreRejected(@TempDir Path folder) {
		URPWrapper wrapper = new URPWrapper(states(2), folder.resolve("path.urp").toFile(), 0.02, 1, true);

		assertFalse(wrapper.scriptCreationSuccessful());
		// Nothing may be written for a rejected path, neither scripts nor the program.
		assertEquals(0, folder.toFile().list().length);
	}

	@Test
	void aNaNJointFailsTheFileAndNoProgramIsWritten(@TempDir Path folder) {
		List<URControllerDataStream> states = states(5);
		// Joint 1 of the third state is NaN, which must fail the script file and so stop the .urp
		// from being written.
		states.set(2, new URControllerDataStream(0.04, 0.2, Double.NaN, 0, 0, 0, 0));
		URPWrapper wrapper = new URPWrapper(states, folder.resolve("path.urp").toFile(), 0.02, 1, true);

		assertFalse(wrapper.scriptCreationSuccessful());
		assertFalse(folder.resolve("path.urp").toFile().exists());
	}

	@Test
	void theScriptSentToTheRobotDefinesTheDelayItUses(@TempDir Path folder) {
		URPWrapper wrapper = new URPWrapper(states(5), folder.resolve("path.urp").toFile(), 0.02, 1, true);

		String script = wrapper.getScriptContent(true).get(0);
		int definition = script.indexOf("g_timeDelay = 0.02");
		// The definition must come before the first servoj that passes g_timeDelay, or the robot
		// would meet the name undefined.
		assertTrue(definition >= 0 && definition < script.indexOf("g_timeDelay)"), script);
	}
}
