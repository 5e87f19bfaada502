package com.pelvenex.pelvenex_essentials.gui;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The class GUILoadingMessage is used to show a message with a loading icon.
 * For longer processes in the background this information panel shows the user
 * that something is happening.
 */
public class GUILoadingMessage extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Message shown when loading */
	private String message = "";

	/** Shows a loading animation or not */
	private boolean showLoadingAnimation = false;

	/**
	 * Constructor to create a progress message panel.
	 *
	 * @param message The message to be shown
	 * @param showLoadingAnimation Defines if the loading animation is shown or not
	 */
	public GUILoadingMessage(String message, boolean showLoadingAnimation) {

		// Set references
		this.message = message;
		this.showLoadingAnimation = showLoadingAnimation;


		// Create the panel content
		createLoadingMessage();

	}

	/**
	 * Initializes the content of the loading message panel.
	 */
	private void createLoadingMessage() {

		// Layout and size
		this.setPreferredSize(new Dimension(540, 25));



		// Loading text
		JLabel text = new JLabel(this.message);
		add(text);



		// Loading animation
		if (this.showLoadingAnimation) {

			// Indeterminate progress bar
			JProgressBar progressBar = new JProgressBar(0, 100);
			progressBar.setIndeterminate(true);

			// Add to panel
			this.add(progressBar);
		}

	}

}
