/*
 * Starts the desktop treemap application. main turns command-line options into flags and a TreeMap
 * XML element with Configuration and Layout children, then calls the private constructor, which
 * builds the whole UI. The constructor loads resources and license data and searches the working,
 * application and executable directories for a TreeMap.mtms settings file, which becomes the open
 * action's defaults. It then applies the look and feel, builds the frame, logging, rendering
 * hints, actions and menus, shows the frame, and starts loading the startup file. Order matters:
 * the look and feel is set before the frame is built, and the drop handler is installed last.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.SimpleApplicationModel;
import com.daltevex.application.treemap.action.TreeMapActionsModel;
import com.daltevex.jide.JideHelper;
import com.daltevex.jide.logging.JideLoggingOutput;
import com.daltevex.resources.ResourceBundleResourcesModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.treemap.MTreeMap;
import com.daltevex.treemap.settings.algorithm.AlgorithmFactory;
import com.daltevex.util.cli.CLArgsParser;
import com.daltevex.util.cli.CLOption;
import com.daltevex.util.cli.CLOptionDescriptor;
import com.daltevex.util.cli.CLUtil;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.license.LicenseModel;
import com.daltevex.util.logging.ConsoleLoggingOutput;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.logging.DaltevexLogFactory;
import com.daltevex.util.registration.LicenseHelper;
import com.daltevex.util.registration.RegisterAction;
import com.daltevex.util.swing.MFrame;
import com.daltevex.util.swing.action.ExitAction;
import com.daltevex.util.swing.animation.FadeAwayTimer;
import com.daltevex.util.swing.plaf.action.NamedLookAndFeelAction;

import java.awt.RenderingHints;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.UIManager;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

/**
 * Only main creates an instance; it holds the startup file and is handed to the Mac handlers.
 */
public class TreeMap {

    /**
     * The static block below reads this model's name, edition and version, so this field must be
     * declared before that block; static initializers run in textual order.
     */
    public final static ApplicationModel applicationModel = new SimpleApplicationModel("TreeMap", "Example Corp", "1.9.22" , TreeMap.class, "2005-2011");

    /**
     * File used for loading on startup.
     */
    private File file = null;

    static {
        // Make sure the application name is correctly displayed in the title of the About window on Mac OS X.
        System.setProperty("com.apple.mrj.application.apple.menu.about.name", applicationModel.getName());
        // http.agent sets the User-Agent header that the JDK's HTTP client sends, built as
        // edition, name, " v. " and version.
        System.setProperty("http.agent", applicationModel.getEdition() + " " + applicationModel.getName() + " v. " + applicationModel.getVersion());

        // Configure synthetica look and feel
        UIManager.put("Synthetica.tabbedPane.keepOpacity", true);
        // These UIManager keys are set before the constructor installs any look and feel, so a
        // look and feel that reads them sees them from the start.
        UIManager.put("Synthetica.extendedFileChooser.rememberPreferences", false);
        UIManager.put("Synthetica.text.antialias", true);

        MTreeMap.setLicenseKey("Example Corp Inc", "XXXXX-XXXXX-XXXXX-XXXXX-XXXXX-XXXXX");
    }

