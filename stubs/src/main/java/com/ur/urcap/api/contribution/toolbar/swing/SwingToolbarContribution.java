/* Stand-in for the host's URCap API (PolyScope brings the real one at run time): only what the plug-in calls. */
package com.ur.urcap.api.contribution.toolbar.swing;

import javax.swing.JPanel;

public interface SwingToolbarContribution {

	void buildUI(JPanel panel);

	void openView();

	void closeView();
}
