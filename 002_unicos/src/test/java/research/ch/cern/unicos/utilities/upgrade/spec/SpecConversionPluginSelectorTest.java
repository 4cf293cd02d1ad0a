package research.ch.cern.unicos.utilities.upgrade.spec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpecConversionPluginSelectorTest
{
  /** An XML spec and its backup have the XML plugin, the minidom one outside Windows. */
  @Test
  public void xmlSpecHasTheXmlPlugin()
  {
    // The expected plugin depends on the OS. Any name starting with "win", ignoring case, counts
    // as Windows.
    String expected = System.getProperty("os.name").toLowerCase().startsWith("win") ? "SPEC_XML" : "SPEC_XML_MINIDOM";
    SpecConversionPluginSelector selector = new SpecConversionPluginSelector();

    assertEquals(expected, selector.getPluginName("specs.xml").orElse(null));
    // The ".bak" suffix does not change the plugin chosen.
    assertEquals(expected, selector.getPluginName("specs.xml.bak").orElse(null));
  }
}