    /**
     * Constructs a TreeMap
     * @param fileName        the name of the file used for loading
     * @param lookAndFeelName    the name of the look and feel class used
     * @param fileFormat      the file format to use
     * @param defaultSettings the default settings to use
     * @param loggingWindowVisible  if logging is output to the console
     */
    private TreeMap(String fileName, String lookAndFeelName, String fileFormat, Element defaultSettings, boolean loggingWindowVisible, boolean loggingDebuggingOn, boolean expertMode) {
        // With no file name, file stays null, and the final load passes null to the open action.
        if (fileName != null) {
            file = new File(fileName);
        }

        // Resource texts use the default locale, which main may already have changed through the
        // language option.
        final ResourcesModel resourcesModel = new ResourceBundleResourcesModel(TreeMap.class, TreeMapResource.class, Locale.getDefault(), TreeMapResource.getPreferences());
        final PropertiesModel propertiesModel = resourcesModel.getPropertiesModel();

        // Look for settings file "TreeMap.mtms" in current directory and in install directory if running from install4j
        List<File> installDirectories = new ArrayList<File>();

        // Current working directory, from command line
        String userDirectory = System.getProperty("user.dir");
        // The directories are searched in this order: working directory, application directory,
        // executable directory. Because of the break below, the first one holding a file that
        // parses wins.
        if (userDirectory != null) {
            File currentDir = new File(userDirectory);
            if (currentDir.exists()) {
                installDirectories.add(currentDir);
            }
        }

        // Install directory, if running from install4j
        String appPath = System.getProperty("install4j.appDir");
        if (appPath != null) {
            File installDir = new File(appPath);
            if (installDir.exists()) {
                installDirectories.add(installDir);
            }
        }

        // Exe directory, if running from install4j
        String exePath = System.getProperty("install4j.exeDir");
        if (exePath != null) {
            File exeDir = new File(exePath);
            if (exeDir.exists()) {
                installDirectories.add(exeDir);
            }
        }

        // Register
        final RegisterAction registerAction = new RegisterAction(applicationModel);
        // License data saved in the preferences is loaded first; the settings file can replace it
        // below only when this does not verify as Valid.
        LicenseModel licenseModel = registerAction.loadLicenseData(propertiesModel);

        Element defaultSettings2 = null;
        for (File installDirectory : installDirectories) {
            // The name match ignores case, so treemap.MTMS is found too. If several files match,
            // only files[0] is read. listFiles returns null for a directory it cannot list, which
            // the check below covers.
            File[] files = installDirectory.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.equalsIgnoreCase("TreeMap.mtms");
                }
            });
            if (files != null && files.length > 0) {
                // Opening file TreeMap.mtms
                Builder builder = new Builder(false);
                try {
                    Document theDocument = builder.build(new BufferedInputStream(new FileInputStream(files[0])));
                    defaultSettings2 = theDocument.getRootElement();

                    // If default registration has not worked, try to register on the fly
                    if (licenseModel.verify() != LicenseModel.State.Valid) {
                        // Only a root named TreeMap that has both user and key attributes can
                        // register; any other root is still used as settings.
                        if (defaultSettings2.getLocalName().equals("TreeMap")) {
                            final Attribute userAttribute = defaultSettings2.getAttribute("user");
                            final Attribute keyAttribute = defaultSettings2.getAttribute("key");
                            if (userAttribute != null && keyAttribute != null) {
                                licenseModel = registerAction.loadLicenseData(userAttribute.getValue(), keyAttribute.getValue());
                            }
                        }
                    }

                    // When a Layout child exists, the defaults are rebuilt as a new TreeMap
                    // element holding only a copy of that Layout, so every other child and the
                    // user and key attributes are dropped. copy() is needed because XOM will not
                    // append a node that still has a parent. Without Layout, the whole root is
                    // kept.
                    Element layoutSettings = defaultSettings2.getFirstChildElement("Layout");
                    if (layoutSettings != null) {
                        defaultSettings2 = new Element("TreeMap");
                        defaultSettings2.appendChild(layoutSettings.copy());
                    }
                } catch (ParsingException e) {
                    // A malformed or unreadable file is skipped and the search goes on to the next
                    // directory, leaving defaultSettings2 null unless a later file parses.
                    e.printStackTrace();
                    continue;
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                // Stops after the first file that parsed, even if a later directory also has one.
                break;
            }
        }

        final ExitAction exitAction = new ExitAction(resourcesModel, propertiesModel);
        // If the named look and feel's classes cannot be loaded, the NoClassDefFoundError is
        // swallowed and the current look and feel stays.
        try {
            // A look and feel given on the command line wins; otherwise the saved lookandfeel
            // property is used.
            if (lookAndFeelName == null) {
                lookAndFeelName = (String) propertiesModel.getValue("lookandfeel");
            }
            if (lookAndFeelName != null && lookAndFeelName.length() != 0) { // if length == 0 we go with default system LAF
                new NamedLookAndFeelAction(lookAndFeelName, resourcesModel).perform();
                JideHelper.setupLookAndFeel();
            }
        } catch (NoClassDefFoundError e) {
            // do nothing
        }

        // The frame is created after the look and feel is applied, so its components are built
        // with it.
        final MFrame frame = new MFrame(applicationModel, resourcesModel, new TreeMapResource(), exitAction, true, false);

        // Scroll bars read this default when their UI is created, so those built from here on get
        // the 16-pixel width.
        UIManager.put("ScrollBar.width", new Integer(16));

        // Logging
        Logging.setCommonsLogFactory(DaltevexLogFactory.class);
        // Either flag sends log output to a console window configured with both flags. Otherwise
        // output goes to a logging output bound to the frame, which is why the frame must already
        // exist.
        if (loggingWindowVisible || loggingDebuggingOn) { // log to the command line if logging is turned on
            Logging.getInstance().setOutput(new ConsoleLoggingOutput(applicationModel.getName() + " logging window", loggingWindowVisible, loggingDebuggingOn));
        } else {
            Logging.getInstance().setOutput(new JideLoggingOutput(frame));
        }

        // These hints live on the frame's model, which is passed on to the actions and the menu
        // bar below.
        final RenderingHintsModel renderingHintsModel = frame.getRenderingHintsModel();
        // Turn on text anti-aliasing by default
        renderingHintsModel.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderingHintsModel.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Expert mode registers two extra layout algorithms with the shared factory before any
        // action or menu is built.
        if (expertMode) {
            AlgorithmFactory.getInstance().add(AlgorithmFactory.VORONOI);
            AlgorithmFactory.getInstance().add(AlgorithmFactory.TAGCLOUD);
        }

        // The settings-file defaults go to the open action; null is passed when no settings file
        // was found or parsed.
        TreeMapActionsModel actionsModel = new TreeMapActionsModel(fileFormat, frame, frame, applicationModel, exitAction, registerAction, resourcesModel, renderingHintsModel, expertMode);
        actionsModel.getOpenAction().setDefaultSettings(defaultSettings2);

        // Fade away splash panel if available
        if (frame.getSplashPanel() != null) {
            // The timer is handed to the open action rather than started here.
            final FadeAwayTimer fadeAwayTimer = new FadeAwayTimer(1000, 1000L, frame.getSplashPanel());
            actionsModel.getOpenAction().setTimer(fadeAwayTimer);
        }

        // Add mac handlers but do not display generic runtime error
        try {
            // Any link error, class-loading error or runtime exception from installing these
            // handlers is ignored, so startup continues without them.
            TreeMapMac.installMacHandlers(getTreeMap(), actionsModel);
        } catch (UnsatisfiedLinkError e) {
            // do nothing
        } catch (NoClassDefFoundError ignored) {
            // do nothing
        } catch (RuntimeException ignored) {
            // do nothing
        }

        // Menus
        frame.setJMenuBar(new TreeMapMenuBar(false, actionsModel, frame, resourcesModel, expertMode, renderingHintsModel));

        // The frame is laid out and shown before the license check and before the first data load
        // starts.
        frame.validate();
        frame.setVisible(true);
        registerAction.setResourcesModel(resourcesModel);

        // The check runs only after setResourcesModel, so it uses the same resources as the rest
        // of the UI.
        LicenseHelper.checkLicenseData(applicationModel, registerAction, frame);

        // Load the data set
        if (file != null && file.isDirectory()) {
            actionsModel.getOpenDirectoryAction().openFileAutomatic(file, defaultSettings);
        } else {
            actionsModel.getOpenAction().openFileAutomatic(file, defaultSettings);
        }

        // Drop files into the app
        frame.getRootPane().setTransferHandler(new FileDropHandler(actionsModel.getOpenAction(), actionsModel.getOpenDirectoryAction()));
    }

    /**
     * Sets the file to load, when starting.
     * 
     * @param file  the file to load on startup
     */
    public void setFile(File file) {
        // Only the field changes; the constructor has already used it for the startup load, so a
        // later call affects only what getFile returns.
        this.file = file;
    }

    /**
     * Returns the file to load on startup.
     * 
     * @return  the file to load on startup
     */
    public File getFile() {
        return file;
    }

    /**
     * Options with a short letter use that character as their id; the rest use ids 1 to 10. The
     * switch in main dispatches on these same ids, so the two must stay in step.
     */
    private final static CLOptionDescriptor[] optionDescriptors =
            new CLOptionDescriptor[] {
                new CLOptionDescriptor("language",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       'l',
                                       "Set the default language"),
                new CLOptionDescriptor("expert",
                                       CLOptionDescriptor.ARGUMENT_DISALLOWED,
                                       'e',
                                       "Run TreeMap in expert mode"),
                new CLOptionDescriptor("disable-logging",
                                       CLOptionDescriptor.ARGUMENT_DISALLOWED,
                                       'g',
                                       "Disable logging window"),
                new CLOptionDescriptor("directdraw",
                                       CLOptionDescriptor.ARGUMENT_DISALLOWED,
                                       'd',
                                       "Enable DirectDraw"),
                new CLOptionDescriptor("lf",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       'f',
                                       "Set the look and feel"),
                new CLOptionDescriptor("help",
                                       CLOptionDescriptor.ARGUMENT_DISALLOWED,
                                       'h',
                                       "Show the help"),
                new CLOptionDescriptor("label",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       'b',
                                       "Set the variable to use for labeling"),
                new CLOptionDescriptor("background",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       'k',
                                       "Set the variable to use as background"),
                new CLOptionDescriptor("groupby",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       'a',
                                       "Set the variable to use to groupBy"),
                new CLOptionDescriptor("color",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       'c',
                                       "Set the variable to use for coloring"),
                new CLOptionDescriptor("size",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       's',
                                       "Set the variable to use to display the size"),
                new CLOptionDescriptor("height",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       'H',
                                       "Set the variable to use to display the height"),
                new CLOptionDescriptor("colormap",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       1,
                                       "Set the colormap to use"),
                new CLOptionDescriptor("algorithm",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       2,
                                       "Set the TreeMap algorithm to use"),
                new CLOptionDescriptor("aggregation",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       3,
                                       "Set the aggregation method to use"),
                new CLOptionDescriptor("scale",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       4,
                                       "Set the scaling method to use"),
                new CLOptionDescriptor("nesting",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       5,
                                       "Set the nesting method to use"),
                new CLOptionDescriptor("ordering",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       6,
                                       "Set the ordering method to use"),
                new CLOptionDescriptor("depth",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       7,
                                       "Set the depth scheme to use"),
                new CLOptionDescriptor("labeling",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       8,
                                       "Set the labeling method to use"),
                new CLOptionDescriptor("rendering",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       9,
                                       "Set the rendering method to use"),
                new CLOptionDescriptor("settings",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       10,
                                       "Load a particular settings file"),
                new CLOptionDescriptor("format",
                                       CLOptionDescriptor.ARGUMENT_REQUIRED,
                                       't',
                                       "Set the file format to use for loading the data")
            };

    /**
     * Main method.
     *
     * @param args command line arguments
     * @noinspection UseLocalVariable
     */
    public static void main(String args[]) {
        final CLArgsParser parser = new CLArgsParser(args, optionDescriptors);

        // Print errors if there are any and exit
        if (parser.getErrorString() != null) {
            // On a parse error, the message is printed and main returns without creating any
            // window.
            System.err.println("Error: " + parser.getErrorString());
            return;
        }

        final Vector options = parser.getArguments();

        String fileName = null;
        String language = null;
        boolean loggingWindowVisible = false;
        boolean loggingDebuggingOn = false;
        boolean expertMode = false;
        boolean directDrawEnabled = true;
        String lookAndFeel = null;
        // The defaults element starts as an empty TreeMap root with Configuration and Layout
        // children, which the options fill one by one.
        Element defaultSettings = new Element("TreeMap");
        Element configurationElement = new Element("Configuration");
        Element layoutElement = new Element("Layout");
        defaultSettings.appendChild(configurationElement);
        defaultSettings.appendChild(layoutElement);
        String fileFormat = null;
        // Options are applied in command-line order, so when an option repeats, each occurrence
        // appends another element, and scalar values keep the last one given.
        for (int optionNumber = 0; optionNumber < options.size(); optionNumber++) {
            final CLOption option = (CLOption) options.get(optionNumber);
            switch (option.getId()) {
                // A bare argument is the file to open; if several are given, the last one wins.
                case CLOption.TEXT_ARGUMENT:
                    fileName = option.getArgument();
                    break;
                // Colormap goes under Configuration, while ids 2 to 9 add elements under Layout,
                // each with the argument as its name attribute.
                case 1:
                    Element colormap = new Element("Colormap");
                    colormap.addAttribute(new Attribute("name", option.getArgument()));
                    configurationElement.appendChild(colormap);
                    break;
                case 2:
                    Element algorithm = new Element("Algorithm");
                    algorithm.addAttribute(new Attribute("name", option.getArgument()));
                    layoutElement.appendChild(algorithm);
                    break;
                case 3:
                    Element aggregation = new Element("Aggregation");
                    aggregation.addAttribute(new Attribute("name", option.getArgument()));
                    layoutElement.appendChild(aggregation);
                    break;
                case 4:
                    Element scale = new Element("Scale");
                    scale.addAttribute(new Attribute("name", option.getArgument()));
                    layoutElement.appendChild(scale);
                    break;
                case 5:
                    Element nesting = new Element("Nesting");
                    nesting.addAttribute(new Attribute("name", option.getArgument()));
                    layoutElement.appendChild(nesting);
                    break;
                case 6:
                    Element ordering = new Element("Ordering");
                    ordering.addAttribute(new Attribute("name", option.getArgument()));
                    layoutElement.appendChild(ordering);
                    break;
                case 7:
                    Element depth = new Element("Depth");
                    depth.addAttribute(new Attribute("name", option.getArgument()));
                    layoutElement.appendChild(depth);
                    break;
                case 8:
                    Element labeling = new Element("Labeling");
                    labeling.addAttribute(new Attribute("name", option.getArgument()));
                    layoutElement.appendChild(labeling);
                    break;
                case 9:
                    Element rendering = new Element("Rendering");
                    rendering.addAttribute(new Attribute("name", option.getArgument()));
                    layoutElement.appendChild(rendering);
                    break;
                case 10:
                    // The settings file replaces the whole defaults root, so Configuration and
                    // Layout entries from other options stay in the replaced element. A parse or
                    // read failure prints the trace and keeps the previous defaults.
                    Builder builder = new Builder(false);
                    try (InputStream in = new BufferedInputStream(new FileInputStream(option.getArgument()))) {
                        Document theDocument = builder.build(in);
                        defaultSettings = theDocument.getRootElement();
                    } catch (ParsingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // Group-by and label nest a Variable element carrying a name attribute, while
                // height, size, color and background put the variable directly on a variableName
                // attribute.
                case 'a':
                    Element groupBy = new Element("GroupBy");
                    Element variable = new Element("Variable");
                    variable.addAttribute(new Attribute("name", option.getArgument()));
                    groupBy.appendChild(variable);
                    configurationElement.appendChild(groupBy);
                    break;
                case 'b':
                    Element label = new Element("Label");
                    Element variable2 = new Element("Variable");
                    variable2.addAttribute(new Attribute("name", option.getArgument()));
                    label.appendChild(variable2);
                    configurationElement.appendChild(label);
                    break;
                case 'H':
                    Element height = new Element("Height");
                    height.addAttribute(new Attribute("variableName", option.getArgument()));
                    configurationElement.appendChild(height);
                    break;
                case 'g':
                    loggingWindowVisible = false;
                    loggingDebuggingOn = false;
                    break;
                case 's':
                    Element size = new Element("Size");
                    size.addAttribute(new Attribute("variableName", option.getArgument()));
                    configurationElement.appendChild(size);
                    break;
                case 'c':
                    Element color = new Element("Color");
                    color.addAttribute(new Attribute("variableName", option.getArgument()));
                    configurationElement.appendChild(color);
                    break;
                case 'k':
                    Element background = new Element("Background");
                    background.addAttribute(new Attribute("variableName", option.getArgument()));
                    configurationElement.appendChild(background);
                    break;
                case 'l':
                    language = option.getArgument();
                    break;
                case 'e':
                    expertMode = true;
                    break;
                case 'd':
                    directDrawEnabled = true;
                    break;
                case 'f':
                    lookAndFeel = option.getArgument();
                    break;
                // Printing usage does not stop main; the application still starts afterwards.
                case 'h':
                    CLUtil.printUsage(applicationModel, optionDescriptors);
                    break;
                case 't':
                    fileFormat = option.getArgument();
                    break;
            }
    }

    if (!directDrawEnabled) {
            // Turn off DirectDraw
            System.setProperty("sun.java2d.noddraw", "true");
        }

        // Only the language of the default locale changes and its country is kept; for example, -l
        // de with a default of en_US gives de_US. This runs before the constructor so resources
        // load in that locale.
        if (language != null) {
            Locale.setDefault(new Locale(language, Locale.getDefault().getCountry()));
        }

        // All UI setup happens in the constructor, and the instance is not kept here.
        new TreeMap(fileName, lookAndFeel, fileFormat, defaultSettings, loggingWindowVisible, loggingDebuggingOn, expertMode);
    }

    /**
     * Gives the constructor a way to hand the current instance to the Mac handler installer.
     */
    private TreeMap getTreeMap() {
        return this;
    }
}
