/*
 * Stand-in for PolyScope, the robot's user interface that loads the plug-in: it does the host's part
 * and no more. It starts the robot controller stand-in and Apache Felix with the URCap API
 * exported, installs and starts the bundle given as argument, shows the installation screen and a
 * toolbar button that opens the plug-in's overlay.
 */
package polyscope;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.toolbar.ToolbarAPIProvider;
import com.ur.urcap.api.contribution.toolbar.ToolbarConfiguration;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.ur.urcap.api.domain.ApplicationAPI;
import com.ur.urcap.api.domain.URCapAPI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class PolyScope {

	private static final String API_PACKAGES = "com.ur.urcap.api.contribution,"
			+ "com.ur.urcap.api.contribution.toolbar,"
			+ "com.ur.urcap.api.contribution.toolbar.swing,"
			+ "com.ur.urcap.api.domain,"
			+ "com.ur.urcap.api.domain.data,"
			+ "com.ur.urcap.api.domain.script,"
			+ "com.ur.urcap.api.ui.annotation,"
			+ "com.ur.urcap.api.ui.component";

	private static JDialog overlayWindow;
	private static SwingToolbarContribution overlay;

	/**
	 * Exactly one plug-in bundle is loaded, unlike PolyScope, which loads every installed URCap.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: java -jar polyscope-standin.jar <plug-in bundle jar>");
			System.exit(2);
		}
		// The robot's program folder
		new File("/programs").mkdirs();
		new RobotController().start();

		BundleContext context = start(new File(args[0]).getAbsoluteFile().toURI().toString());
		final InstallationNodeService installationService = context.getService(context.getServiceReference(InstallationNodeService.class));
		final SwingToolbarService toolbarService = context.getService(context.getServiceReference(SwingToolbarService.class));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					show(installationService, toolbarService);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Starts Felix with the URCap API exported from the system bundle, then installs and starts
	 * the bundle at the location, as on a robot. Returns the framework's context.
	 */
	public static BundleContext start(String bundleLocation) throws Exception {
		Map<String, String> configuration = new HashMap<String, String>();
		configuration.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, API_PACKAGES);
		configuration.put(Constants.FRAMEWORK_STORAGE, new File(System.getProperty("java.io.tmpdir"), "polyscope-standin-felix").getPath());
		configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = new FrameworkFactory().newFramework(configuration);
		framework.start();
		Bundle bundle = framework.getBundleContext().installBundle(bundleLocation);
		bundle.start();
		return framework.getBundleContext();
	}

	// The context handed to createToolbar: its ApplicationAPI answers the installation node.
	public static ToolbarContext toolbarContext(final InstallationNodeContribution installationNode) {
		final ApplicationAPI applicationAPI = new ApplicationAPI() {
			public <T extends InstallationNodeContribution> T getInstallationNode(Class<T> installationNodeType) {
				return installationNodeType.isInstance(installationNode) ? installationNodeType.cast(installationNode) : null;
			}
		};
		return new ToolbarContext() {
			public ToolbarAPIProvider getAPIProvider() {
				return new ToolbarAPIProvider() {
					public ApplicationAPI getApplicationAPI() {
						return applicationAPI;
					}
				};
			}
		};
	}

	private static void show(InstallationNodeService installationService, final SwingToolbarService toolbarService) throws IllegalAccessException {
		final InstallationNodeContribution installationNode = installationService.createInstallationNode(new URCapAPI() {}, new MapDataModel());
		final InstallationScreen screen = new InstallationScreen(installationNode, installationService.getHTML());

		final JFrame frame = new JFrame("PolyScope stand-in");
		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(installationService.getTitle(), screen);
		// The Program tab is an empty panel, unlike PolyScope's program editor; it only gives a
		// tab to switch to, so leaving the installation screen calls closeView.
		tabs.addTab("Program", new JPanel());
		// openView when the installation screen is shown, closeView when it is left
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (tabs.getSelectedComponent() == screen) {
					installationNode.openView();
				} else {
					installationNode.closeView();
				}
			}
		});

		JButton toolbarButton = new JButton(toolbarService.getIcon());
		toolbarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (overlayWindow == null) {
					createOverlay(frame, toolbarService, installationNode);
				}
				if (overlayWindow.isVisible()) {
					closeOverlay();
				} else {
					overlay.openView();
					overlayWindow.setVisible(true);
				}
			}
		});
		JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		toolbar.add(toolbarButton);

		frame.add(toolbar, BorderLayout.NORTH);
		frame.add(tabs, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(800, 600);
		installationNode.openView();
		frame.setVisible(true);
	}

	private static void createOverlay(JFrame frame, SwingToolbarService toolbarService, InstallationNodeContribution installationNode) {
		final int[] height = new int[1];
		toolbarService.configureContribution(new ToolbarConfiguration() {
			public void setToolbarHeight(int toolbarHeight) {
				height[0] = toolbarHeight;
			}
		});
		overlay = toolbarService.createToolbar(toolbarContext(installationNode));
		JPanel panel = new JPanel();
		overlay.buildUI(panel);

		overlayWindow = new JDialog(frame, "Toolbar");
		overlayWindow.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		overlayWindow.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeOverlay();
			}
		});
		overlayWindow.add(panel);
		overlayWindow.pack();
		overlayWindow.setSize(overlayWindow.getWidth(), height[0]);
		overlayWindow.setLocationRelativeTo(frame);
	}

	private static void closeOverlay() {
		overlayWindow.setVisible(false);
		overlay.closeView();
	}
}
