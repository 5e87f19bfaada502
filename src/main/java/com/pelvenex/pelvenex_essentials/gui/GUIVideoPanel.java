package com.pelvenex.pelvenex_essentials.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

/**
 * Panel for one application on the Demo tab: its preview image and its text.
 * Pressing the preview plays the application's video in a player process.
 */
public class GUIVideoPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The panel holding all video panels */
	private GUIApplicationPanel applicationPanel;

	/** The second of the video at which playing starts */
	private int startSecond;

	/** The video file */
	private URL video;

	/** The player process of the video, null while no video is playing */
	private Process player;


	/**
	 * Constructor to create a video panel.
	 *
	 * @param applicationPanel The panel holding all video panels
	 * @param startSecond The second of the video at which playing starts
	 * @param image The preview image
	 * @param video The video file
	 * @param text The text file describing the application
	 */
	public GUIVideoPanel(GUIApplicationPanel applicationPanel, int startSecond, URL image, URL video, URL text) {

		// Set references
		this.applicationPanel = applicationPanel;
		this.startSecond = startSecond;
		this.video = video;

		GUIOverlayContribution guiOverlayContent = applicationPanel.getOverlayContent();


		// Layout
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));


		// Preview image, plays the video on button press
		JButton previewButton = new JButton(guiOverlayContent.loadIcon(image));
		previewButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				playVideo();

			}
		});
		this.add(previewButton);


		// Text
		JTextArea textArea = new JTextArea();
		// Keeps the scroll pane of the tab at the top
		((DefaultCaret) textArea.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		textArea.setText(guiOverlayContent.loadText(text));
		textArea.setFont(GUIDesign.FONT_DEJAVU_SANS_VERY_LARGE);
		textArea.setEditable(false);
		textArea.setOpaque(false);
		textArea.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		this.add(textArea);
	}

	/**
	 * Stops the videos of all panels and plays this panel's video.
	 */
	private void playVideo() {

		this.applicationPanel.stopVideos();

		File videoFile = new File(this.video.getPath());

		if (videoFile.isFile()) {
			try {

				this.player = new ProcessBuilder("ffplay", "-autoexit", "-loglevel", "error", "-ss", String.valueOf(this.startSecond), videoFile.getPath()).inheritIO().start();

			} catch (IOException e) {
				System.err.println("Cannot start the video player ffplay");
				e.printStackTrace();
			}
		} else {
			System.err.println("Cannot find video " + videoFile);
		}
	}

	/**
	 * Stops the video of this panel, if it is playing.
	 */
	public void stopVideo() {

		if (this.player != null) {
			this.player.destroy();
			this.player = null;
		}

	}

}
