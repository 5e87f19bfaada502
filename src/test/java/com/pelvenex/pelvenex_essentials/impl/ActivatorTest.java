/*
 * Starts the bundle built in target/classes inside Felix through PolyScope.start, the way the host
 * loads it. It then fetches the two services the bundle registers and checks three things: the
 * installation service's title, that the service creates the overlay installation node, and that
 * the toolbar service builds the GUI overlay from a toolbar context that answers that node. The
 * framework is stopped in finally, even when an assertion fails.
 */
package com.pelvenex.pelvenex_essentials.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.ur.urcap.api.domain.URCapAPI;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

import polyscope.MapDataModel;
import polyscope.PolyScope;

class ActivatorTest {

	@Test
	void startedBundleRegistersInstallationNodeAndToolbar() throws Exception {
		// The bundle as built into target/classes, with its manifest, started in Felix by the host
		BundleContext context = PolyScope.start("reference:" + new File("target/classes").toURI());
		try {
			InstallationNodeService installationService = context.getService(context.getServiceReference(InstallationNodeService.class));
			SwingToolbarService toolbarService = context.getService(context.getServiceReference(SwingToolbarService.class));

			assertEquals("PelveNex Essentials", installationService.getTitle());
			InstallationNodeContribution node = installationService.createInstallationNode(new URCapAPI() {}, new MapDataModel());
			// Names are compared instead of classes because Felix loads the bundle's own classes
			// through the bundle's class loader, so a class literal from the test's class path
			// would not be the same class; only the exported URCap API interfaces are shared.
			assertEquals("com.pelvenex.pelvenex_essentials.impl.OverlayInstallationNodeContribution", node.getClass().getName());
			SwingToolbarContribution toolbar = toolbarService.createToolbar(PolyScope.toolbarContext(node));
			assertEquals("com.pelvenex.pelvenex_essentials.gui.GUIOverlayContribution", toolbar.getClass().getName());
		} finally {
			// Bundle 0 is the system bundle, so this stops the whole framework and with it the
			// plug-in bundle.
			context.getBundle(0).stop();
		}
	}
}
