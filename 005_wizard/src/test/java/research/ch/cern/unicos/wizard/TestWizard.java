/*
 * Implements both the wizard and its GUI for the tests, with no window. Panel registration, the
 * current panel and the Next/Finish enabled state all go to one in-memory model, and exit only
 * records the return code so the tests can read it.
 */
package research.ch.cern.unicos.wizard;

import java.util.Collections;
import java.util.Set;

import javax.swing.JFrame;

import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * A wizard for the tests: a GUI without window that keeps the panels in its model and records the exit code.
 */
public class TestWizard extends AWizard implements IWizardGUI {

    /**
     * Anonymous subclass of AWizardModel. The tests read its button states directly through this
     * package-visible field, and getModel returns the same object.
     */
    final AWizardModel model = new AWizardModel() {
    };

    /**
     * Null until exit is called; it holds the last code passed, so a later exit overwrites an
     * earlier one.
     */
    Integer exitCode;

    @Override
    public String getId() {
        return "test-wizard";
    }

    @Override
    public String getVersionId() {
        return "1.0.0";
    }

    @Override
    public String getDescription() {
        return "Test wizard";
    }

    @Override
    public IWizardGUI getWizardGUI() {
        return this;
    }

    @Override
    public Set<String> getPluginsSet() {
        return Collections.emptySet();
    }

    @Override
    protected void initialize() {
        // nothing to render
    }

    @Override
    public void registerWizardPanel(Object id, IPanelDescriptor descriptor) {
        model.registerPanel(id, descriptor);
    }

    @Override
    public void setCurrentPanel(Object id) {
        model.setCurrentPanel(id);
    }

    @Override
    public JFrame getFrame() {
        return null;
    }

    @Override
    public void showDialog() {
        // no window
    }

    @Override
    public IWizardModel getModel() {
        return model;
    }

    @Override
    public void setNextFinishButtonEnabled(boolean enabled) {
        model.setNextFinishButtonEnabled(enabled);
    }

    @Override
    public void exit(int returnCode) {
        exitCode = returnCode;
    }
}
