/*
 * Opens a data file or a directory as the treemap's data source and installs a fresh main panel
 * for it in the container. The file comes from the caller, from a lone matching file in the
 * working directory at start-up, or from a lazily built chooser. The chosen format filter then
 * decides how it is read, through DataSourceFactory. Loading runs on a background thread.
 * openDataSource, which the other open actions also call, builds the calculated model and swaps
 * the container contents on the event dispatch thread. The pendingOpen flag stops the automatic
 * start-up open once the user has opened something.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.application.treemap.TreeMapMainPanel;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.application.treemap.model.DefaultCalculatedMTreeMapModel;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.data.source.DirectoryDataSource;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DirectoryFileFilter;
import com.daltevex.util.file.filter.FilesOnlyFileFilter;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.swing.MFileChooser;
import com.daltevex.util.swing.MFrame;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.AccessControlException;
import java.sql.SQLException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import nu.xom.Element;

/**
 * An action to open any supported file.
 */
public class OpenFileAction extends AbstractMAction {

	private final MFrame frame;
	private final Container container;
	private final TreeMapActionsModel actionsModel;
	private final RenderingHintsModel renderingHintsModel;
	private final ResourcesModel resourcesModel;
	/**
	 * Passed to every new model as it is built; null until setDefaultSettings is called.
	 */
	private Element defaultSettings = null;

	/**
	 * Filter named at construction; it is preselected in the chooser and used for the start-up
	 * scan.
	 */
	private AbstractFileFilter fileFilter;
	private JFileChooser fileChooser;
	/**
	 * Started by the next openDataSource on the event thread and then dropped, so it runs at most
	 * once per setTimer call.
	 */
	private Timer timer;
	/**
	 * True until openFile first runs; openFileAutomatic only opens while it is still true.
	 */
	private boolean pendingOpen = true;

	public OpenFileAction(String filterName, MFrame frame, Container container, TreeMapActionsModel actionsModel, RenderingHintsModel renderingHintsModel, ResourcesModel resourcesModel) {
		super("Open", "action.open.label", true, resourcesModel);

		this.frame = frame;
		this.container = container;
		this.actionsModel = actionsModel;
		this.renderingHintsModel = renderingHintsModel;
		this.resourcesModel = resourcesModel;

		// O with the platform's menu shortcut modifier.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		URL imgURL = resourcesModel.getUrl("Open16.gif");
		if (imgURL != null) {
			ImageIcon imageIcon = new ImageIcon(imgURL);
			putValue(Action.SMALL_ICON, imageIcon);
		}

		enableIfReadable();
		fileFilter = DataSourceFactory.getFileFilter(filterName);
	}

	/**
	 * Returns the first factory filter accepting the file, or null.
	 */
	public static FileFilter getFileFilter(File file) {
		FileFilter fileFilter = null;
		for (FileFilter ff : DataSourceFactory.getFileFilters()) {
			if (ff.accept(file)) {
				fileFilter = ff;
				break;
			}
		}
		return fileFilter;
	}

	public static AbstractFileFilter getFileFilter(String name) {
		return DataSourceFactory.getFileFilter(name);
	}

	private JFileChooser getFileChooser() {
		if (fileChooser == null) {
			try {
				String currentDirectory = System.getProperty("user.dir");
				fileChooser = new MFileChooser(new File(currentDirectory));
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.setControlButtonsAreShown(true);
				for (FileFilter filter : DataSourceFactory.getFileFilters()) {
					fileChooser.addChoosableFileFilter(filter);
				}
				// Preselects the constructor's filter among the factory filters.
				fileChooser.setFileFilter(fileFilter);
			} catch (AccessControlException e) {
				fileChooser = null;
			}
		}

		return fileChooser;
	}

	public void actionPerformed(ActionEvent e) {
		openFile(null, (Element) null);
	}

	public void openFile(File f, Element settings) {
		// Cleared first so that a later openFileAutomatic does nothing. A chooser still showing is
		// cancelled so that this call's chooser takes over.
		pendingOpen = false;
		if (fileChooser != null && fileChooser.isShowing()) {
			fileChooser.cancelSelection();
		}
		FileFilter fileFilter = null;
		// Cancelling leaves the loop, and a load starts only if f is non-null afterwards. A file
		// picked in the chooser takes the chooser's selected filter; otherwise the first factory
		// filter accepting it is used.
		do {
			if ((f == null) || (!f.exists())) {
				JFileChooser fChooser = getFileChooser();
				int res = fChooser.showOpenDialog(frame);
				if (res == JFileChooser.APPROVE_OPTION) {
					f = fChooser.getSelectedFile();
					fileFilter = fChooser.getFileFilter();
				} else {
					break;
				}
			}
			if ((f != null) && (fileFilter == null)) {
				for (FileFilter ff : DataSourceFactory.getFileFilters()) {
					if (ff.accept(f)) {
						fileFilter = ff;
						break;
					}
				}
			}
		} while ((f == null) || (!f.exists()));
		if (f != null) {
			loadInBackground(f, settings, fileFilter);
		}
	}

