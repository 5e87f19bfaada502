/*
 * Builds the overlay UI with no toolbar context and checks the Demo panel. Its text areas, read in
 * tree order, must hold the four application texts in order, and its four plain buttons must carry
 * preview icons 160 pixels wide.
 */
package com.pelvenex.pelvenex_essentials.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelvenex.pelvenex_essentials.TestSwing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class GUIApplicationPanelTest {

	@Test
	void demoTabShowsTheFourApplicationsInOrder() {
		GUIOverlayContribution overlay = new GUIOverlayContribution(null);
		overlay.buildUI(new JPanel());
		GUIApplicationPanel demo = overlay.getApplicationPanel();

		List<String> texts = new ArrayList<String>();
		for (JTextArea text : TestSwing.find(demo, JTextArea.class)) {
			// Trimming makes the comparison ignore leading and trailing whitespace of the loaded
			// text files.
			texts.add(text.getText().trim());
		}
		assertEquals(Arrays.asList("Offline programming", "Force", "Vision", "Robot independent"), texts);
		// TestSwing.buttons leaves out scroll bar arrows, so only the preview buttons are counted.
		List<JButton> previews = TestSwing.buttons(demo);
		assertEquals(4, previews.size());
		for (JButton preview : previews) {
			assertEquals(160, ((ImageIcon) preview.getIcon()).getIconWidth());
		}
	}
}
