package com.pelvenex.pelvenex_essentials.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelvenex.pelvenex_essentials.TestSwing;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.ur.urcap.api.domain.URCapAPI;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

import polyscope.MapDataModel;
import polyscope.PolyScope;

class GUIApplicationPanelTest {

	@Test
	void demoTabShowsTheFourApplicationsInOrder() throws Exception {
		// Through the bundle in Felix, whose resource URLs the texts are read from
		BundleContext context = PolyScope.start("reference:" + new File("target/classes").toURI());
		try {
			InstallationNodeService installationService = context.getService(context.getServiceReference(InstallationNodeService.class));
			SwingToolbarService toolbarService = context.getService(context.getServiceReference(SwingToolbarService.class));
			JPanel panel = new JPanel();
			toolbarService.createToolbar(PolyScope.toolbarContext(installationService.createInstallationNode(new URCapAPI() {}, new MapDataModel()))).buildUI(panel);

			JTabbedPane tabs = TestSwing.find(panel, JTabbedPane.class).get(0);
			Container demo = (Container) tabs.getComponentAt(tabs.indexOfTab("Demo"));
			List<String> texts = new ArrayList<String>();
			for (JTextArea text : TestSwing.find(demo, JTextArea.class)) {
				texts.add(text.getText().trim());
			}
			assertEquals(Arrays.asList("Offline programming", "Force", "Vision", "Robot independent"), texts);
			List<JButton> previews = TestSwing.buttons(demo);
			assertEquals(4, previews.size());
			for (JButton preview : previews) {
				assertEquals(160, ((ImageIcon) preview.getIcon()).getIconWidth());
			}
		} finally {
			context.getBundle(0).stop();
		}
	}
}
