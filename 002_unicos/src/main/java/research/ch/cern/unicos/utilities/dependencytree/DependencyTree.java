/*
 * Builds, once in the constructor, a tree of the devices read from the application's specification
 * file. Each device instance becomes a Device numbered in read order. Devices naming another
 * device as master are linked to it both ways, and PCO devices are kept as the roots. Section
 * kinds come from the logic plug-in's technical parameters. Each PCO device gets one Section per
 * master-scope kind, and each device with a linked master gets one per dependent kind, with
 * template paths and a matching user logic file filled in. Afterwards the getters expose these
 * lists and a selection flag that callers set.
 */
package research.ch.cern.unicos.utilities.dependencytree;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.ISpecFile;
import research.ch.cern.unicos.utilities.ISpecificationAttribute;
import research.ch.cern.unicos.utilities.SpecFactory;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.specs.CouldNotOpenSpecsException;

/**
 * Dependency tree of the devices of the current application's specification: the process control objects (PCO),
 * the devices that depend on them (through LogicDeviceDefinitions:Master) and their logic sections.
 * <p>
 * The sections come from the technical parameters of the logic plug-in: <code>&lt;pluginId&gt;:LogicSections:Sections</code>
 * lists the section kinds in execution order (comma separated), <code>…:LogicSections:TemplatesFolder</code> and
 * <code>…:LogicSections:UserLogicFolder</code> are the folders of the templates and of the user logic files, and
 * each kind K has <code>&lt;pluginId&gt;:Section_K:Label</code>, <code>Scope</code> (master or dependent),
 * <code>StandardTemplate</code>, <code>MainTemplate</code> and <code>BL</code> (true for a kind made only on request).
 */
public class DependencyTree implements IDependencyTree
{
  /** Application parameter of the specification file. */
  public static final String SPECS_PARAMETER = "GeneralData:InstancesConfigurationFileName";

  /** Device type of the process control objects. */
  public static final String PCO_DEVICE_TYPE = "ProcessControlObject";

  /** Attribute of the device name. */
  public static final String NAME_ATTRIBUTE = "DeviceIdentification:Name";

  /** Attribute of the master device name. */
  public static final String MASTER_ATTRIBUTE = "LogicDeviceDefinitions:Master";

  /** Parameter list of the section catalogue. */
  public static final String SECTIONS_LIST = "LogicSections";

  /** Prefix of the parameter list of one section kind. */
  public static final String SECTION_LIST_PREFIX = "Section_";

  private static final Logger LOGGER = Logger.getLogger(DependencyTree.class.getName());

  /**
   * PCO devices in specification read order, filled by linkMasters and returned as is by the
   * getters.
   */
  private final List<Device> pcoDevices = new ArrayList<>();

  /**
   * Names of the kinds kept after the BL filter, in the order of the Sections parameter.
   */
  private final List<String> templatesExecOrder = new ArrayList<>();

  /**
   * Set only through setSelectedSections; false until then.
   */
  private boolean selectedSections;

  /**
   * Builds the dependency tree from the specification file of the current application.
   *
   * @param pluginId the id of the logic plug-in whose technical parameters hold the section catalogue
   * @param createBlSections true to create the sections of the "BL" kinds too
   * @throws DependencyTreeException no application is loaded or the specification cannot be read
   */
  public DependencyTree(String pluginId, boolean createBlSections) throws DependencyTreeException
  {
    // The configuration is checked first because the section catalogue is read from it; null means
    // no application is loaded.
    XMLConfigMapper config = CoreManager.getITechnicalParameters().getXMLConfigMapper();
    if (config == null)
    {
      throw new DependencyTreeException("No application configuration is loaded");
    }
    String specsPath = AbsolutePathBuilder.getApplicationPathParameter(SPECS_PARAMETER);
    // A blank or whitespace-only path is rejected before SpecFactory tries to open it.
    if (specsPath == null || specsPath.trim().isEmpty())
    {
      throw new DependencyTreeException("The application names no specification file (" + SPECS_PARAMETER + ")");
    }
    ISpecFile spec;
    try
    {
      spec = SpecFactory.getSpec(specsPath);
    }
    catch (CouldNotOpenSpecsException e)
    {
      throw new DependencyTreeException(e.getMessage(), e);
    }
    // readSectionKinds also fills templatesExecOrder. linkMasters must run before createSections,
    // because dependent sections are only made for devices whose master is already set.
    List<SectionKind> kinds = readSectionKinds(config, pluginId, createBlSections);
    String templatesFolder = AbsolutePathBuilder.getTechnicalPathParameter(pluginId + ":" + SECTIONS_LIST + ":TemplatesFolder");
    String userLogicFolder = AbsolutePathBuilder.getTechnicalPathParameter(pluginId + ":" + SECTIONS_LIST + ":UserLogicFolder");
    List<Device> devices = readDevices(spec);
    linkMasters(devices);
    createSections(devices, kinds, templatesFolder, userLogicFolder);
    // The supplier builds the message only when FINE logging is enabled.
    LOGGER.fine(() -> "Dependency tree of " + specsPath + ": " + pcoDevices.size() + " PCO, " + devices.size() + " devices");
  }

