package com.pelvenex.pelvenex_essentials.gui;

import com.pelvenex.pelvenex_essentials.impl.OverlayInstallationNodeService;
import com.ur.urcap.api.domain.URCapAPI;

import javax.swing.JPanel;

import polyscope.MapDataModel;
import polyscope.PolyScope;

/**
 * Opens the overlay over an installation node as the host does: buildUI once, then openView.
 */
final class TestOverlay {

	private TestOverlay() {
	}

	static GUIOverlayContribution open(MapDataModel model) {
		GUIOverlayContribution overlay = new GUIOverlayContribution(PolyScope.toolbarContext(
				new OverlayInstallationNodeService().createInstallationNode(new URCapAPI() {}, model)));
		overlay.buildUI(new JPanel());
		overlay.openView();
		return overlay;
	}
}
