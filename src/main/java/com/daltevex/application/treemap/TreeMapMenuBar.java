/*
 * Builds the application's menu bar from the actions held by the actions model: File (with an
 * Online submenu), Language, Layout, Options and Help. Two flags shape it. readOnly drops the
 * open, quote browser, variables, save, settings, export, copy, print and exit entries, the look
 * and feel menu, and every Help entry except About. isExpertMode adds the variable editor, the
 * logo toggle and the rendering hints menu. Each group of mutually exclusive settings is a submenu
 * of radio items sharing one ButtonGroup, so selecting one item clears the others.
 */
package com.daltevex.application.treemap;

import com.daltevex.application.treemap.action.AggregationToggleAction;
import com.daltevex.application.treemap.action.AlgorithmToggleAction;
import com.daltevex.application.treemap.action.DepthToggleAction;
import com.daltevex.application.treemap.action.LabelingToggleAction;
import com.daltevex.application.treemap.action.NestingToggleAction;
import com.daltevex.application.treemap.action.OrderingToggleAction;
import com.daltevex.application.treemap.action.ScaleToggleAction;
import com.daltevex.application.treemap.action.TreeMapActionsModel;
import com.daltevex.application.treemap.action.URLOpenAction;
import com.daltevex.application.treemap.action.YahooFinanceAction;
import com.daltevex.application.treemap.action.YahooIndustryBrowserAction;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.java2d.RenderingHintsMenu;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.swing.MMenuBar;
import com.daltevex.util.swing.action.LanguageAction;
import com.daltevex.util.swing.action.NoAction;
import com.daltevex.util.swing.menu.ToggleJCheckBoxMenuItem;
import com.daltevex.util.swing.menu.ToggleJRadioButtonMenuItem;
import com.daltevex.util.swing.plaf.LookandFeelMenu;
import com.daltevex.util.swing.plaf.action.LookAndFeelAction;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JSeparator;

class TreeMapMenuBar extends MMenuBar {

