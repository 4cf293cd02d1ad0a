package research.ch.cern.unicos.utilities;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabRegistry;
import research.ch.cern.unicos.utilities.registry.WindowsRegistryException;
import research.ch.cern.unicos.utilities.registry.WindowsRegistryReader;

/**
 * <p>
 * The UAB registry manager (process singleton).
 * </p>
 * <p>
 * The UAB home is given by the system property {@value #UAB_HOME_PROPERTY}; else, on Windows, by the Windows registry
 * value {@value #WINDOWS_REGISTRY_KEY} of <code>HKEY_LOCAL_MACHINE\{@value #WINDOWS_REGISTRY_COMPONENT}</code>; else
 * it is <code>${user.home}/UAB</code>. The local repository is the folder {@value #REPOSITORY_FOLDER} of the UAB home
 * and the registry file is {@value #REGISTRY_FILE_NAME} in the UAB home. The registry is read when the instance is
 * taken (an empty registry if the file does not exist) and kept in memory.
 * </p>
 */
public final class UabRegistryManager implements IRegistryManager
{
  /** The system property giving the UAB home. */
  public static final String UAB_HOME_PROPERTY = "uabHome";

  /** The Windows registry component holding the UAB home. */
  public static final String WINDOWS_REGISTRY_COMPONENT = "SOFTWARE\\CERN\\UAB";

  /** The Windows registry value giving the UAB home. */
  public static final String WINDOWS_REGISTRY_KEY = "UabHome";

  /** The name of the registry file in the UAB home. */
  public static final String REGISTRY_FILE_NAME = "uab-registry.xml";

  /** The name of the local repository folder in the UAB home. */
  public static final String REPOSITORY_FOLDER = "repository";

  private static final Logger LOGGER = Logger.getLogger(UabRegistryManager.class.getName());

  private static UabRegistryManager instance;

  private final String windowsUabHome;

  private UabRegistry uabRegistry;

  private String loadedRegistryFile;

  private JAXBContext jaxbContext;

  private UabRegistryManager()
  {
    windowsUabHome = OSUtils.isWindows() ? readWindowsUabHome() : null;
  }

  /**
   * Gets the registry manager, reading the registry file if it was not read yet.
   *
   * @return the registry manager
   * @throws CouldNotGetRegistryManagerException
   *           if the registry file cannot be read
   */
  public static synchronized UabRegistryManager getInstance() throws CouldNotGetRegistryManagerException
  {
    if (instance == null)
    {
      instance = new UabRegistryManager();
    }
    instance.loadRegistry();
    return instance;
  }

  /**
   * Reads the registry file unless it is the one already in memory.
   *
   * @throws CouldNotGetRegistryManagerException
   *           if the registry file cannot be read
   */
  private synchronized void loadRegistry() throws CouldNotGetRegistryManagerException
  {
    String registryFile = getRegistryFileLocation();
    if (registryFile.equals(loadedRegistryFile))
    {
      return;
    }

    File file = new File(registryFile);
    try
    {
      uabRegistry = file.exists() ? (UabRegistry) getJaxbContext().createUnmarshaller().unmarshal(file) : new UabRegistry();
      loadedRegistryFile = registryFile;
    }
    catch (JAXBException | ClassCastException e)
    {
      throw new CouldNotGetRegistryManagerException("Could not read the UAB registry file " + registryFile, e);
    }
  }

  private JAXBContext getJaxbContext() throws JAXBException
  {
    if (jaxbContext == null)
    {
      jaxbContext = JAXBContext.newInstance(UabRegistry.class);
    }
    return jaxbContext;
  }

  private static String readWindowsUabHome()
  {
    try
    {
      return WindowsRegistryReader.getRegistryComponentValue(WindowsRegistryReader.HKEY_LOCAL_MACHINE,
          WINDOWS_REGISTRY_COMPONENT, WINDOWS_REGISTRY_KEY);
    }
    catch (WindowsRegistryException e)
    {
      LOGGER.log(Level.FINE, "No UAB home in the Windows registry", e);
      return null;
    }
  }

  @Override
  public synchronized UabRegistry getUabRegistry()
  {
    return uabRegistry;
  }

  @Override
  public List<UabComponent> getUabComponents()
  {
    return getUabRegistry().getUabComponents().getUabComponent();
  }

  @Override
  public synchronized void generateRegistryFile(boolean checkUpdates) throws JAXBException
  {
    uabRegistry.getConfig().setCheckUpdates(checkUpdates);

    File file = new File(getRegistryFileLocation());
    file.getParentFile().mkdirs();

    Marshaller marshaller = getJaxbContext().createMarshaller();
    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    marshaller.marshal(uabRegistry, file);
    loadedRegistryFile = file.getPath();
  }

  @Override
  public boolean isToggleEnabled(String name)
  {
    return getUabRegistry().getConfig().getToggles().contains(name);
  }

  @Override
  public void setToggle(String name, boolean enabled)
  {
    List<String> toggles = getUabRegistry().getConfig().getToggles();
    toggles.remove(name);
    if (enabled)
    {
      toggles.add(name);
    }
  }

  @Override
  public String getRepositoryLocation()
  {
    return getUabHomeLocation() + File.separator + REPOSITORY_FOLDER;
  }

  @Override
  public String getUabHomeLocation()
  {
    String home = System.getProperty(UAB_HOME_PROPERTY);
    if (home == null || home.isEmpty())
    {
      home = windowsUabHome;
    }
    if (home == null || home.isEmpty())
    {
      home = System.getProperty("user.home") + File.separator + "UAB";
    }
    return Paths.get(home).toAbsolutePath().normalize().toString();
  }

  @Override
  public String getRegistryFileLocation()
  {
    return getUabHomeLocation() + File.separator + REGISTRY_FILE_NAME;
  }

  /**
   * Exception thrown when the registry manager cannot be given.
   */
  public static class CouldNotGetRegistryManagerException extends Exception
  {
    private static final long serialVersionUID = 5021829937207373641L;

    /**
     * @param message
     *          the detail message
     */
    public CouldNotGetRegistryManagerException(String message)
    {
      super(message);
    }

    /**
     * @param message
     *          the detail message
     * @param cause
     *          the cause
     */
    public CouldNotGetRegistryManagerException(String message, Throwable cause)
    {
      super(message, cause);
    }
  }
}
