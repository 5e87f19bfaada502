package com.pelvenex.pelvenex_essentials.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

/**
 * Dialog panel for showing the dialog used to save a recorded path.
 */
public class GUIFileDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** Number of script files passed when saving the recorded path */
	private static final int NUMBER_SCRIPT_FILES = 1;

	/** GUI Content */
	private GUIOverlayContribution guiOverlayContent;

	/** Id for the recorded path */
	private int id;


	/** Scroll pane for the path text */
	private JScrollPane pathTextPane;

	/** Text area containing the path file names */
	private JTextArea pathTextArea;



	/** Label that shows information and warnings */
	private JLabel savePathLabel;

	/** Button to select if the recorded path should be saved to the file system */
	private JButton saveButton;

	/** Button to close the dialog without saving */
	private JButton cancelButton;


	/**
	 * Constructor to create the file dialog for saving a recorded path
	 *
	 * @param guiOverlayContent The content of the overlay GUI
	 * @param id The id that is used as a suffix for the recorded path
	 */
	public GUIFileDialog(GUIOverlayContribution guiOverlayContent, int id) {

		// Set references
		this.guiOverlayContent = guiOverlayContent;
		this.id = id;


		// Initialize the dialog elements
		createDialogContent();

		this.pack();
		this.setLocationRelativeTo(null);
	}

	/**
	 * Initializes the GUI elements of the dialog.
	 */
	private void createDialogContent() {

		this.setModalityType(Dialog.ModalityType.MODELESS);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);


		// Content panel with border layout
		JPanel content = new JPanel();
		content.setLayout(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 10, 2, 10));



		// Path file name information panel
		JPanel card = new JPanel();
		card.setBorder(BorderFactory.createLineBorder(GUIDesign.LIGHT_GRAY_2, GUIDesign.BORDER_WIDE));
		card.setLayout(new BorderLayout());



		// Headline
		JPanel headlinePanel = new JPanel();
		headlinePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		headlinePanel.setPreferredSize(new Dimension(175, GUIDesign.HEIGHT_DEFAULT));
		headlinePanel.setBackground(GUIDesign.GRAY_4);


		// Font in headline
		JLabel headlineLabel = new JLabel("Stored paths");
		headlineLabel.setFont(GUIDesign.FONT_DEJAVU_SANS_VERY_LARGE_BOLD);
		headlinePanel.add(headlineLabel);

		card.add(headlinePanel, BorderLayout.NORTH);



		// File names of already existing paths
		this.pathTextArea = new JTextArea(7, 14);
		this.pathTextArea.setText(getStoredPaths());
		this.pathTextArea.setFont(pathTextArea.getFont().deriveFont(14f));
		this.pathTextArea.setEditable(false);

		this.pathTextPane = new JScrollPane(pathTextArea);
		this.pathTextPane.setPreferredSize(new Dimension(175, 120));
		card.add(this.pathTextPane, BorderLayout.CENTER);



		// Add to panel
		content.add(card, BorderLayout.NORTH);



		// Save new path question
		ImageIcon icon = guiOverlayContent.loadIcon(this.getClass().getResource("/guiElements/Option_Question.png"));

		final String newFileName = "/programs/path" + this.id + ".urp";

		savePathLabel = new JLabel("Save recorded path as " + newFileName + "?");
		savePathLabel.setIcon(icon);
		savePathLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 20, 0));
		content.add(savePathLabel, BorderLayout.CENTER);




		JPanel buttonPanel = new JPanel();


		// Save button
		this.saveButton = new JButton("Save");
		this.saveButton.setPreferredSize(new Dimension(105, GUIDesign.HEIGHT_MEDIUM));
		this.saveButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				boolean existed = new File(newFileName).isFile();

				if (existed) {

					if (guiOverlayContent != null) {

						// Ask again, if file should really be overwritten
						guiOverlayContent.createYesNoOptionMessage("Overwrite file", "Are you sure you want to overwrite the file " + newFileName + "?");
						boolean overwriteConfirmed = guiOverlayContent.getQuestionAnswer();

						if (overwriteConfirmed) {

							// Save recorded path on robot
							savePath(new File(newFileName));

						}
					}
				} else {

					// Save recorded path on robot
					savePath(new File(newFileName));

				}


				// Close dialog
				setVisible(false);
			}
		});
		buttonPanel.add(this.saveButton);


		// Spacer
		buttonPanel.add(Box.createRigidArea(new Dimension(10,10)));


		// Cancel button
		this.cancelButton = new JButton("Cancel");
		this.cancelButton.setPreferredSize(new Dimension(105, GUIDesign.HEIGHT_MEDIUM));
		this.cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Close dialog
				setVisible(false);

			}
		});
		buttonPanel.add(this.cancelButton);

		content.add(buttonPanel, BorderLayout.SOUTH);


		this.add(content);
	}

	/**
	 * Returns a String with all paths.
	 *
	 * @return String holding all paths already stored on the robot
	 */
	private String getStoredPaths() {

		String paths = "";

		File path = new File("/programs");
		File[] children = path.listFiles();

		if (children != null) {

			for (int i = 0; i < children.length; i++) {

				// Check name
				String file = children[i].getName();
				file = file.substring(file.lastIndexOf("/") + 1, file.length());

				if (!children[i].isDirectory() && file.startsWith("path") && file.endsWith(".urp")) {

					// Add to list
					paths += children[i] + "\n";

				}
			}

		}

		return paths;
	}

	/**
	 * Saves the recorded path to the file system.
	 *
	 * @param file The path file to be saved
	 */
	private void savePath(final File file) {

		// Create saving worker for background
		final SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() {

				if (guiOverlayContent.getURController().pathRecorded()) {

					// Save recorded path
					guiOverlayContent.getURController().saveRecordedPath(file, NUMBER_SCRIPT_FILES);

				}

				return null;
			}

			@Override
			protected void done() {

				try {
					super.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

				// Close loading message
				guiOverlayContent.closeLoadingMessage();
			}
		};

		// Show loading image
		guiOverlayContent.showLoadingMessage("Saving path on robot. Please wait...", true);

		// Execute
		worker.execute();

	}

}
