package research.ch.cern.unicos.wizard;

import java.awt.event.ActionListener;

/**
 * Controller of a wizard: it listens to the buttons of the wizard GUI.
 */
public interface IWizardController extends ActionListener {
}
