/* Stand-in for the host's URCap API (PolyScope brings the real one at run time): only what the plug-in calls. */
package com.ur.urcap.api.domain;

import com.ur.urcap.api.contribution.InstallationNodeContribution;

public interface ApplicationAPI {

	<T extends InstallationNodeContribution> T getInstallationNode(Class<T> installationNodeType);
}
