package research.ch.cern.unicos.gui;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The window shown while the Bootstrap starts: a title and a progress bar. The first call opens it (unless the
 * environment is headless), a progress of 100 or more closes it.
 */
public final class SplashScreen {

    private static JWindow window;
    private static JProgressBar progressBar;

    private SplashScreen() {
    }

    /**
     * Shows the start progress.
     *
     * @param percent the progress, 0 to 100; 100 closes the window
     */
    public static synchronized void setProgress(final int percent) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        SwingUtilities.invokeLater(() -> show(percent));
    }

    private static void show(int percent) {
        if (percent >= 100) {
            if (window != null) {
                window.dispose();
                window = null;
            }
            return;
        }
        if (window == null) {
            window = new JWindow();
            progressBar = new JProgressBar(0, 100);
            JPanel content = new JPanel(new BorderLayout(10, 10));
            content.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
            content.add(new JLabel("UAB Bootstrap is starting . . .", SwingConstants.CENTER), BorderLayout.CENTER);
            content.add(progressBar, BorderLayout.SOUTH);
            window.getContentPane().add(content);
            window.setSize(360, 110);
            window.setLocationRelativeTo(null);
            window.setVisible(true);
        }
        progressBar.setValue(percent);
    }
}
