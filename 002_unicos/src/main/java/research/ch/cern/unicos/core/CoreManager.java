package research.ch.cern.unicos.core;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager.CouldNotGetRegistryManagerException;

/**
 * Core services of the UAB: the core Spring context (beans of the resources, utilities and core packages), the GUI
 * management and the technical parameters of the current application.
 */
@Configuration(proxyBeanMethods = false)
@ComponentScan(basePackages = { "research.ch.cern.unicos.resources", "research.ch.cern.unicos.utilities",
    "research.ch.cern.unicos.core" }, lazyInit = true)
public class CoreManager
{
  private static final GUIManagement GUI_MANAGEMENT = new GUIManagement();

  private static final TechnicalParametersBroker TECHNICAL_PARAMETERS = new TechnicalParametersBroker();

  private static AnnotationConfigApplicationContext coreBeansFactory;

  /**
   * Gets the core Spring context, creating it on first use.
   *
   * @return the core bean factory.
   */
  public static synchronized ApplicationContext getCoreBeansFactory()
  {
    if (coreBeansFactory == null)
    {
      coreBeansFactory = new AnnotationConfigApplicationContext(CoreManager.class);
    }
    return coreBeansFactory;
  }

  /**
   * Gets the GUI management.
   *
   * @return the GUI management.
   */
  public static GUIManagement getGUIManagement()
  {
    return GUI_MANAGEMENT;
  }

  /**
   * Gets the technical parameters of the current application.
   *
   * @return the technical parameters broker.
   */
  public static TechnicalParametersBroker getITechnicalParameters()
  {
    return TECHNICAL_PARAMETERS;
  }

  /**
   * Gets the technical parameters of the current application (the same as {@link #getITechnicalParameters()}).
   *
   * @return the technical parameters broker.
   */
  public TechnicalParametersBroker getTechnicalParametersBroker()
  {
    return TECHNICAL_PARAMETERS;
  }

  /**
   * The UAB logger bean.
   *
   * @return the shared UAB logger.
   */
  @Bean
  @Lazy
  public UABLogger uabLogger()
  {
    return UABLogger.getLogger();
  }

  /**
   * The UAB registry bean.
   *
   * @return the UAB registry manager.
   * @throws CouldNotGetRegistryManagerException if the registry cannot be read.
   */
  @Bean
  @Lazy
  public IRegistryManager registryManager() throws CouldNotGetRegistryManagerException
  {
    return UabRegistryManager.getInstance();
  }

  /**
   * The resources manager bean.
   *
   * @return the resources manager.
   * @throws CouldNotGetResourcesManagerException if the UAB registry cannot be read.
   */
  @Bean
  @Lazy
  public IResourcesManager resourcesManager() throws CouldNotGetResourcesManagerException
  {
    return ResourcesManager.getInstance();
  }
}