  private List<SectionKind> readSectionKinds(XMLConfigMapper config, String pluginId, boolean createBlSections)
  {
    List<SectionKind> kinds = new ArrayList<>();
    String list = config.getTechnicalParameter(pluginId + ":" + SECTIONS_LIST + ":Sections");
    // Without a Sections parameter no kinds exist, so devices are still read and linked but get no
    // sections.
    if (list == null)
    {
      return kinds;
    }
    // For example " Init, ,Alarm " gives the kinds "Init" and "Alarm"; empty entries are skipped.
    for (String kind : list.split(","))
    {
      kind = kind.trim();
      if (kind.isEmpty())
      {
        continue;
      }
      String prefix = pluginId + ":" + SECTION_LIST_PREFIX + kind + ":";
      // Missing parameters read as "". Only a Scope equal to "dependent", ignoring case, makes a
      // dependent kind, so an empty Scope means master scope.
      SectionKind sectionKind = new SectionKind(kind, value(config, prefix + "Label"),
                                                "dependent".equalsIgnoreCase(value(config, prefix + "Scope")),
                                                value(config, prefix + "StandardTemplate"),
                                                value(config, prefix + "MainTemplate"));
      // Boolean.parseBoolean accepts only "true", ignoring case, so "yes" or an empty BL keeps the
      // kind. A BL kind is left out of both lists unless createBlSections is set.
      if (createBlSections || !Boolean.parseBoolean(value(config, prefix + "BL")))
      {
        kinds.add(sectionKind);
        templatesExecOrder.add(kind);
      }
    }
    return kinds;
  }

  private static String value(XMLConfigMapper config, String key)
  {
    // Turns null into "" and trims, so callers can test with isEmpty.
    String value = config.getTechnicalParameter(key);
    return value == null ? "" : value.trim();
  }

  private static List<Device> readDevices(ISpecFile spec)
  {
    // Copied so that adding the extra configurations leaves the spec's own list unchanged.
    List<IDeviceType> types = new ArrayList<>(spec.getAllDeviceTypes());
    types.addAll(spec.getAllExtraConfigurations());
    List<Device> devices = new ArrayList<>();
    for (IDeviceType type : types)
    {
      List<ISpecificationAttribute> attributes = type.getSpecificationAttributes();
      for (IDeviceInstance instance : type.getAllDeviceTypeInstances())
      {
        Device device = new Device();
        device.setInstanceName(instance.getAttributeData(NAME_ATTRIBUTE).trim());
        device.setDeviceType(type.getDeviceTypeName());
        // The id is the device's index in the list, running 0, 1, 2 across all types in read
        // order.
        device.setId(devices.size());
        device.setRawInstanceString(instance);
        for (ISpecificationAttribute attribute : attributes)
        {
          String value = instance.getAttributeData(attribute.getSpecsPath());
          // Empty attribute values are not stored, so linkMasters treats an empty master the same
          // as a missing one.
          if (!value.isEmpty())
          {
            device.getParameters().put(attribute.getSpecsPath(), value);
          }
        }
        devices.add(device);
      }
    }
    return devices;
  }

