/*
 * Builds every Swing action of the tree map application once, in the constructor, and hands them
 * out through getters. Which actions exist depends on the arguments. Open and reload need a
 * non-null container. The directory, database, save, export and settings actions and the update
 * checks need a non-null frame. Paste exists only in expert mode. Fields for actions that are not
 * built stay null, so callers must check them. The setting toggles are one per entry in each
 * settings factory's list, in list order. setTreeMapModel binds the toggles and the model-bound
 * actions to a loaded model, and a frame also starts a background update check during
 * construction.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.treemap.settings.aggregation.MAggregationFactory;
import com.daltevex.treemap.settings.algorithm.AlgorithmFactory;
import com.daltevex.treemap.settings.depth.DepthFactory;
import com.daltevex.treemap.settings.labeling.LabelingFactory;
import com.daltevex.treemap.settings.nesting.NestingFactory;
import com.daltevex.treemap.settings.ordering.OrderingFactory;
import com.daltevex.treemap.settings.rendering.RenderingFactory;
import com.daltevex.treemap.settings.scale.ScaleFactory;
import com.daltevex.util.help.WebHelpAction;
import com.daltevex.util.java2d.AntialiasingToggleAction;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.registration.RegisterAction;
import com.daltevex.util.swing.MFrame;
import com.daltevex.util.swing.action.AboutAction;
import com.daltevex.util.swing.action.ExitAction;
import com.daltevex.util.swing.action.LanguageAction;
import com.daltevex.util.update.CheckForUpdateAction;
import com.daltevex.util.update.NewUpdateAction;
import com.daltevex.util.update.NoUpdateAction;
import com.daltevex.util.update.UpdateAction;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.RootPaneContainer;

public class TreeMapActionsModel {

    private final AboutAction aboutAction;

    private final AntialiasingToggleAction antialiasingToggleAction;

    private final CopyAction copyAction;

    private final ExitAction exitAction;

    private final OpenFileAction openAction;

    private final ReloadAction reloadAction;

    private final SaveAction saveAction;

    private final SaveAsAction saveAsAction;

    private final ExportAction exportAction;

    private final OpenDirectoryAction openDirectoryAction;

    private final OpenDatabaseAction openDatabaseAction;

    private final ExportSettingsAction exportSettingsAction;

    private final ImportSettingsAction importSettingsAction;

    /**
     * Seven language choices; the constructor marks exactly one of them as selected.
     */
    private final LanguageAction[] languageActions;

    /**
     * Not final, but the constructor is the only place that assigns it.
     */
    private Action helpAction;

    private final RegisterAction registerAction;

    private final CushionToggleAction cushionToggleAction;

    private final ShowLogoToggleAction showLogoToggleAction;

    /**
     * Decides whether pasteAction is built, is passed on to ExportAction and is exposed through
     * isExpertMode.
     */
    private final boolean expertMode;

    private final AlgorithmToggleAction[] algorithmActions;

    private final AggregationToggleAction[] aggregationActions;

    private final NestingToggleAction[] nestingActions;

    private final LabelingToggleAction[] labelingActions;

    private final ScaleToggleAction[] scaleActions;

    private final OrderingToggleAction[] orderingActions;

    private final DepthToggleAction[] depthActions;

    private final RenderingToggleAction[] renderingActions;

    /**
     * Null when there is no frame, or when the update classes fail to load before this field is
     * assigned.
     */
    private CheckForUpdateAction checkForUpdateAction;

    /**
     * Run once in the background thread started by the constructor. It stays at its default null
     * when there is no frame or when class loading fails first.
     */
    private CheckForUpdateAction newUpdateCheckAction;

    private final EditVariablesAction editVariablesAction;

    private final PrintAction printAction;

    private final PrintTreeMapAction printTreeMapAction;

    private final PrintTreeTableAction printTreeTableAction;

    /**
     * Non-null only in expert mode.
     */
    private final PasteAction pasteAction;

    /**
     * frame and container may each be null, which limits the actions built below. resourcesModel
     * is dereferenced at once, so it must not be null. The exitAction argument is kept as given.
     */
    public TreeMapActionsModel(String fileFormat,
                               MFrame frame,
                               RootPaneContainer container,
                               final ApplicationModel model,
                               final ExitAction exitAction,
                               final RegisterAction registerAction,
                               ResourcesModel resourcesModel,
                               final RenderingHintsModel renderingHintsModel,
                               final boolean expertMode) {
        this.expertMode = expertMode;
        aboutAction = new AboutAction(resourcesModel, "about.jpg", model, container);

        final PropertiesModel propertiesModel = resourcesModel.getPropertiesModel();
        antialiasingToggleAction = new AntialiasingToggleAction(renderingHintsModel, propertiesModel);
        antialiasingToggleAction.setForGraphics(true);

        copyAction = new CopyAction(propertiesModel);

        this.exitAction = exitAction;

        // Open and reload work on the container's content pane. With a frame but no container, the
        // directory and database actions below are handed a null openAction as it is.
        if (container != null) {
            openAction = new OpenFileAction(fileFormat, frame, container.getContentPane(), this, renderingHintsModel, resourcesModel);
            reloadAction = new ReloadAction(container.getContentPane(), propertiesModel, resourcesModel);
        } else {
            openAction = null;
            reloadAction = null;
        }

        // Every action in this branch needs the frame as a dialog parent or for its content pane,
        // so none of them exists without a frame.
        if (frame != null) {
            openDirectoryAction = new OpenDirectoryAction(openAction, frame, frame.getContentPane(), this, renderingHintsModel, resourcesModel);
            openDatabaseAction = new OpenDatabaseAction(openAction, frame, frame.getContentPane(), this, renderingHintsModel, resourcesModel);
            saveAction = new SaveAction(frame, model, propertiesModel, resourcesModel);
            saveAsAction = new SaveAsAction(frame, saveAction, propertiesModel, resourcesModel);
            exportAction = new ExportAction(frame, propertiesModel, resourcesModel, expertMode);
            exportSettingsAction = new ExportSettingsAction(frame, frame.getContentPane(), model, resourcesModel);
            importSettingsAction = new ImportSettingsAction(frame.getContentPane(), resourcesModel);
        } else {
            openDirectoryAction = null;
            openDatabaseAction = null;
            saveAction = null;
            saveAsAction = null;
            exportAction = null;
            exportSettingsAction = null;
            importSettingsAction = null;
        }

        if (expertMode) {
            pasteAction = new PasteAction();
        } else {
            pasteAction = null;
        }

        helpAction = new WebHelpAction("http://www.vendor.example/public/products/treemap/documentation/", "action.help.label", propertiesModel);
        // the passed register action is not used; a new one is created here
        this.registerAction = new RegisterAction(model);
        // setMainFrame is called even when frame is null.
        this.registerAction.setMainFrame(frame);
        this.registerAction.setResourcesModel(resourcesModel);

        final LanguageAction deutschAction = new LanguageAction("Deutsch", Locale.GERMAN, resourcesModel, propertiesModel);
        final LanguageAction englishAction = new LanguageAction("English", Locale.ENGLISH, resourcesModel, propertiesModel);
        final LanguageAction frenchAction = new LanguageAction("Français", Locale.FRENCH, resourcesModel, propertiesModel);
        final LanguageAction spanishAction = new LanguageAction("Español", new Locale("es", "ES"), resourcesModel, propertiesModel);
        final LanguageAction chineseSimpl = new LanguageAction("Chinese (Simplified)", Locale.SIMPLIFIED_CHINESE, resourcesModel, propertiesModel);
        final LanguageAction chineseTrad = new LanguageAction("Chinese (Traditional)", Locale.TRADITIONAL_CHINESE, resourcesModel, propertiesModel);
        final LanguageAction portugueseBRAction = new LanguageAction("Portuguese (Brazil)", new Locale("pt", "BR"), resourcesModel, propertiesModel);
        languageActions = new LanguageAction[]{deutschAction, englishAction, frenchAction, spanishAction, chineseSimpl, chineseTrad, portugueseBRAction};
        // Compares the current locale's language code with each action's ISO code. The loop breaks
        // on the first match, so when two actions report the same code the earlier one in the
        // array wins. When no code matches, English stays selected.
        final String language = resourcesModel.getLocale().getLanguage();
        LanguageAction selectedLanguageAction = englishAction;
        for (int i = 0; i < languageActions.length; i++) {
            LanguageAction languageAction = languageActions[i];
            if (language.equals(languageAction.getISOCode())) {
                selectedLanguageAction = languageAction;
                break;
            }
        }
        selectedLanguageAction.setSelected(true);

        // One toggle per algorithm, in the factory's list order. The array length is fixed here,
        // so the factory list must not change size during the loop. The same applies to the loops
        // below.
        algorithmActions = new AlgorithmToggleAction[AlgorithmFactory.getInstance().getAlgorithms().size()];
        // getInstance() and the list getter are called again on every pass, so index i always maps
        // to the i-th list entry.
        for (int i = 0; i < algorithmActions.length; i++) {
            algorithmActions[i] = new AlgorithmToggleAction(AlgorithmFactory.getInstance().getAlgorithms().get(i));
        }

        aggregationActions = new AggregationToggleAction[MAggregationFactory.getInstance().getAggregations().size()];
        for (int i = 0; i < aggregationActions.length; i++) {
            aggregationActions[i] = new AggregationToggleAction(MAggregationFactory.getInstance().getAggregations().get(i));
        }

        nestingActions = new NestingToggleAction[NestingFactory.getInstance().getNestings().size()];
        for (int i = 0; i < nestingActions.length; i++) {
            nestingActions[i] = new NestingToggleAction(NestingFactory.getInstance().getNestings().get(i));
        }

        labelingActions = new LabelingToggleAction[LabelingFactory.getInstance().getLabelings().size()];
        for (int i = 0; i < labelingActions.length; i++) {
            labelingActions[i] = new LabelingToggleAction(LabelingFactory.getInstance().getLabelings().get(i));
        }

        scaleActions = new ScaleToggleAction[ScaleFactory.getInstance().getScales().size()];
        for (int i = 0; i < scaleActions.length; i++) {
            scaleActions[i] = new ScaleToggleAction(ScaleFactory.getInstance().getScales().get(i));
        }

        orderingActions = new OrderingToggleAction[OrderingFactory.getInstance().getOrderings().size()];
        for (int i = 0; i < orderingActions.length; i++) {
            orderingActions[i] = new OrderingToggleAction(OrderingFactory.getInstance().getOrderings().get(i));
        }

        depthActions = new DepthToggleAction[DepthFactory.getInstance().getDepths().size()];
        for (int i = 0; i < depthActions.length; i++) {
            depthActions[i] = new DepthToggleAction(DepthFactory.getInstance().getDepths().get(i));
        }

        renderingActions = new RenderingToggleAction[RenderingFactory.getInstance().getRenderings().size()];
        for (int i = 0; i < renderingActions.length; i++) {
            renderingActions[i] = new RenderingToggleAction(RenderingFactory.getInstance().getRenderings().get(i));

        }

        cushionToggleAction = new CushionToggleAction(propertiesModel);
        showLogoToggleAction = new ShowLogoToggleAction(propertiesModel);

        if (frame != null) {
            // Only NoClassDefFoundError is caught here. A missing class keeps whatever was
            // assigned before the failure. For example, if UpdateAction cannot load,
            // checkForUpdateAction is already set but has no update action, and
            // newUpdateCheckAction stays null.
            try {
                // This instance gets both an UpdateAction and a NoUpdateAction. The instance below
                // is built with true instead of false and gets only a NewUpdateAction.
                checkForUpdateAction = new CheckForUpdateAction("https://download.vendor.example/installers/treemap/updates.xml", model.getVersionModel(), false, propertiesModel);
                checkForUpdateAction.setUpdateAction(new UpdateAction("699"));
                checkForUpdateAction.setNoUpdateAction(new NoUpdateAction(frame));

                newUpdateCheckAction = new CheckForUpdateAction("https://download.vendor.example/installers/treemap/updates.xml", model.getVersionModel(), true, propertiesModel);
                newUpdateCheckAction.setUpdateAction(new NewUpdateAction(frame, model));
            } catch (NoClassDefFoundError e) {
                // update support unavailable; ignored
            }
            if (frame != null) {
                // checks for updates in the background, ignoring any failure
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The thread starts after newUpdateCheckAction is assigned, so it sees
                            // that value. A null means the setup above failed, and the check is
                            // skipped.
                            if (getNewUpdateCheckAction() != null) {
                                // The event's source is this Runnable, with id 0 and no command
                                // string.
                                getNewUpdateCheckAction().actionPerformed(new ActionEvent(this, 0, null));
                            }
                        } catch (NoClassDefFoundError e) {
                            // ignored
                        } catch (RuntimeException e) {
                            // ignored
                        } catch (Error e) {
                            // ignored
                        } catch (Exception e) {
                            // ignored
                        } catch (Throwable e) {
                            // ignored
                        }
                    }
                }).start();
            }
        } else {
            // newUpdateCheckAction is not assigned on this path and keeps its default null.
            checkForUpdateAction = null;
        }

        // These four actions are built whatever frame and container are, so they are never null.
        editVariablesAction = new EditVariablesAction(propertiesModel);
        printAction = new PrintAction(resourcesModel);
        printTreeMapAction = new PrintTreeMapAction(resourcesModel);
        printTreeTableAction = new PrintTreeTableAction(resourcesModel);
    }


    public AboutAction getAboutAction() {
        return aboutAction;
    }


    public AntialiasingToggleAction getAntialiasingToggleAction() {
        return antialiasingToggleAction;
    }

    public CopyAction getCopyAction() {
        return copyAction;
    }

    public ExitAction getExitAction() {
        return exitAction;
    }

    public OpenFileAction getOpenAction() {
        return openAction;
    }


    public SaveAction getSaveAction() {
        return saveAction;
    }

    public SaveAsAction getSaveAsAction() {
        return saveAsAction;
    }

    public ExportAction getExportAction() {
        return exportAction;
    }

    public OpenDirectoryAction getOpenDirectoryAction() {
        return openDirectoryAction;
    }

    public OpenDatabaseAction getOpenDatabaseAction() {
        return openDatabaseAction;
    }

    public ReloadAction getReloadAction() {
        return reloadAction;
    }

    public ExportSettingsAction getExportSettingsAction() {
        return exportSettingsAction;
    }

    public ImportSettingsAction getImportSettingsAction() {
        return importSettingsAction;
    }


    /**
     * Returns the internal array itself, so writes into it change what callers see. The same holds
     * for the other array getters.
     */
    public LanguageAction[] getLanguageActions() {
        return languageActions;
    }

    public Action getHelpAction() {
        return helpAction;
    }


    public RegisterAction getRegisterAction() {
        return registerAction;
    }

    public AlgorithmToggleAction[] getAlgorithmActions() {
        return algorithmActions;
    }

    public AggregationToggleAction[] getAggregationActions() {
        return aggregationActions;
    }

    public NestingToggleAction[] getNestingActions() {
        return nestingActions;
    }

    public LabelingToggleAction[] getLabelingActions() {
        return labelingActions;
    }

    public ScaleToggleAction[] getScaleActions() {
        return scaleActions;
    }

    public OrderingToggleAction[] getOrderingActions() {
        return orderingActions;
    }

    public DepthToggleAction[] getDepthActions() {
        return depthActions;
    }

    /**
     * Package-private, unlike the other toggle getters.
     */
    RenderingToggleAction[] getRenderingActions() {
        return renderingActions;
    }

    public CheckForUpdateAction getCheckForUpdateAction() {
        return checkForUpdateAction;
    }

    /**
     * Package-private; the background update thread in the constructor reads the field through
     * this getter.
     */
    CheckForUpdateAction getNewUpdateCheckAction() {
        return newUpdateCheckAction;
    }

    public CushionToggleAction getCushionToggleAction() {
        return cushionToggleAction;
    }

    public ShowLogoToggleAction getShowLogoToggleAction() {
        return showLogoToggleAction;
    }

    public boolean isExpertMode() {
        return expertMode;
    }

    /**
     * Binds every setting toggle to the given model. It then binds each model-bound action,
     * skipping those that are null because their frame or container was missing.
     * editVariablesAction is always built, so it is set without a check.
     */
    public void setTreeMapModel(CalculatedMTreeMapModel treeMapModel) {
        for (AlgorithmToggleAction action : getAlgorithmActions()) {
            action.setModel(treeMapModel);
        }
        for (AggregationToggleAction action : getAggregationActions()) {
            action.setModel(treeMapModel);
        }
        for (NestingToggleAction action : getNestingActions()) {
            action.setModel(treeMapModel);
        }
        for (LabelingToggleAction action : getLabelingActions()) {
            action.setModel(treeMapModel);
        }
        for (ScaleToggleAction action : getScaleActions()) {
            action.setModel(treeMapModel);
        }
        for (OrderingToggleAction action : getOrderingActions()) {
            action.setModel(treeMapModel);
        }
        for (DepthToggleAction action : getDepthActions()) {
            action.setModel(treeMapModel);
        }
        for (RenderingToggleAction action : getRenderingActions()) {
            action.setModel(treeMapModel);
        }

        if (reloadAction != null) {
            reloadAction.setTreeMapModel(treeMapModel);
        }
        if (saveAction != null) {
            saveAction.setTreeMapModel(treeMapModel);
        }
        if (saveAsAction != null) {
            saveAsAction.setTreeMapModel(treeMapModel);
        }
        if (exportAction != null) {
            exportAction.setTreeMapModel(treeMapModel);
        }
        if (exportSettingsAction != null) {
            exportSettingsAction.setTreeMapModel(treeMapModel);
        }
        if (importSettingsAction != null) {
            importSettingsAction.setTreeMapModel(treeMapModel);
        }
        editVariablesAction.setTreeMapModel(treeMapModel);
    }

    public EditVariablesAction getEditVariablesAction() {
        return editVariablesAction;
    }

    public PrintAction getPrintAction() {
        return printAction;
    }

    public PrintTreeMapAction getPrintTreeMapAction() {
        return printTreeMapAction;
    }

    public PrintTreeTableAction getPrintTreeTableAction() {
        return printTreeTableAction;
    }
}