	public void openFileAutomatic(File file, Element settings) {
		// The working directory is scanned only while an automatic open is pending and no file was
		// given. A lone file accepted by the constructor's filter is taken; zero or several leave
		// the file null, so openFile shows the chooser.
		if (pendingOpen || file != null) {
			if (file == null) {
				File currentDirectory = new File(System.getProperty("user.dir"));
				File[] files = currentDirectory.listFiles(new FilesOnlyFileFilter(fileFilter));
				if (files.length == 1) {
					file = files[0];
				}
			}
		}
		// Once any openFile has run, this does nothing, even when a file is given.
		if (pendingOpen) {
			openFile(file, settings);
		}
	}

	public void openFile(File file, FileFilter fileFilter) {
		loadInBackground(file, null, fileFilter);
	}

	private void loadInBackground(final File f, final Element settings, final FileFilter fileFilter) {
		new Thread(new Runnable(){
			public void run(){
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						container.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					}
				});

				try {
					DataSource dataSource = null;
					// A directory filter bypasses the factory and reads the path as a directory
					// tree; every other filter has DataSourceFactory pick the reader.
					if (fileFilter instanceof DirectoryFileFilter) {
						dataSource = new DirectoryDataSource(f);
					} else {
						dataSource = DataSourceFactory.getDataSource(f, fileFilter);
					}

					TableModel tableModel = dataSource.load(container);

					// A null table leaves the current display and the frame's file unchanged.
					if (tableModel != null) {
						frame.setFile(f);
						openDataSource(dataSource, settings, tableModel, null);
					}
				} catch (IOException e) {
					Logging.getInstance().process(e);
				} catch (SQLException e) {
					Logging.getInstance().process(e);
				} catch (RuntimeException e) {
					// Runtime failures are logged too, so the cursor reset below still runs.
					Logging.getInstance().process(e);
				}

				// Runs after success and after any logged failure alike.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						container.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				});
			}
		}).start();
	}

	/**
	 * Can be called from any thread. The model is built and its settings loaded on the calling
	 * thread; only the UI swap runs on the event dispatch thread, directly if already there,
	 * otherwise through invokeLater.
	 */
	public void openDataSource(DataSource dataSource, Element settings, TableModel tableModel, final String title) {
		if (actionsModel.isExpertMode()) {
			// Expert mode only; prints the table size, for example "Loaded 120 rows X 5 columns".
			System.out.println("Loaded " + tableModel.getRowCount() + " rows X " + tableModel.getColumnCount() + " columns");
		}
		final CalculatedMTreeMapModel calculatedTreeMapModel = new DefaultCalculatedMTreeMapModel(dataSource, tableModel, defaultSettings);
		if (settings != null) {
			// Caller settings are applied after the model has been built with defaultSettings.
			calculatedTreeMapModel.load(settings);
		}

		Runnable runnable = new Runnable() {
			public void run() {
				if (timer != null) {
					timer.start();
					timer = null;
				}

				if (title != null && frame != null) {
					frame.setFilename(title);
				}

				final TreeMapMainPanel mainPanel = new TreeMapMainPanel(container, actionsModel, calculatedTreeMapModel, resourcesModel, renderingHintsModel);

				JPanel panel = new JPanel(new BorderLayout());
				panel.add(mainPanel, BorderLayout.CENTER);
				// Replaces whatever the container held with a new panel wrapping the main panel;
				// validate then lays out the new children.
				container.removeAll();
				container.add(panel);
				container.validate();
			}
		};

		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * Timer to start when the next data source is shown.
	 */
	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public void setDefaultSettings(Element defaultSettings) {
		this.defaultSettings = defaultSettings;
	}

	/**
	 * Enables the menu action only if reading is permitted.
	 */
	private void enableIfReadable() {
		try {
			SecurityManager manager = System.getSecurityManager();
			if (manager != null) {
				manager.checkRead(".");
			}

			setEnabled(true);
		} catch (Exception e) {
			setEnabled(false);
		}
	}

}
