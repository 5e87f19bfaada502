package com.pelvenex.pelvenex_essentials;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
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

	// The plain buttons below the root, leaving out the arrows of scroll bars and spinners.
	public static List<JButton> buttons(Container root) {
		List<JButton> buttons = new ArrayList<JButton>();
		for (JButton button : find(root, JButton.class)) {
			if (button.getClass() == JButton.class) {
				buttons.add(button);
			}
		}
		return buttons;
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

	// Waits for a visible dialog with the title.
	public static JDialog dialog(final String title) throws InterruptedException {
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
		return dialog[0];
	}

	public static List<String> labels(Container root) {
		List<String> texts = new ArrayList<String>();
		for (JLabel label : find(root, JLabel.class)) {
			texts.add(label.getText());
		}
		return texts;
	}

	// Presses the button with the text, later on the event thread, as a modal dialog may wait.
	public static void press(Container root, String text) {
		for (final JButton button : buttons(root)) {
			if (text.equals(button.getText())) {
				SwingUtilities.invokeLater(() -> button.doClick());
				return;
			}
		}
		fail("No button " + text);
	}

	public static void closeDialogs() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog) {
				window.dispose();
			}
		}
	}
}
