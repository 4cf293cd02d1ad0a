package research.ch.cern.unicos.userreport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The user report window: the messages of the {@link UABLogger}, styled by their level.
 */
public class UserReportFrame extends JFrame
{
  private static final long serialVersionUID = 1L;

  private final JTextPane textPane = new JTextPane();

  /**
   * Creates the window (not yet visible) with its text area and a Clear button.
   */
  public UserReportFrame()
  {
    super("User Report");
    textPane.setEditable(false);
    final JButton clear = new JButton("Clear");
    clear.addActionListener(e -> textPane.setText(""));
    final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(clear);
    getContentPane().add(new JScrollPane(textPane), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    setSize(800, 400);
  }

  /**
   * Appends a message at the end of the report.
   *
   * @param level the level of the message, which gives its style
   * @param text the formatted message
   * @throws BadLocationException if the report was cleared while writing
   */
  public void insertString(final Level level, final String text) throws BadLocationException
  {
    final StyledDocument doc = textPane.getStyledDocument();
    doc.insertString(doc.getLength(), text, styleOf(level));
    textPane.setCaretPosition(doc.getLength());
  }

  /**
   * @return the text shown in the report
   */
  public String getText()
  {
    return textPane.getText();
  }

  private static SimpleAttributeSet styleOf(final Level level)
  {
    final SimpleAttributeSet style = new SimpleAttributeSet();
    final int value = level.intValue();
    if (value >= Level.SEVERE.intValue())
    {
      StyleConstants.setForeground(style, Color.RED);
      StyleConstants.setBold(style, true);
    }
    else if (value >= Level.WARNING.intValue())
    {
      StyleConstants.setForeground(style, Color.ORANGE.darker());
    }
    else if (value == Level.CONFIG.intValue())
    {
      StyleConstants.setForeground(style, Color.BLUE);
    }
    else if (value == Level.FINE.intValue())
    {
      StyleConstants.setForeground(style, new Color(0, 128, 0));
    }
    else if (value < Level.FINE.intValue())
    {
      StyleConstants.setForeground(style, Color.GRAY);
    }
    return style;
  }
}
