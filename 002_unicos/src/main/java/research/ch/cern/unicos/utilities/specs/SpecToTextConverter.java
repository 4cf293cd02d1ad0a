package research.ch.cern.unicos.utilities.specs;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecChange;
import research.ch.cern.unicos.utilities.ISpecDocumentation;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;

/**
 * Writes the contents of a specification as text, independent of the layout of the workbook, so that two
 * specifications with the same contents give identical files.
 */
public class SpecToTextConverter
{
  /**
   * Writes the project documentation and every instance of the device types and extra configurations (in name
   * order) into specPath + ".txt", in UTF-8.
   *
   * @param spec the specification
   * @param specPath the path the text file is named after
   * @throws IOException the text file could not be written
   */
  public void writeSpecContentsToFile(ISpecFile spec, String specPath) throws IOException
  {
    try (Writer writer = Files.newBufferedWriter(Paths.get(specPath + ".txt"), StandardCharsets.UTF_8);
         PrintWriter out = new PrintWriter(writer))
    {
      writeDocumentation(spec.getProjectDocumentation(), out);
      List<IDeviceType> types = new ArrayList<>(spec.getAllDeviceTypes());
      types.addAll(spec.getAllExtraConfigurations());
      types.sort(Comparator.comparing(IDeviceType::getDeviceTypeName));
      for (IDeviceType type : types)
      {
        out.print("[" + type.getDeviceTypeName() + "]\n");
        List<ISpecificationAttribute> attributes = type.getSpecificationAttributes();
        for (IDeviceInstance instance : type.getAllDeviceTypeInstances())
        {
          for (ISpecificationAttribute attribute : attributes)
          {
            out.print(attribute.getSpecsPath() + "=" + instance.getAttributeData(attribute.getSpecsPath()) + "\n");
          }
          out.print("\n");
        }
      }
      if (out.checkError())
      {
        throw new IOException("Could not write " + specPath + ".txt");
      }
    }
  }

  private void writeDocumentation(ISpecDocumentation documentation, PrintWriter out)
  {
    if (documentation == null)
    {
      return;
    }
    out.print("[ProjectDocumentation]\n");
    out.print("ProjectName=" + documentation.getProjectName() + "\n");
    out.print("ApplicationName=" + documentation.getApplicationName() + "\n");
    out.print("ProjectDescription=" + documentation.getProjectDescription() + "\n");
    out.print("ProjectOwner=" + documentation.getProjectOwner() + "\n");
    out.print("FaqLink=" + documentation.getFaqLink() + "\n");
    out.print("ObjectDescriptionsLink=" + documentation.getObjectDescriptionsLink() + "\n");
    for (ISpecChange change : documentation.getSpecChanges())
    {
      out.print("Change=" + String.join("|", change.getDate(), change.getUser(), change.getComments(),
                                         change.getVersion(), change.getHtmlLink()) + "\n");
    }
    out.print("\n");
  }
}