  private void linkMasters(List<Device> devices)
  {
    Map<String, Device> byName = new HashMap<>();
    for (Device device : devices)
    {
      // With duplicate names the first device read is the one masters resolve to.
      byName.putIfAbsent(device.getDeviceName(), device);
      if (PCO_DEVICE_TYPE.equals(device.getDeviceType()))
      {
        pcoDevices.add(device);
      }
    }
    for (Device device : devices)
    {
      String masterName = device.getParameters().getOrDefault(MASTER_ATTRIBUTE, "").trim();
      if (masterName.isEmpty())
      {
        continue;
      }
      Device master = byName.get(masterName);
      // A master naming the device itself, or a name not in the specification, is kept only as an
      // external master name. For example, V1 with master V1 or with an unknown PX is not linked.
      if (master != null && master != device)
      {
        device.setMasterDevice(master);
        master.getDependentDevices().add(device);
      }
      else
      {
        device.setExtMasterDevice(masterName);
      }
    }
  }

  private void createSections(List<Device> devices, List<SectionKind> kinds, String templatesFolder,
                              String userLogicFolder)
  {
    // The folder is listed once for all sections. listFiles gives null when the folder is missing
    // or not a directory, and createSection treats that as no files.
    File[] userFiles = userLogicFolder == null ? null : new File(userLogicFolder).listFiles(File::isFile);
    for (Device device : devices)
    {
      boolean pco = PCO_DEVICE_TYPE.equals(device.getDeviceType());
      for (SectionKind kind : kinds)
      {
        // A PCO device that also has a linked master gets both its master-scope sections and its
        // dependent sections. A device that is neither gets none.
        if (pco && !kind.dependent)
        {
          device.getSections().add(createSection(device, kind, templatesFolder, userFiles));
        }
        else if (device.getMasterDevice() != null && kind.dependent)
        {
          device.getDependentSections().add(createSection(device, kind, templatesFolder, userFiles));
        }
      }
    }
  }

  private static Section createSection(Device device, SectionKind kind, String templatesFolder, File[] userFiles)
  {
    Section section = new Section();
    // For example device P1 and kind Init give P1_Init.
    String name = device.getDeviceName() + "_" + kind.kind;
    section.setFullSectionName(name);
    // For example "Init: Initialisation", or just "Init" when the label is empty.
    section.setDescription(kind.label.isEmpty() ? kind.kind : kind.kind + ": " + kind.label);
    if (!kind.standardTemplate.isEmpty())
    {
      section.setStandardLogicFileName(kind.standardTemplate);
      section.setStandardLogicFilePath(templatePath(templatesFolder, kind.standardTemplate));
    }
    if (!kind.mainTemplate.isEmpty())
    {
      section.setMainLogicFile(kind.mainTemplate);
      section.setFilePath(templatePath(templatesFolder, kind.mainTemplate));
    }
    for (File file : userFiles == null ? new File[0] : userFiles)
    {
      // The dot keeps P1_Init.txt as a match but not P1_Init2.txt. The first match in listing
      // order wins, and that order is not fixed by File.listFiles.
      if (file.getName().startsWith(name + "."))
      {
        section.setUserLogicFileName(file.getName());
        section.setUserLogicFilePath(file.getAbsolutePath());
        break;
      }
    }
    return section;
  }

  private static String templatePath(String templatesFolder, String template)
  {
    // Without a templates folder the template name is used as the path.
    return templatesFolder == null ? template : new File(templatesFolder, template).getAbsolutePath();
  }

  @Override
  public List<Device> getPCODependencies() throws DependencyTreeException
  {
    // The internal list itself, so changes made by callers show up in the tree.
    return pcoDevices;
  }

  @Override
  public Optional<Device> getPCODevice(String pcoName) throws DependencyTreeException
  {
    // Exact, case-sensitive match on the device name; the first PCO in read order wins, and the
    // result is empty when none matches.
    return pcoDevices.stream().filter(device -> device.getDeviceName().equals(pcoName)).findFirst();
  }

  @Override
  public List<String> getTemplatesExecOrder()
  {
    return templatesExecOrder;
  }

  @Override
  public boolean areSectionsSelected()
  {
    return selectedSections;
  }

  @Override
  public void setSelectedSections(boolean selectedSections)
  {
    this.selectedSections = selectedSections;
  }

  /**
   * One kind of section of the catalogue.
   */
  private static final class SectionKind
  {
    private final String kind;

    private final String label;

    private final boolean dependent;

    private final String standardTemplate;

    private final String mainTemplate;

    SectionKind(String kind, String label, boolean dependent, String standardTemplate, String mainTemplate)
    {
      this.kind = kind;
      this.label = label;
      this.dependent = dependent;
      this.standardTemplate = standardTemplate;
      this.mainTemplate = mainTemplate;
    }
  }
}
