package com.pelvenex.pelvenex_essentials.gui;

import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Panel for the Application tab in the overlay
 */
public class GUIApplicationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Reference to the content of the overlay GUI */
	private GUIOverlayContribution guiOverlayContent;

	/** The panels for the videos, shown on the tab */
	private ArrayList<GUIVideoPanel> videoPanels = new ArrayList<GUIVideoPanel>();


	/**
	 * Constructor to create the Application panel.
	 *
	 * @param guiOverlayContent The content of the overlay GUI
	 */
	public GUIApplicationPanel(GUIOverlayContribution guiOverlayContent) {

		// Set references
		this.guiOverlayContent = guiOverlayContent;


		// Create the panel content
		createApplicationTab();
	}

	/**
	 * Creates the Application tab with the application videos.
	 */
	private void createApplicationTab() {

		// Layout and size
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setPreferredSize(new Dimension(515, 300));

		this.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));


		// Content panel for the scroll pane
		JPanel videos = new JPanel();
		videos.setLayout(new BoxLayout(videos, BoxLayout.Y_AXIS));


		// Application videos
		String[] foundImages = {"app-01-offline_programming.jpeg",
								"app-02-force.jpeg",
								"app-03-vision.jpeg",
								"app-04-robot_independent.jpeg"};

		String[] foundVideos = {"app-01-offline_programming.mov",
								"app-02-force.mov",
								"app-03-vision.mov",
								"app-04-robot_independent.mov"};

		String[] foundTexts = {"app-01-offline_programming.txt",
							   "app-02-force.txt",
							   "app-03-vision.txt",
							   "app-04-robot_independent.txt"};

		// Combine elements in order
		for (int i = 0; i < foundImages.length; i++) {
			String imageName = foundImages[i];
			String baseName = imageName.substring(0, imageName.lastIndexOf("."));

			String videoName = null;
			for (int j = 0; j < foundVideos.length; j++) {
				String video = foundVideos[j];

				// Check if its the corresponding one (same video name except file extension)
				if (video.substring(0, video.lastIndexOf(".")).equals(baseName))
					videoName = video;
			}

			String textName = null;
			for (int k = 0; k < foundTexts.length; k++) {
				String text = foundTexts[k];

				// Check if its the corresponding one (same video name except file extension)
				if (text.substring(0, text.lastIndexOf(".")).equals(baseName))
					textName = text;
			}


			// Video
			File videoFile = new File(GUIOverlayService.INSTALLATION_PATH + GUIOverlayService.RELATIVE_PATH_VIDEOS + videoName);
			URL videoUrl = null;
			try {

				videoUrl = videoFile.toURI().toURL();

			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}


			// Video panel
			GUIVideoPanel videoPanel = new GUIVideoPanel(this,
														 0,
														 this.getClass().getResource("/images/" + imageName),
														 videoUrl,
														 this.getClass().getResource("/data/" + textName));
			this.videoPanels.add(videoPanel);
		}


		// Add elements to panel
		for (int i = 0; i < this.videoPanels.size(); i++) {
			videos.add(this.videoPanels.get(i));
		}


		// Reduce the height when only one video panel is shown
		if (this.videoPanels.size() == 1) {
			Dimension size = this.getPreferredSize();
			this.setPreferredSize(new Dimension(size.width, size.height - 18));
		}


		// Create scroll pane
		JScrollPane scrollPane = new JScrollPane(videos, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


		// Repaint the panel if the scroll bar position changes
		JScrollBar horizontalScrollBar = scrollPane.getHorizontalScrollBar();
		horizontalScrollBar.addAdjustmentListener(new AdjustmentListener() {

			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {

				repaint();

			}
		});

		JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
		verticalScrollBar.addAdjustmentListener(new AdjustmentListener() {

			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {

				repaint();

			}
		});


		// Add to panel
		this.add(scrollPane);
	}

	/**
	 * Stops all videos currently playing.
	 */
	public void stopVideos() {

		for (int i = 0; i < this.videoPanels.size(); i++) {
			videoPanels.get(i).stopVideo();
		}

	}


	/**
	 * Getter for the overlay content.
	 *
	 * @return The overlay content instance
	 */
	public GUIOverlayContribution getOverlayContent() {
		return this.guiOverlayContent;
	}

}
