/*
 * Holds the English text and default settings that the tree map application looks up by key, as a
 * table of key/value rows returned from getContents. Public string constants name the keys that
 * other classes read, such as CopyAction reading ACTION_COPY_LABEL, while some rows use literal
 * keys with no constant. Values are Strings for labels and messages, plus Boolean, Integer and
 * Color entries for window geometry and logo colours. A fixed list of eight keys, each with a row
 * in the table, is exposed through getPreferences, and the default window size is shared between
 * two getters and the table.
 */
package com.daltevex.application.treemap;

import com.daltevex.resources.AbstractResource;
import com.daltevex.resources.Resource;

import java.awt.Color;

/**
 * The key constants here are only names; a label's text lives in the matching row of contents, so
 * adding a label needs a row there and, if code refers to it, a constant too.
 */
public class TreeMapResource extends AbstractResource implements Resource {

    // == Action ==

    static public final String ACTION_HELP_LABEL = "action.help.label";

    /**
     * The key text is action.open.label, without the word file, so lookups by literal string must
     * use that form.
     */
    static public final String ACTION_OPEN_FILE_LABEL = "action.open.label";

    /**
     * Maps to Open Directory in contents; the key's words are run together in lower case, as in
     * opendirectory.
     */
    static public final String ACTION_OPEN_DIRECTORY_LABEL = "action.opendirectory.label";

    static public final String ACTION_OPEN_DATABASE_LABEL = "action.opendatabase.label";

    static public final String ACTION_RELOAD_LABEL = "action.reload.label";

    static public final String ACTION_SAVE_LABEL = "action.save.label";

    static public final String ACTION_SAVEAS_LABEL = "action.saveas.label";

    static public final String ACTION_EXPORT_LABEL = "action.export.label";

    static public final String ACTION_IMPORT_SETTINGS_LABEL = "action.importsettings.label";

    static public final String ACTION_EXPORT_SETTINGS_LABEL = "action.exportsettings.label";

    static public final String ACTION_PRINT_LABEL = "action.print.label";

    /**
     * CopyAction reads this key to name its menu item, and shows the fallback Copy when the key is
     * not available.
     */
    static public final String ACTION_COPY_LABEL = "action.copy.label";

    // == Menu ==

    static public final String MENU_FILE_LABEL = "menu.file.label";

    /**
     * Its text is Open Online Data, not just Online.
     */
    static public final String MENU_ONLINE_LABEL = "menu.online.label";

    static public final String MENU_LANGUAGE_LABEL = "menu.language.label";

    static public final String MENU_LAYOUT_LABEL = "menu.layout.label";

    static public final String MENU_ALGORITHM_LABEL = "menu.algorithm.label";

    static public final String MENU_AGGREGATION_LABEL = "menu.aggregation.label";

    static public final String MENU_NESTING_LABEL = "menu.nesting.label";

    static public final String MENU_LABELING_LABEL = "menu.labeling.label";

    static public final String MENU_SCALE_LABEL = "menu.scale.label";

    static public final String MENU_ORDERING_LABEL = "menu.ordering.label";

    static public final String MENU_DEPTH_LABEL = "menu.depth.label";

    static public final String MENU_OPTIONS_LABEL = "menu.options.label";

    static public final String MENU_HELP_LABEL = "menu.help.label";

    // == Tab ==

    static public final String TAB_FILTERS_LABEL = "tab.filters.label";

    static public final String TAB_DETAILS_LABEL = "tab.details.label";

    static public final String TAB_VARIABLES_LABEL = "tab.variables.label";

    /**
     * Shares the text Layout with MENU_LAYOUT_LABEL but is a separate key, so the two can be
     * worded apart.
     */
    static public final String TAB_LAYOUT_LABEL = "tab.layout.label";

    // == Control ==

    static public final String CONTROL_SEARCH_TITLE = "control.search.title";

    static public final String CONTROL_DISPLAY_TITLE = "control.display.title";

    static public final String CONTROL_GROUPBY_LABEL = "control.groupby.label";

    /**
     * The key repeats label twice, control.label.label, for the caption The label shows:.
     */
    static public final String CONTROL_LABEL_LABEL = "control.label.label";

    static public final String CONTROL_BACKGROUND_LABEL = "control.background.label";

    static public final String CONTROL_SIZE_LABEL = "control.size.label";

    static public final String CONTROL_HEIGHT_LABEL = "control.height.label";

    static public final String CONTROL_COLOR_LABEL = "control.color.label";

    static public final String CONTROL_FILTER_TITLE = "control.filter.title";

    /**
     * Search hiding and slider hiding use separate keys, so each hide option carries its own text.
     */
    static public final String CONTROL_SEARCH_HIDE_LABEL = "control.search.hide.label";

    static public final String CONTROL_FILTER_HIDE_LABEL = "control.filter.hide.label";

    /**
     * The same Integer object backs the width getter and the mainFrame.width row, so changing 1000
     * here changes both at once.
     */
    static final Integer defaultMainFrameWidth = new Integer(1000);
    /**
     * Likewise 720 feeds both getMainFrameHeightDefaultValue and the mainFrame.height row.
     */
    static final Integer defaultMainFrameHeight = new Integer(720);

    /**
     * Returns the default width constant, 1000, without consulting the contents table.
     */
    public Integer getMainFrameWidthDefaultValue() {
        return defaultMainFrameWidth;
    }

    public Integer getMainFrameHeightDefaultValue() {
        return defaultMainFrameHeight;
    }

