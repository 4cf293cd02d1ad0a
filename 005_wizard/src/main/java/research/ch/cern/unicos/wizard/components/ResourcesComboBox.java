/*
 * Fills a combo box with the resources versions that the resources manager reports as compatible
 * with a plug-in, ordered in reverse of the version comparator, with a deprecation flag per
 * version for the model and renderer. loadResources must run after the combo box is attached; it
 * also fills the optional sub-packages dialog and enables its button. actionPerformed handles both
 * the packages button and combo selections. A chosen version goes to the wizard's generation model
 * when one exists, otherwise to the node. Sub-packages confirmed in the dialog are kept in
 * selectedPackages and pushed to the generation model.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import research.ch.cern.unicos.resources.ArtifactVersionComparator;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.deprecated.DeprecatedResourceManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.components.exception.LoadResourcesComboBoxException;
import research.ch.cern.unicos.wizard.components.models.NotificationComboBoxModel;
import research.ch.cern.unicos.wizard.components.multipackage.MultiPackageSelectDialog;
import research.ch.cern.unicos.wizard.components.renderers.swing.DeprecatedResourcesComboBoxRenderer;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Combo box of the installed resources versions compatible with a plug-in, newest first, deprecated ones flagged;
 * optionally with a dialog selecting additional sub-packages.
 */
public class ResourcesComboBox extends Component {

    /** Action command of the button opening the sub-packages dialog. */
    public static final String SELECT_PACKAGES_ACTION_COMMAND = "Select Additional Packages";

    /**
     * The dialog is filled only when this flag is true and a dialog has been set.
     */
    private boolean showMultiPackageSelection;

    private JButton multiPackageButton;

    private MultiPackageSelectDialog multiPackageDialog;

    /**
     * Starts empty and is replaced only when the dialog is closed with OK.
     */
    private List<Package> selectedPackages = new ArrayList<>();

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    /**
     * Fills the combo box with the resources versions compatible with the plug-in and the dialog with its
     * sub-packages.
     *
     * @param pluginId the plug-in identifier
     * @param pluginVersion the plug-in version
     * @throws LoadResourcesComboBoxException if the resources manager is not available
     */
    public void loadResources(String pluginId, String pluginVersion) throws LoadResourcesComboBoxException {
        IResourcesManager manager;
        try {
            // If no manager can be obtained, the failure is rethrown with the plug-in id and
            // version, and the combo box stays as it was.
            manager = ResourcesManager.getInstance();
        } catch (CouldNotGetResourcesManagerException e) {
            throw new LoadResourcesComboBoxException("The resources of " + pluginId + " " + pluginVersion + " can not be listed: " + e.getMessage());
        }
        DeprecatedResourceManager deprecation = new DeprecatedResourceManager();
        // Copied into an ArrayList because the list is sorted in place below.
        List<UabResource> resources = new ArrayList<>(manager.getCompatibleComponentResources(pluginId, pluginVersion));
        ArtifactVersionComparator comparator = new ArtifactVersionComparator();
        // The arguments are swapped (b, a), so the version the comparator ranks highest comes
        // first.
        resources.sort((a, b) -> comparator.compare(b.getVersion(), a.getVersion()));
        // LinkedHashMap keeps the sorted order for the combo entries; a version listed twice
        // collapses into one entry carrying the last resource's flag.
        Map<String, Boolean> deprecated = new LinkedHashMap<>();
        for (UabResource resource : resources) {
            deprecated.put(resource.getVersion(), deprecation.isDeprecated(resource));
        }

        NotificationComboBoxModel<String> model = new NotificationComboBoxModel<>("Resources deprecation.",
                "Selected resources version is deprecated, please select the latest compatible version.", deprecated);
        // The model is filled and preselected with notification off; notification is switched on
        // only after the preselection.
        model.setNotificationEnabled(false);
        deprecated.keySet().forEach(model::addElement);
        // Preselects the first non-deprecated entry in sorted order. For example, with 2.0
        // deprecated and 1.9 not, 1.9 is selected.
        deprecated.entrySet().stream().filter(e -> !e.getValue()).findFirst().ifPresent(e -> model.setSelectedItem(e.getKey()));
        model.setNotificationEnabled(true);
        if (swingComponent instanceof JComboBox) {
            // Replacing the model can fire action events; with refreshing set, actionPerformed
            // returns early and does not push a version to the generation model or node.
            refreshing = true;
            try {
                @SuppressWarnings("unchecked")
                JComboBox<String> combo = (JComboBox<String>) swingComponent;
                combo.setModel(model);
                combo.setRenderer(new DeprecatedResourcesComboBoxRenderer(deprecated));
            } finally {
                refreshing = false;
            }
        }

        // Each sub-package resource becomes a Package carrying its own deprecation flag.
        if (showMultiPackageSelection && multiPackageDialog != null) {
            List<Package> packages = new ArrayList<>();
            for (UabResource resource : manager.getSubPackageResources(pluginId, pluginVersion)) {
                Package p = new Package(resource.getGroupId(), resource.getArtifactId(), resource.getVersion());
                p.setDeprecated(deprecation.isDeprecated(resource));
                packages.add(p);
            }
            multiPackageDialog.setPackages(packages);
            // The button stays disabled when the plug-in has no sub-packages.
            if (multiPackageButton != null) {
                multiPackageButton.setEnabled(multiPackageDialog.hasPackages());
            }
        }
        validateData();
    }

