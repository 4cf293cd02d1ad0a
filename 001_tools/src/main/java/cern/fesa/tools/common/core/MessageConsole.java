package cern.fesa.tools.common.core;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Read-only list of the validation messages of a document.
 */
public class MessageConsole extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTextArea text = new JTextArea(6, 80);

    /** Creates an empty console. */
    public MessageConsole() {
        super(new BorderLayout());
        text.setEditable(false);
        JScrollPane scroll = new JScrollPane(text);
        scroll.setPreferredSize(new Dimension(600, 120));
        add(scroll, BorderLayout.CENTER);
    }

    /** Removes every message. */
    public void clear() {
        text.setText("");
    }

    /**
     * @param severity
     *            e.g. "ERROR", "WARNING", "INFO"
     * @param message
     *            the message
     */
    public void addMessage(String severity, String message) {
        text.append("[" + severity + "] " + message + "\n");
    }

    /**
     * @return the messages shown
     */
    public String getText() {
        return text.getText();
    }
}
