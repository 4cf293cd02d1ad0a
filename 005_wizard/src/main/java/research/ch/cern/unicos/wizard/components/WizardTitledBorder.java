package research.ch.cern.unicos.wizard.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

/**
 * Titled border of a group; with a help text, a "(?)" follows the title and a click on the title shows the help.
 */
public class WizardTitledBorder extends TitledBorder {

    private static final long serialVersionUID = -4511335426071218651L;

    private static final String HELP_MARK = " (?)";

    private final String helpText;

    /**
     * Creates the border.
     *
     * @param title the title
     * @param helpText the help text, or null
     * @param owner the component the border belongs to
     */
    public WizardTitledBorder(String title, String helpText, final JComponent owner) {
        super(BorderFactory.createEtchedBorder(), hasText(helpText) ? title + HELP_MARK : title);
        this.helpText = helpText;
        if (hasText(helpText)) {
            owner.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getY() <= getBorderInsets(owner).top) {
                        JOptionPane.showMessageDialog(owner, WizardTitledBorder.this.helpText, title, JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            });
        }
    }

    private static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
