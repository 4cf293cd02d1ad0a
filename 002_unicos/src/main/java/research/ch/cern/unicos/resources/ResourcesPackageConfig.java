package research.ch.cern.unicos.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.resourcespackage.SubPackage;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * The resources package configuration ({@value #FILE_NAME}), at the root of a resources package and of an application:
 * the version of the main resources package and the sub-packages in use.
 */
@XmlRootElement(name = "resourcesPackage")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "resourcesVersion", "subPackages" })
public class ResourcesPackageConfig implements IResourcesPackageConfig
{
  /** Name of the configuration file. */
  public static final String FILE_NAME = "ResourcesPackageConfig.xml";

  /** Version of the main resources package. */
  @XmlElement(name = "version")
  private String resourcesVersion;

  /** The sub-packages. */
  @XmlElementWrapper(name = "subPackages")
  @XmlElement(name = "subPackage")
  private List<SubPackage> subPackages = new ArrayList<>();

  /**
   * Gets the configuration of an application.
   *
   * @param projectPath the application folder.
   * @return the configuration.
   * @throws ResourcesPackageConfigException if the file is missing or invalid.
   */
  public static ResourcesPackageConfig getInstance(String projectPath) throws ResourcesPackageConfigException
  {
    return getInstanceFromFile(projectPath + File.separator + FILE_NAME);
  }

  /**
   * Gets the configuration of an installed resources package (from its jar in the local repository).
   *
   * @param resource the resources package.
   * @return the configuration.
   * @throws ResourcesPackageConfigException if the jar or its configuration is missing or invalid.
   */
  public static ResourcesPackageConfig getInstance(UabResource resource) throws ResourcesPackageConfigException
  {
    try (JarFile jar = ResourcesManager.getInstance().getComponentResourceJarFile(resource.getGroupId(),
        resource.getArtifactId(), resource.getVersion(), resource.getClassifier()))
    {
      ZipEntry entry = jar.getEntry(FILE_NAME);
      if (entry == null)
      {
        throw new ResourcesPackageConfigException("No " + FILE_NAME + " in " + jar.getName());
      }
      try (InputStream in = jar.getInputStream(entry))
      {
        return (ResourcesPackageConfig) getJAXBContext().createUnmarshaller().unmarshal(in);
      }
    }
    catch (IOException | JAXBException | ClassCastException | CouldNotGetResourcesManagerException e)
    {
      throw new ResourcesPackageConfigException("Could not read the resources package configuration of "
          + resource.getGroupId() + ":" + resource.getArtifactId() + ":" + resource.getVersion() + ": " + e);
    }
  }

  /**
   * Reads a configuration file.
   *
   * @param filePath the file.
   * @return the configuration.
   * @throws ResourcesPackageConfigException if the file is missing or invalid.
   */
  public static ResourcesPackageConfig getInstanceFromFile(String filePath) throws ResourcesPackageConfigException
  {
    File file = new File(filePath);
    if (!file.isFile())
    {
      throw new ResourcesPackageConfigException("The resources package configuration " + filePath + " does not exist");
    }
    try
    {
      return (ResourcesPackageConfig) getJAXBContext().createUnmarshaller().unmarshal(file);
    }
    catch (JAXBException | ClassCastException e)
    {
      throw new ResourcesPackageConfigException("Could not read the resources package configuration " + filePath
          + ": " + e);
    }
  }

  private static JAXBContext getJAXBContext() throws JAXBException
  {
    return JAXBContext.newInstance(ResourcesPackageConfig.class);
  }

  /**
   * Writes the configuration into an application folder.
   *
   * @param projectPath the application folder.
   * @throws ResourcesPackageConfigException if the file cannot be written.
   */
  public void save(String projectPath) throws ResourcesPackageConfigException
  {
    try
    {
      Marshaller marshaller = getJAXBContext().createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      marshaller.marshal(this, new File(projectPath, FILE_NAME));
    }
    catch (JAXBException e)
    {
      throw new ResourcesPackageConfigException("Could not write the resources package configuration in "
          + projectPath + ": " + e);
    }
  }

  @Override
  public String getResourcesVersion()
  {
    return resourcesVersion;
  }

  /**
   * Sets the version of the main resources package.
   *
   * @param resourcesVersion the version.
   */
  public void setResourcesVersion(String resourcesVersion)
  {
    this.resourcesVersion = resourcesVersion;
  }

  @Override
  public List<SubPackage> getSubPackages()
  {
    if (subPackages == null)
    {
      subPackages = new ArrayList<>();
    }
    return subPackages;
  }

  /**
   * Sets the sub-packages.
   *
   * @param subPackages the sub-packages.
   */
  public void setSubPackages(List<SubPackage> subPackages)
  {
    this.subPackages = subPackages;
  }
}
