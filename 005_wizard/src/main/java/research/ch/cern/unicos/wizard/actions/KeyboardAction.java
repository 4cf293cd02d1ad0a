package research.ch.cern.unicos.wizard.actions;

import javax.swing.AbstractAction;

/**
 * Action of a navigation button that can also be bound to a key.
 */
public abstract class KeyboardAction extends AbstractAction {

    private static final long serialVersionUID = -3504286337163386524L;
}
