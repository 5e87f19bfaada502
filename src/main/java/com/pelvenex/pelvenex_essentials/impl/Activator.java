package com.pelvenex.pelvenex_essentials.impl;

import com.pelvenex.pelvenex_essentials.gui.GUIOverlayService;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Called by the host when the bundle starts. Registers the installation node and the toolbar.
 */
public class Activator implements BundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
		context.registerService(InstallationNodeService.class, new OverlayInstallationNodeService(), null);
		context.registerService(SwingToolbarService.class, new GUIOverlayService(), null);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}
}
