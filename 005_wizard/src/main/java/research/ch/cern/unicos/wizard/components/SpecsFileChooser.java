package research.ch.cern.unicos.wizard.components;

import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Chooser of the specs file of the application; the chosen file becomes the specs path of the generation model.
 */
public class SpecsFileChooser extends FileChooser {

    /**
     * Creates the chooser for specs files (xls, xlsx, xml).
     */
    public SpecsFileChooser() {
        setFileNameExtensionFilter("xls,xlsx,xml");
    }

    @Override
    public void accept(IRendererVisitor visitor) throws ComponentRenderException {
        visitor.render(this);
    }

    @Override
    protected void takeValue(Object value) {
        super.takeValue(value);
        if (AWizard.getWizardManager() != null && AWizard.getWizardManager().getWizardModel() instanceof IGenerationModel) {
            ((IGenerationModel) AWizard.getWizardManager().getWizardModel()).setSpecsPath(getSelectedAbsolutePath());
        }
    }
}
