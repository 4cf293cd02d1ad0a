package cern.uab.components.example;

import java.util.Collections;

import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.generation.AGenerationWizard;
import research.ch.cern.unicos.wizard.generation.GenerationModel;
import research.ch.cern.unicos.wizard.generation.IGenerationController;

/**
 * The example generation plug-in: a two panel wizard that creates, opens and upgrades an application.
 */
public class ExampleWizard extends AGenerationWizard
{
    /** The plug-in id: the component name of the plug-in in the UAB registry. */
    public static final String ID = "example-wizard";

    /** The plug-in version. */
    public static final String VERSION = "1.0.0";

    private final GenerationModel model = new GenerationModel(Collections.singleton(ID));

    private final ExampleController controller = new ExampleController(model, new ExampleModelProvider());

    private final ExampleWizardGUI gui = new ExampleWizardGUI(model, controller);

    @Override
    public String getId()
    {
        return ID;
    }

    @Override
    public String getVersionId()
    {
        return VERSION;
    }

    @Override
    public String getDescription()
    {
        return "UAB example wizard " + VERSION;
    }

    @Override
    public IWizardGUI getWizardGUI()
    {
        return gui;
    }

    @Override
    protected IGenerationController getWizardController()
    {
        return controller;
    }

    @Override
    public Object getInitialPanelIdentifier()
    {
        return ApplicationPanelDescriptor.IDENTIFIER;
    }
}
