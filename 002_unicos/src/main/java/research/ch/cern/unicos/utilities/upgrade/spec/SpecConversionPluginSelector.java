package research.ch.cern.unicos.utilities.upgrade.spec;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.inject.Named;

/**
 * Used to select the plugin for conversion to suitable XML object.
 *
 */
@Named
public class SpecConversionPluginSelector {

  private final Map<String, String> pluginsMapping = new HashMap<>();

  public SpecConversionPluginSelector() {
    pluginsMapping.put("xlsx", "SPEC_XLSX");
    pluginsMapping.put("xml", "SPEC_XML");
  }

  /**
   * Get the plugin name based on the file name extension. Important note!!! In case the file has .bak extension,
   * the .bak extension will
   * be omitted and the new extension will be considered.
   *
   * @param fileName, The file name. The name should be either with a file extension or with a .bak extension.
   * @return Optional String, with the name of the plugin, if the fileExtension is supported and the plugin can be
   *         identified, in any other case, an Optional.empty().
   */
  public Optional<String> getPluginName(String fileName) {
    // A trailing .bak is stripped once, so "specs.xlsx.bak" resolves like "specs.xlsx", while
    // "specs.bak.bak" becomes "specs.bak" and yields empty.
    fileName = removeBakSuffix(fileName);
    return getPluginNameFromExtension(fileName);
  }

  private Optional<String> getPluginNameFromExtension(String fileName) {
    // Matching is by plain suffix without the dot; unknown extensions give Optional.empty().
    Optional<String> name = pluginsMapping.entrySet()
        .stream()
        .filter(entry -> fileName.endsWith(entry.getKey()))
        .findFirst()
        .map(Map.Entry::getValue);

    // Locale.ENGLISH keeps lower-casing independent of the default locale, so "Windows" always
    // yields the "win" prefix.
    String osName = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
    if (name.isPresent() && !osName.startsWith("win") && name.get().equals("SPEC_XML")) {
      // outside Windows the minidom based implementation is used instead
      return Optional.of("SPEC_XML_MINIDOM");
    }

    return name;
  }

  private String removeBakSuffix(String fileName) {
    final String bakSuffix = ".bak";
    if (fileName.endsWith(bakSuffix)) {
      fileName = fileName.substring(0, fileName.lastIndexOf(bakSuffix));
    }
    return fileName;
  }

}
