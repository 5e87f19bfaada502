/* Stand-in for the host's URCap API (PolyScope brings the real one at run time): only what the plug-in calls. */
package com.ur.urcap.api.domain;

public interface URCapAPI {
}
