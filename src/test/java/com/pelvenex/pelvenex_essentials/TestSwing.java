package com.pelvenex.pelvenex_essentials;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Finds components in a Swing tree, runs code on the event thread and waits for what other
 * threads bring.
 */
public final class TestSwing {

	private TestSwing() {
	}

	// All components of the type below the root, in tree order.
	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	public static void onEDT(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	// Waits for a visible dialog with the title and returns the texts of its labels.
	public static List<String> dialog(final String title) throws InterruptedException {
		final JDialog[] dialog = new JDialog[1];
		waitFor("dialog " + title, () -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isVisible() && title.equals(((JDialog) window).getTitle())) {
					dialog[0] = (JDialog) window;
					return true;
				}
			}
			return false;
		});
		List<String> texts = new ArrayList<String>();
		for (JLabel label : find(dialog[0].getContentPane(), JLabel.class)) {
			texts.add(label.getText());
		}
		return texts;
	}

	public static void closeDialogs() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog) {
				window.dispose();
			}
		}
	}
}
