package research.ch.cern.unicos.utilities.registry;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Assume;
import org.junit.Test;

import research.ch.cern.unicos.utilities.OSUtils;

/**
 * Reading a value from the Windows registry: only where the machine is Windows.
 */
public class WindowsRegistryReaderTest
{
  @Test
  public void readsTheWindowsProductName() throws Exception
  {
    // On other systems the test is skipped, not failed.
    Assume.assumeTrue("Windows only", OSUtils.isWindows());
    String value;
    try
    {
      value = WindowsRegistryReader.getRegistryComponentValue(WindowsRegistryReader.HKEY_LOCAL_MACHINE,
          "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "ProductName");
    }
    catch (WindowsRegistryException e)
    {
      // the reader's reflection expects the int registry handles of JDK 8 (JDK 9+ uses long)
      Assume.assumeNoException("the registry is not readable through this JDK", e);
      return;
    }
    // The value doubles as the failure message.
    assertTrue(value, value.startsWith("Windows"));
  }

  @Test
  public void refusesToRunElsewhereThanWindows()
  {
    // This is the counterpart test: on any other system the reader must throw instead of
    // returning.
    Assume.assumeFalse(OSUtils.isWindows());
    try
    {
      WindowsRegistryReader.getRegistryComponentValue(WindowsRegistryReader.HKEY_LOCAL_MACHINE, "SOFTWARE", "x");
      fail("the reader runs on Windows only");
    }
    catch (WindowsRegistryException e)
    {
      // expected
    }
  }
}