    /**
     * component is the parent handed to the loading actions and to the look and feel menu.
     * readOnly and isExpertMode are read only here, so the menu bar must be rebuilt to reflect a
     * change in either.
     */
    public TreeMapMenuBar(boolean readOnly, TreeMapActionsModel actionsModel, Component component, ResourcesModel resourcesModel, boolean isExpertMode, RenderingHintsModel renderingHintsModel) {
        super(renderingHintsModel);
        // Menu labels come from NoAction instances built with a resource key and the properties
        // model; the quote browser and sample data submenus use fixed text instead.
        JMenu menu = new JMenu(new NoAction("menu.file.label", resourcesModel.getPropertiesModel()));
        add(menu);

        // Online is created and added in every mode, but the quote browser submenu only goes in
        // when editing is allowed, so a read-only bar shows only the sample data under it.
        JMenu online = new JMenu(new NoAction("menu.online.label", resourcesModel.getPropertiesModel()));
        if (!readOnly) {
            menu.add(actionsModel.getOpenAction());  // Open
            menu.add(actionsModel.getOpenDirectoryAction()); // Open Directory
            menu.add(actionsModel.getOpenDatabaseAction()); // Open Database
            JMenu yahooFinanceBrowser = new JMenu("Yahoo Finance");
            // Every quote entry gets the shared open action and the parent component, and pairs a
            // display name with the symbol string passed to the action.
            yahooFinanceBrowser.add(new YahooIndustryBrowserAction(actionsModel.getOpenAction(), component));
            yahooFinanceBrowser.add(new YahooFinanceAction(actionsModel.getOpenAction(), "NASDAQ-100", "@^NDX", component));
            yahooFinanceBrowser.add(new YahooFinanceAction(actionsModel.getOpenAction(), "NASDAQ Composite", "@^IXIC", component));
            yahooFinanceBrowser.add(new YahooFinanceAction(actionsModel.getOpenAction(), "S&P 500", "@^GSPC", component));
            yahooFinanceBrowser.add(new YahooFinanceAction(actionsModel.getOpenAction(), "Dow Jones Composite Average", "@^DJA", component));
            yahooFinanceBrowser.add(new YahooFinanceAction(actionsModel.getOpenAction(), "Dow Jones Industrial Average", "@^DJI", component));
            yahooFinanceBrowser.add(new YahooFinanceAction(actionsModel.getOpenAction(), "Dow Jones Transportation Average", "@^DJT", component));
            yahooFinanceBrowser.add(new YahooFinanceAction(actionsModel.getOpenAction(), "Dow Jones Utility Average", "@^DJU", component));
            yahooFinanceBrowser.add(new YahooFinanceAction(actionsModel.getOpenAction(), "MerVal", "@^MERV", component));
            yahooFinanceBrowser.add(new YahooFinanceAction(actionsModel.getOpenAction(), "S&P/TSX Composite", "@^GSPTSE", component));
            yahooFinanceBrowser.add(new YahooFinanceAction(actionsModel.getOpenAction(), "IPC", "@^MXX", component));
            online.add(yahooFinanceBrowser);
        }

        // Each sample data entry pairs a title with a fixed URL and loads through the shared open
        // action.
        JMenu sampleDataMenu = new JMenu("Samplesoft");
        // The URLs are literals, so the catch only fires if one is malformed; entries added before
        // that one stay, and the rest are skipped.
        try {
            sampleDataMenu.add(new URLOpenAction(actionsModel.getOpenAction(), "Forbes Global 2000 - 2010", new URL("http://download.samplesoft.example/treemap/Forbes%20Global%202000%20-%202010.mtm"), component));
            sampleDataMenu.add(new URLOpenAction(actionsModel.getOpenAction(), "US Budget Program Assessment Rating Tool 2008", new URL("http://download.samplesoft.example/treemap/US%20Budget%20Program%20Assessment%20Rating%20Tool%202008.mtm"), component));
            sampleDataMenu.add(new URLOpenAction(actionsModel.getOpenAction(), "IEEE Spectrum Top R&D Spenders", new URL("http://download.samplesoft.example/treemap/IEEE%20Spectrum%20Top%20R&D%20Spenders.mtm"), component));
            sampleDataMenu.add(new URLOpenAction(actionsModel.getOpenAction(), "Forbes World's Billionaires 2010", new URL("http://download.samplesoft.example/treemap/Forbes%20World's%20Billionaires%202010.mtm"), component));
            sampleDataMenu.add(new URLOpenAction(actionsModel.getOpenAction(), "Dolores Labs Color Names Data Set", new URL("http://download.samplesoft.example/treemap/Dolores%20Labs%20Color%20Names%20Data%20Set.mtm"), component));
            sampleDataMenu.add(new URLOpenAction(actionsModel.getOpenAction(), "EM-DAT v. 12.07", new URL("http://download.samplesoft.example/treemap/EM-DAT%20v.%2012.07.mtm"), component));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        online.add(sampleDataMenu);

        menu.add(online);

        // Reload appears in read-only mode too; everything after it, up to and including Exit,
        // requires editing rights.
        menu.add(new JSeparator());
        menu.add(actionsModel.getReloadAction());  // Reload
        if (!readOnly) {
            menu.add(new JSeparator());

            if (isExpertMode) {
                menu.add(actionsModel.getEditVariablesAction());  // Edit Variables
                menu.add(new JSeparator());
            }

            menu.add(actionsModel.getSaveAction()); // Save
            menu.add(actionsModel.getSaveAsAction());  // Save As
            menu.add(actionsModel.getExportSettingsAction());  // Export Settings
            menu.add(actionsModel.getImportSettingsAction());  // Import Settings

            menu.add(new JSeparator());

            // The export action can be null, in which case its entry is left out while the
            // separators around it remain.
            if (actionsModel.getExportAction() != null) {
                menu.add(actionsModel.getExportAction());  // Export
            }
            menu.add(actionsModel.getCopyAction());  // Copy
            // Print is the generic action whose delegate TreeMapMainPanel swaps between tree map
            // and tree table printing.
            menu.add(actionsModel.getPrintAction());  // Print

            menu.add(new JSeparator());

            menu.add(actionsModel.getExitAction()); // Exit
        }

        // Language:
        JMenu language = new JMenu(new NoAction("menu.language.label", resourcesModel.getPropertiesModel()));
        add(language);
        ButtonGroup buttonGroup = new ButtonGroup();
        // One radio item per language action, all in one group so at most one language is
        // selected; the array is fetched from the actions model again on each pass.
        for (int i = 0; i < actionsModel.getLanguageActions().length; i++) {
            LanguageAction languageAction = actionsModel.getLanguageActions()[i];
            ToggleJRadioButtonMenuItem toggle = new ToggleJRadioButtonMenuItem(languageAction);
            buttonGroup.add(toggle);
            language.add(toggle);
        }
        language.setVisible(true);

        // Layout
        JMenu layout = new JMenu(new NoAction("menu.layout.label", resourcesModel.getPropertiesModel()));
        add(layout);
        {
            // Each Layout block builds its own submenu and a fresh ButtonGroup, reusing the
            // buttonGroup variable; the same pattern repeats for aggregation, nesting, labeling,
            // scale, ordering and depth.
            JMenu submenu = new JMenu(new NoAction("menu.algorithm.label", resourcesModel.getPropertiesModel()));
            // A new group per submenu keeps a selection in one submenu from clearing the choice in
            // another.
            buttonGroup = new ButtonGroup();
            for (AlgorithmToggleAction toggle : actionsModel.getAlgorithmActions()) {
                ToggleJRadioButtonMenuItem button = new ToggleJRadioButtonMenuItem(toggle);
                buttonGroup.add(button);
                submenu.add(button);
            }
            layout.add(submenu);
        }

        {
            JMenu submenu = new JMenu(new NoAction("menu.aggregation.label", resourcesModel.getPropertiesModel()));
            buttonGroup = new ButtonGroup();
            for (AggregationToggleAction toggle : actionsModel.getAggregationActions()) {
                ToggleJRadioButtonMenuItem button = new ToggleJRadioButtonMenuItem(toggle);
                buttonGroup.add(button);
                submenu.add(button);
            }
            layout.add(submenu);
        }

        {
            JMenu submenu = new JMenu(new NoAction("menu.nesting.label", resourcesModel.getPropertiesModel()));
            buttonGroup = new ButtonGroup();
            for (NestingToggleAction toggle : actionsModel.getNestingActions()) {
                ToggleJRadioButtonMenuItem button = new ToggleJRadioButtonMenuItem(toggle);
                buttonGroup.add(button);
                submenu.add(button);
            }
            layout.add(submenu);
        }

        {
            JMenu submenu = new JMenu(new NoAction("menu.labeling.label", resourcesModel.getPropertiesModel()));
            buttonGroup = new ButtonGroup();
            for (LabelingToggleAction toggle : actionsModel.getLabelingActions()) {
                ToggleJRadioButtonMenuItem button = new ToggleJRadioButtonMenuItem(toggle);
                buttonGroup.add(button);
                submenu.add(button);
            }
            layout.add(submenu);
        }

        {
            JMenu submenu = new JMenu(new NoAction("menu.scale.label", resourcesModel.getPropertiesModel()));
            buttonGroup = new ButtonGroup();
            for (ScaleToggleAction toggle : actionsModel.getScaleActions()) {
                ToggleJRadioButtonMenuItem button = new ToggleJRadioButtonMenuItem(toggle);
                buttonGroup.add(button);
                submenu.add(button);
            }
            layout.add(submenu);
        }

        {
            JMenu submenu = new JMenu(new NoAction("menu.ordering.label", resourcesModel.getPropertiesModel()));
            buttonGroup = new ButtonGroup();
            for (OrderingToggleAction toggle : actionsModel.getOrderingActions()) {
                ToggleJRadioButtonMenuItem button = new ToggleJRadioButtonMenuItem(toggle);
                buttonGroup.add(button);
                submenu.add(button);
            }
            layout.add(submenu);
        }

        {
            JMenu submenu = new JMenu(new NoAction("menu.depth.label", resourcesModel.getPropertiesModel()));
            buttonGroup = new ButtonGroup();
            for (DepthToggleAction toggle : actionsModel.getDepthActions()) {
                ToggleJRadioButtonMenuItem button = new ToggleJRadioButtonMenuItem(toggle);
                buttonGroup.add(button);
                submenu.add(button);
            }
            layout.add(submenu);
        }

        // Options
        JMenu options = new JMenu(new NoAction("menu.options.label", resourcesModel.getPropertiesModel()));
        add(options);
        // Antialiasing and cushion shading are independent check box items; the cushion toggle is
        // the one TreeMapMainPanel rebinds to each new model.
        options.add(new ToggleJCheckBoxMenuItem(actionsModel.getAntialiasingToggleAction()));  // Antialiasing
        options.add(new ToggleJCheckBoxMenuItem(actionsModel.getCushionToggleAction()));  // Cushion Shading

        if (isExpertMode) {
            options.add(new JSeparator());
            // The logo toggle is shown only in expert mode, though TreeMapMainPanel binds its
            // action to the model in every mode.
            options.add(new ToggleJCheckBoxMenuItem(actionsModel.getShowLogoToggleAction()));  // Show Logo
        }

        if (!readOnly) {
            options.add(new JSeparator());
            // The look and feel menu receives the parent component and a fixed list of look and
            // feel actions.
            options.add(new LookandFeelMenu(component, resourcesModel, LookAndFeelAction.SYNTHETICA_LOOK_AND_FEEL_ACTIONS));
        }

        if (isExpertMode) {
            // When both are present, this sits directly under the look and feel menu with no
            // separator between them.
            options.add(new RenderingHintsMenu(renderingHintsModel));  // Rendering Hints
        }

        // Help
        JMenu help = new JMenu(new NoAction("menu.help.label", resourcesModel.getPropertiesModel()));
        add(help);

        // Read-only bars get only the About entry under Help.
        if (!readOnly) {
            help.add(actionsModel.getHelpAction());
            help.add(new JSeparator());

            // Looking up the update action can fail to load classes; NoClassDefFoundError is
            // swallowed so the Help menu still builds, and the entry and its separator are
            // skipped. A null action is skipped the same way.
            try {
                if (actionsModel.getCheckForUpdateAction() != null) {
                    help.add(actionsModel.getCheckForUpdateAction());
                    help.add(new JSeparator());
                }
            } catch (NoClassDefFoundError ignore) {
            }

            // Register is optional; the separator after it is added whether or not the entry is
            // present.
            if (actionsModel.getRegisterAction() != null) {
                help.add(actionsModel.getRegisterAction());
            }
            help.add(new JSeparator());
        }
        // About is the last Help entry in both modes; it is the same action that TreeMapMainPanel
        // hands to its configuration panel.
        help.add(actionsModel.getAboutAction());
    }

}