    /**
     * The packages button opens the sub-packages dialog; a new selection in the combo box becomes the resources
     * version of the generation model or is stored at the node.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The packages button shares this listener and is recognised by its action command before
        // the refreshing check, so it opens the dialog even during a refresh.
        if (SELECT_PACKAGES_ACTION_COMMAND.equals(e.getActionCommand())) {
            selectPackages();
            return;
        }
        if (refreshing) {
            return;
        }
        Object version = getComponentData();
        // With no generation model, or with a null selection, the value goes to the node instead,
        // if one is bound.
        if (version != null && getGenerationModel() != null) {
            getGenerationModel().setResourcesVersion(version.toString());
        } else if (hasNode()) {
            setNodeValue(version);
        }
        validateData();
    }

    private void selectPackages() {
        if (multiPackageDialog == null) {
            return;
        }
        // The dialog opens with the previous selection. A result other than OK keeps the earlier
        // list unchanged.
        multiPackageDialog.setSelectedPackages(selectedPackages);
        multiPackageDialog.setLocationRelativeTo(getWizardFrame());
        multiPackageDialog.setVisible(true);
        if (multiPackageDialog.getReturnValue() == JOptionPane.OK_OPTION) {
            selectedPackages = multiPackageDialog.getSelectedPackages();
            if (getGenerationModel() != null) {
                getGenerationModel().setSelectedPackages(selectedPackages);
            }
        }
    }

    /**
     * Returns null unless a wizard manager exists, has a GUI, and its model implements
     * IGenerationModel; callers then fall back to the node.
     */
    private static IGenerationModel getGenerationModel() {
        AWizard wizard = AWizard.getWizardManager();
        return wizard != null && wizard.getWizardGUI() != null && wizard.getWizardModel() instanceof IGenerationModel
                ? (IGenerationModel) wizard.getWizardModel() : null;
    }

    /**
     * @return the selected resources version, or null
     */
    @Override
    public Object getComponentData() {
        // Null before a JComboBox is attached.
        return swingComponent instanceof JComboBox ? ((JComboBox<?>) swingComponent).getSelectedItem() : null;
    }

    @Override
    protected void setValidationResult(String validationResult) {
        showValidationLabel(validationResult);
    }

    /**
     * @return the sub-packages selected in the dialog
     */
    public List<Package> getSelectedPackages() {
        return selectedPackages;
    }

    /**
     * @return whether the sub-packages dialog is offered
     */
    public boolean isShowMultiPackageSelection() {
        return showMultiPackageSelection;
    }

    /**
     * @param value whether the sub-packages dialog is offered
     */
    public void setShowMultiPackageSelection(boolean value) {
        this.showMultiPackageSelection = value;
    }

    /**
     * @param button the button opening the sub-packages dialog
     */
    public void setMultiPackageButton(JButton button) {
        this.multiPackageButton = button;
    }

    /**
     * @param dialog the sub-packages dialog
     */
    public void setMultiPackageDialog(MultiPackageSelectDialog dialog) {
        this.multiPackageDialog = dialog;
    }
}
