/* Stand-in for the host's URCap API (PolyScope brings the real one at run time): only what the plug-in calls. */
package com.ur.urcap.api.ui.component;

public interface InputTextField {

	String getText();

	void setText(String text);

	void setEnabled(boolean enabled);
}
