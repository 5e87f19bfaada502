package com.pelvenex.pelvenex_essentials.impl;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

/**
 * Registers the installation node and supplies its title and HTML layout.
 */
public class OverlayInstallationNodeService implements InstallationNodeService {

	//This is the title in the installation node tree structure
	private final String WINDOW_TITLE = "PelveNex Essentials";
	
	//create the installation node
	@Override
	public InstallationNodeContribution createInstallationNode(URCapAPI api, DataModel model) {
		// A new contribution wraps the same model, so settings carry over between instances.
		return new OverlayInstallationNodeContribution(model);
	}
	
	//get the title of the installation node
	@Override
	public String getTitle() {
		return WINDOW_TITLE;
	}
	
	//get the html from the installation node
	@Override
	public InputStream getHTML() {
		// Element ids in this HTML must match the ids in Settings that the contribution's
		// annotations bind to.
		return this.getClass().getResourceAsStream("/com/pelvenex/pelvenex_essentials/impl/installation.html");
	}
}
