/* Stand-in for the host's URCap API (PolyScope brings the real one at run time): only what the plug-in calls. */
package com.ur.urcap.api.ui.component;

import java.awt.image.BufferedImage;

public interface LabelComponent {

	String getText();

	void setText(String text);

	BufferedImage getImage();

	void setImage(BufferedImage image);

	void setEnabled(boolean enabled);
}