    /**
     * Each row is a two-element array of key then value; values are plain Objects, so readers cast
     * them, as CopyAction and CushionToggleAction cast label values to String. Rows with literal
     * keys and no constant, such as action.cushion.label, are matched elsewhere only by the same
     * literal string, so renaming one means searching for its text.
     */
    private final Object[][] contents = {

        {"mainFrame.restoreOnStartup", Boolean.FALSE},
        {"mainFrame.x", new Integer(-1)},
        {"mainFrame.y", new Integer(-1)},
       {"mainFrame.width", defaultMainFrameWidth},
        {"mainFrame.height", defaultMainFrameHeight},

        {"action.about.label", "About"},
        {"action.antialiasing.label", "Antialiasing"},
        {"action.cushion.label", "Cushion"},
        {"action.exit.label", "Exit"},
        {ACTION_HELP_LABEL, "Content"},
        {ACTION_OPEN_FILE_LABEL, "Open"},
        {ACTION_OPEN_DIRECTORY_LABEL, "Open Directory"},
        {ACTION_OPEN_DATABASE_LABEL, "Open Database"},
        {ACTION_RELOAD_LABEL, "Reload"},
        {ACTION_SAVE_LABEL, "Save"},
        {ACTION_SAVEAS_LABEL, "Save As"},
        {ACTION_EXPORT_LABEL, "Export"},
        {ACTION_IMPORT_SETTINGS_LABEL, "Import Settings"},
        {ACTION_EXPORT_SETTINGS_LABEL, "Export Settings"},
        {"action.preferences.lable", "Preferences"},
        {ACTION_PRINT_LABEL, "Print"},
        {ACTION_COPY_LABEL, "Copy to Clipboard"},
        {"action.update.label", "Check for Update"},

        {MENU_FILE_LABEL, "File"},
        {MENU_ONLINE_LABEL, "Open Online Data"},
        {MENU_LANGUAGE_LABEL, "Language"},
        {MENU_OPTIONS_LABEL, "Options"},
        {MENU_LAYOUT_LABEL, "Layout"},
        {MENU_ALGORITHM_LABEL, "Algorithm"},
        {MENU_AGGREGATION_LABEL, "Aggregation"},
        {MENU_NESTING_LABEL, "Nesting"},
        {MENU_LABELING_LABEL, "Labeling"},
        {MENU_SCALE_LABEL, "Scale"},
        {MENU_ORDERING_LABEL, "Ordering"},
        {MENU_DEPTH_LABEL, "Depth"},
        {MENU_HELP_LABEL, "Help"},

        {TAB_FILTERS_LABEL, "Filters"},
        {TAB_DETAILS_LABEL, "Details"},
        {TAB_VARIABLES_LABEL, "Variables"},
        {TAB_LAYOUT_LABEL, "Layout"},

        {"about.license", "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions."},
        {"about.thirdparty", "This product includes software used under license from third parties, " +
                "including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. " +
                "This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM " +
                "are available at http://oss.software.ibm.com/icu4j/. " +
                "This product includes software developed by the Apache Software Foundation (http://www.apache.org/)."},
        {"about.copyright", "Copyright \u00A9 2005-2011 Example Vendor Ltd. All Rights Reserved."},

        {CONTROL_SEARCH_TITLE, "Filter through the search of values"},
        {"control.search.keyword", "Keyword"},
        {"control.search.label", "Search"},
        {"control.reset.label", "Reset"},
        {CONTROL_DISPLAY_TITLE, "Control the appearance of the rectangles"},
        {CONTROL_GROUPBY_LABEL, "Group by:"},
        {CONTROL_LABEL_LABEL, "The label shows:"},
        {CONTROL_BACKGROUND_LABEL, "The background shows:"},
        {CONTROL_SIZE_LABEL, "The size represents:"},
        {CONTROL_HEIGHT_LABEL, "The height represents:"},
        {CONTROL_COLOR_LABEL, "The color represents:"},
        {CONTROL_FILTER_TITLE, "Filter with the slider values"},
        {CONTROL_SEARCH_HIDE_LABEL, "Hide values filtered by the search"},
        {CONTROL_FILTER_HIDE_LABEL, "Hide values filtered by the sliders"},
        {"control.log.label", "Display values with logarithmic scale"},

        {"username", ""},
        {"licensekey", ""},

        {"action.register.label", "Register"},
        {"action.register.message", "To evaluate or purchase a commercial license, please visit http://www.vendor.example/"},
        {"action.register.title", "Enter License Data"},
        {"action.register.panel.title", "License data"},
        {"action.register.ok.label", "Ok"},
        {"action.register.cancel.label", "Cancel"},
        {"action.register.try.label", "Try"},
        {"action.register.username.label", "User name"},
        {"action.register.key.label", "License key"},
        {"action.register.empty.key", "The key is empty"},
        {"action.register.empty.username", "The username is empty"},
        {"action.register.invalid.key", "The key is invalid"},
        {"action.register.invalid.length", "The length of the key is invalid"},
        {"action.register.expired", "The key has expired"},
        {"action.register.unknown.error", "Unknown error"},

        {"logo.macroColor", Color.darkGray},
        {"logo.focusColor", Color.white},

        {"lookandfeel", "synthetica-bluemoon"}
    };

    /**
     * Every entry here also has a row in contents: the restore flag and four geometry values,
     * username, licensekey and lookandfeel, eight keys in all.
     */
    private static final String[] preferenceKeys = {
            "mainFrame.restoreOnStartup", "mainFrame.x", "mainFrame.y", "mainFrame.width", "mainFrame.height",
            "username", "licensekey",
            "lookandfeel"
    };

    /**
     * Returns the preferenceKeys array itself on each call.
     */
    public static String[] getPreferences() {
        return preferenceKeys;
    }

    /**
     * Returns the contents table as is, without copying it.
     */
    protected Object[][] getContents() {
        return contents;
    }
}
