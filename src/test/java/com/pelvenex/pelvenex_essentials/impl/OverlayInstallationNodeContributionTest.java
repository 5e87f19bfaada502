/*
 * Tests the installation node contribution through polyscope.InstallationScreen, which builds
 * Swing components from the service's HTML and injects them into the node's annotated fields, so
 * each test types into real text fields and picks items in a real combo box. Each test gets a
 * fresh MapDataModel and node. Values are put into the model before openView to check how the view
 * restores them. They are read back from the model after a commit or after closeView to check how
 * the view stores them. Port values are expected as ints and the other numbers as doubles.
 */
package com.pelvenex.pelvenex_essentials.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import polyscope.InstallationScreen;
import polyscope.MapDataModel;

class OverlayInstallationNodeContributionTest {

	/**
	 * Every number field the node shows; the tests expect ID_PORT to be stored as an int and all
	 * others as doubles, hence the branches below.
	 */
	private static final List<String> NUMBER_FIELDS = Arrays.asList(Settings.ID_MOUNTING_X, Settings.ID_MOUNTING_Y, Settings.ID_MOUNTING_Z,
			Settings.ID_MOUNTING_RX, Settings.ID_MOUNTING_RY, Settings.ID_MOUNTING_RZ, Settings.ID_PORT,
			Settings.ID_SLOW_SPEED_POS, Settings.ID_SLOW_SPEED_ORI, Settings.ID_FAST_SPEED_POS, Settings.ID_FAST_SPEED_ORI);

	private MapDataModel model;
	private InstallationNodeContribution node;
	private InstallationScreen screen;

	@BeforeEach
	void bindScreen() throws Exception {
		model = new MapDataModel();
		OverlayInstallationNodeService service = new OverlayInstallationNodeService();
		node = service.createInstallationNode(new URCapAPI() {}, model);
		// The screen is built before any test calls openView, as the host does, so its constructor
		// has already injected the components into the node's annotated fields.
		screen = new InstallationScreen(node, service.getHTML());
	}

	private JTextField field(String id) {
		// Gives null for an id that is not in the HTML, and the cast fails if that element is not
		// an input.
		return (JTextField) screen.component(id);
	}

	@SuppressWarnings("unchecked")
	private JComboBox<Object> sensors() {
		return (JComboBox<Object>) screen.component(Settings.ID_CHOOSE_FTS);
	}

	// Types the text and commits it with Enter, as a person does.
	private void commit(String id, String text) {
		field(id).setText(text);
		// postActionEvent runs the field's action listeners as Enter would, and the screen turns
		// that into an ON_CHANGE call to the node's handler for this id; setText alone fires
		// nothing.
		field(id).postActionEvent();
	}

	@Test
	void openingListsSensorsRestoresValuesAndLoadsImages() {
		model.set(Settings.ID_CHOOSE_FTS, "ATI Axia80");
		model.set(Settings.ID_MOUNTING_RY, 12.5);
		model.set(Settings.ID_PORT, 4000);
		// An address of three parts, so the status label is expected to show it as invalid right
		// after opening.
		model.set(Settings.ID_IP, "1.2.3");

		node.openView();

		JComboBox<Object> sensors = sensors();
		assertEquals(Arrays.asList("Built-in UR", "ATI Axia80", "OnRobot HEX-E/H", "Optoforce HEX-70-XE/HEX-E", "Weiss Robotics KMS40"),
				Arrays.asList(sensors.getItemAt(0), sensors.getItemAt(1), sensors.getItemAt(2), sensors.getItemAt(3), sensors.getItemAt(4)));
		assertEquals(5, sensors.getItemCount());
		assertEquals("ATI Axia80", sensors.getSelectedItem());
		// Any selection made while opening fires ON_SELECT through the screen's item listener;
		// this checks that the model still names the restored sensor afterwards.
		assertEquals("ATI Axia80", model.get(Settings.ID_CHOOSE_FTS, ""));
		assertEquals("12.5", field(Settings.ID_MOUNTING_RY).getText());
		assertEquals("4000", field(Settings.ID_PORT).getText());
		// No slow position speed was stored, so "50.0" is the default the view is expected to
		// show.
		assertEquals("50.0", field(Settings.ID_SLOW_SPEED_POS).getText());
		for (String id : Arrays.asList(Settings.ID_LOGO_HEADLINE, Settings.ID_IMAGE_FTS, Settings.ID_IMAGE_SPEED)) {
			assertNotNull(((JLabel) screen.component(id)).getIcon(), id);
		}
		assertEquals("Invalid IP address", ((JLabel) screen.component(Settings.ID_IP_STATUS)).getText());

		// A second opening neither lists the sensors twice nor adds the image space again
		String logoText = ((JLabel) screen.component(Settings.ID_LOGO_HEADLINE)).getText();
		node.closeView();
		node.openView();
		// Counting the items again catches a list that is filled on each openView without being
		// emptied first.
		assertEquals(5, sensors.getItemCount());
		assertEquals(logoText, ((JLabel) screen.component(Settings.ID_LOGO_HEADLINE)).getText());
	}

