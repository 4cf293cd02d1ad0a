package research.ch.cern.unicos.utilities;

import org.apache.commons.lang3.SystemUtils;

/**
 * <p>
 * Tells which operating system the program runs on.
 * </p>
 */
public final class OSUtils
{
  private OSUtils()
  {
  }

  /**
   * @return true on Windows
   */
  public static boolean isWindows()
  {
    return SystemUtils.IS_OS_WINDOWS;
  }

  /**
   * @return true on Linux
   */
  public static boolean isLinux()
  {
    return SystemUtils.IS_OS_LINUX;
  }

  /**
   * @return the name of the operating system (system property <code>os.name</code>)
   */
  public static String getOSName()
  {
    return SystemUtils.OS_NAME;
  }
}
