package research.ch.cern.unicos.core;

import java.awt.GraphicsEnvironment;

/**
 * Tells whether the program runs with a graphical user interface.
 */
public class GUIManagement
{
  /**
   * Tells whether a GUI is required (a display is available).
   *
   * @return true unless the environment is headless.
   */
  public boolean isGUIRequired()
  {
    return !GraphicsEnvironment.isHeadless();
  }
}