	@Test
	void choosingASensorEnablesItsFieldsAndIsStored() {
		node.openView();
		JComboBox<Object> sensors = sensors();

		// setSelectedItem fires ON_SELECT at once, so the choice is stored while the view stays
		// open, without closeView.
		sensors.setSelectedItem("Weiss Robotics KMS40");
		assertTrue(field(Settings.ID_IP).isEnabled());
		// KMS40 enables the IP field but not the port, ATI Axia80 enables both, and Built-in UR
		// disables both, the mounting fields and the sensor image.
		assertFalse(field(Settings.ID_PORT).isEnabled());
		assertTrue(field(Settings.ID_MOUNTING_X).isEnabled());
		assertEquals("Weiss Robotics KMS40", model.get(Settings.ID_CHOOSE_FTS, ""));

		sensors.setSelectedItem("ATI Axia80");
		assertTrue(field(Settings.ID_IP).isEnabled());
		assertTrue(field(Settings.ID_PORT).isEnabled());
		assertTrue(field(Settings.ID_MOUNTING_RZ).isEnabled());
		assertEquals("ATI Axia80", model.get(Settings.ID_CHOOSE_FTS, ""));

		sensors.setSelectedItem("Built-in UR");
		assertFalse(field(Settings.ID_IP).isEnabled());
		assertFalse(field(Settings.ID_PORT).isEnabled());
		assertFalse(field(Settings.ID_MOUNTING_X).isEnabled());
		assertFalse(screen.component(Settings.ID_IMAGE_FTS).isEnabled());
		assertEquals("Built-in UR", model.get(Settings.ID_CHOOSE_FTS, ""));
	}

	@Test
	void committedNumbersAreStoredAndShownInCanonicalForm() {
		node.openView();
		for (String id : NUMBER_FIELDS) {
			// After the commit the field is expected to show the stored value: "5" stays "5" for
			// the port, and becomes "5.0" for every double field.
			commit(id, "5");
			if (id.equals(Settings.ID_PORT)) {
				assertEquals(5, model.get(id, 0));
				assertEquals("5", field(id).getText());
			} else {
				assertEquals(5.0, model.get(id, 0.0), id);
				assertEquals("5.0", field(id).getText(), id);
			}
		}
	}

	@Test
	void sensorIPIsStoredOnlyWhenValid() {
		node.openView();
		JLabel status = (JLabel) screen.component(Settings.ID_IP_STATUS);

		commit(Settings.ID_IP, "10.0.0.7");
		assertEquals("10.0.0.7", model.get(Settings.ID_IP, ""));
		assertEquals("", status.getText());

		// The cases are three parts, an octet over 255, an empty part, a negative part and
		// letters; each leaves the typed text in the field and the last valid address in the
		// model.
		for (String invalid : Arrays.asList("1.2.3", "256.1.1.1", "1..2.3", "1.2.3.-4", "a.b.c.d")) {
			commit(Settings.ID_IP, invalid);
			assertEquals("Invalid IP address", status.getText(), invalid);
			assertEquals(invalid, field(Settings.ID_IP).getText());
			assertEquals("10.0.0.7", model.get(Settings.ID_IP, ""), invalid);
		}
	}

	@Test
	void closingWritesEveryFieldBack() {
		node.openView();
		sensors().setSelectedItem("OnRobot HEX-E/H");
		for (String id : NUMBER_FIELDS) {
			// Text set without a commit fires no ON_CHANGE, so only closeView can move these
			// values into the model.
			field(id).setText("7");
		}
		field(Settings.ID_IP).setText("192.168.0.3");

		node.closeView();

		assertEquals("OnRobot HEX-E/H", model.get(Settings.ID_CHOOSE_FTS, ""));
		assertEquals("192.168.0.3", model.get(Settings.ID_IP, ""));
		for (String id : NUMBER_FIELDS) {
			if (id.equals(Settings.ID_PORT)) {
				assertEquals(7, model.get(id, 0));
			} else {
				assertEquals(7.0, model.get(id, 0.0), id);
			}
		}
	}

	@Test
	void textThatIsNotANumberKeepsTheStoredValue() {
		node.openView();
		commit(Settings.ID_MOUNTING_X, "abc");
		// "abc" is refused and the field falls back to the stored value, 0.0 here because mounting
		// X was never set.
		assertEquals("0.0", field(Settings.ID_MOUNTING_X).getText());

		field(Settings.ID_PORT).setText("");
		field(Settings.ID_SLOW_SPEED_POS).setText("abc");
		field(Settings.ID_FAST_SPEED_ORI).setText("7");
		// On close, an empty port and a non-number speed each keep their value, 49151 and 50.0,
		// while the valid "7" in another field is still stored.
		node.closeView();

		assertEquals(49151, model.get(Settings.ID_PORT, 0));
		assertEquals(50.0, model.get(Settings.ID_SLOW_SPEED_POS, 0.0));
		assertEquals(7.0, model.get(Settings.ID_FAST_SPEED_ORI, 0.0));
	}
}
