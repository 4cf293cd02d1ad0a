package research.ch.cern.unicos.wizard.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import research.ch.cern.unicos.resources.XMLResourcesPackageConfigFactory;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;
import research.ch.cern.unicos.utilities.specs.IRow;
import research.ch.cern.unicos.utilities.specs.IWorksheet;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.generation.GenerationModel;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Warning icon shown when the resources version written in the specs file (its ResourcesPackageVersion) differs
 * from the resources version of the application.
 */
public class IncompatibleSpecsIcon extends Component implements PropertyChangeListener {

    private static final Logger LOGGER = Logger.getLogger(IncompatibleSpecsIcon.class.getName());

    private static final String SPECS_VERSION_KEY = "ResourcesPackageVersion";

    private boolean incompatible;

    /**
     * Creates the icon and registers it on the wizard model.
     */
    public IncompatibleSpecsIcon() {
        if (AWizard.getWizardManager() != null && AWizard.getWizardManager().getWizardGUI() != null) {
            AWizard.getWizardManager().getWizardModel().addPropertyChangeListener(this);
        }
    }

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getPropertyName();
        if (!"applicationPathProperty".equals(property) && !GenerationModel.SPECS_FILE_PATH_PROPERTY.equals(property)) {
            return;
        }
        Object model = AWizard.getWizardManager().getWizardModel();
        if (model instanceof IGenerationModel) {
            IGenerationModel generationModel = (IGenerationModel) model;
            check(generationModel.getApplicationPath(), generationModel.getSpecsPath());
        }
    }

    /**
     * Compares the resources version of the application with the one of its specs file and shows the icon when
     * they differ.
     *
     * @param applicationPath the application folder
     * @param specsPath the specs file
     */
    public void check(String applicationPath, String specsPath) {
        incompatible = false;
        try {
            if (applicationPath != null && specsPath != null && new File(specsPath).isFile()) {
                String resourcesVersion = new XMLResourcesPackageConfigFactory().getResourcesPackageConfig(applicationPath).getResourcesVersion();
                String specsVersion = getSpecsResourcesVersion(specsPath);
                incompatible = specsVersion != null && !specsVersion.equals(resourcesVersion);
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINE, "The specs version can not be compared: ", e);
        }
        setVisible(incompatible);
        if (swingComponent != null) {
            swingComponent.setToolTipText(incompatible ? "The specs file was written for other resources: upgrade it." : null);
        }
    }

    /**
     * Reads the resources version a specs file was written for: the ResourcesPackageVersion key/value cell pair in
     * the first row of its sheets.
     *
     * @param specsPath the specs file
     * @return the version, or null when no sheet names one
     * @throws CouldNotOpenSpecsException if the specs file can not be read
     */
    private static String getSpecsResourcesVersion(String specsPath) throws CouldNotOpenSpecsException {
        for (IWorksheet sheet : SpecFactory.getSpec(specsPath).getWorksheets()) {
            IRow row = sheet.getNumRows() > 0 ? sheet.getRow(0) : null;
            for (int i = 0; row != null && i + 1 < row.getCellCount(); i++) {
                if (row.getCell(i) != null && SPECS_VERSION_KEY.equals(row.getCell(i).getData()) && row.getCell(i + 1) != null) {
                    return row.getCell(i + 1).getData();
                }
            }
        }
        return null;
    }

    /**
     * @return whether the specs file does not fit the resources of the application
     */
    @Override
    public Object getComponentData() {
        return incompatible;
    }

    @Override
    public void loadData() {
        // updated by the model
    }

    @Override
    public String getValidationResult(String value) {
        return "";
    }

    @Override
    protected void setValidationResult(String validationResult) {
        // always valid
    }
}
