package com.pelvenex.pelvenex_essentials.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel for the Info tab in the overlay
 */
public class GUIInfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Reference to the content of the overlay GUI */
	private GUIOverlayContribution guiOverlayContent;


	/** Copyright text */
	private static final String COPYRIGHT_TEXT = "Copyright (c) Nordvale Labs 2013 - 2019.\n" +
												 "All rights reserved.\n\n" +
												 "Visit www.nordvale.example.\n\n" +
												 "Nordvale is a registered trademark.";


	/** Scroll pane for the copyright text */
	private JScrollPane copyrightTextPane;

	/** Text area containing the copyright text */
	private JTextArea copyrightTextArea;


	/** Button to reset the overlay */
	private JButton resetButton;

	/** Button to uninstall the overlay */
	private JButton uninstallButton;


	/**
	 * Constructor to create the info panel
	 *
	 * @param guiOverlayContent The content of the overlay GUI
	 */
	public GUIInfoPanel(GUIOverlayContribution guiOverlayContent) {

		// Set references
		this.guiOverlayContent = guiOverlayContent;


		// Create the panel content
		createInfoTab();
	}

	/**
	 * Creates the Info tab.
	 */
	private void createInfoTab() {

		// Layout and size
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		this.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));


		// Buttons panel
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 142, 10));
		buttonsPanel.setLayout(new GridLayout(2, 1, 10, 10));



		// Reset button
		this.resetButton = guiOverlayContent.createButton("", "Resets the connection to the UR robot", "Info-Reset.png",
														  GUIDesign.HEIGHT_VERY_LARGE, GUIDesign.HEIGHT_VERY_LARGE);

		// Reset overlay on button press
		this.resetButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				guiOverlayContent.resetOverlay(true);

			}
		});


		// Uninstall button
		this.uninstallButton = guiOverlayContent.createButton("", "Uninstall the Nordvale RPS overlay", "Info-Uninstall.png",
																 GUIDesign.HEIGHT_VERY_LARGE, GUIDesign.HEIGHT_VERY_LARGE);

		// Uninstall overlay on button press
		this.uninstallButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Uninstall the overlay data
				uninstallOverlay();

			}
		});



		buttonsPanel.add(this.resetButton);
		buttonsPanel.add(this.uninstallButton);


		// Add to panel
		this.add(buttonsPanel);






		// Copyright information panel
		JPanel card = new JPanel();
		card.setBorder(BorderFactory.createLineBorder(GUIDesign.LIGHT_GRAY_2, GUIDesign.BORDER_WIDE));
		card.setLayout(new BorderLayout());



		// Headline
		JPanel headlinePanel = new JPanel();
		headlinePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		headlinePanel.setPreferredSize(new Dimension(105, GUIDesign.HEIGHT_DEFAULT));
		headlinePanel.setBackground(GUIDesign.GRAY_4);


		// Font in headline
		JLabel headlineLabel = new JLabel("Copyright");
		headlineLabel.setFont(GUIDesign.FONT_DEJAVU_SANS_VERY_LARGE_BOLD);
		headlinePanel.add(headlineLabel);

		card.add(headlinePanel, BorderLayout.NORTH);



		// Copyright text
		this.copyrightTextArea = new JTextArea(7, 32);
		this.copyrightTextArea.setText(COPYRIGHT_TEXT);
		this.copyrightTextArea.setFont(copyrightTextArea.getFont().deriveFont(14f));
		this.copyrightTextArea.setEditable(false);

		this.copyrightTextPane = new JScrollPane(copyrightTextArea);
		this.copyrightTextPane.setPreferredSize(new Dimension(105, 120));
		card.add(this.copyrightTextPane, BorderLayout.CENTER);


		// Add to panel
		this.add(card);

	}

	/**
	 * Uninstalls the URCap data.
	 * Deletes the installation folder of the overlay.
	 */
	private void uninstallOverlay() {

		// User message and decision
		if (guiOverlayContent != null) {

			guiOverlayContent.createYesNoOptionMessage("Uninstall overlay", "Are you sure you want to uninstall Nordvale URCap data (/programs/PelveNex_Overlay/)?");
			boolean uninstallConfirmed = guiOverlayContent.getQuestionAnswer();

			if (uninstallConfirmed) {

				System.out.println("Uninstall overlay");

				// Delete data
				File installationFolder = new File("/programs/PelveNex_Overlay/");

				boolean dataRemoved = this.deleteDirectory(installationFolder);

				if (dataRemoved) {
					guiOverlayContent.createMessageDialog("Data removed", "Installation data removed. Please remove the URCap in the URCap setup menu now.");
				} else {
					guiOverlayContent.createMessageDialog("Data not removed", "Error: Installation data could not be removed.");
				}

			}
		}
	}

	/**
	 * Deletes a directory.
	 * Subdirectories are deleted recursively.
	 *
	 * @param directory The directory whose files and directories get deleted.
	 *
	 * @return True if the directory was deleted.
	 */
	private boolean deleteDirectory(File directory) {

		if (directory != null && directory.exists()) {

			File[] files = directory.listFiles();

			if(files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						this.deleteDirectory(files[i]);
					}
					else {
						files[i].delete();
					}
				}
			}
		}

		return(directory.delete());
	}

}
