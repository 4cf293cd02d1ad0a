package research.ch.cern.unicos.resources;

import java.util.List;

import research.ch.cern.unicos.resourcespackage.SubPackage;

/**
 * The resources package configuration: the version of the main resources package and the sub-packages in use.
 */
public interface IResourcesPackageConfig
{
  /**
   * Gets the version of the main resources package.
   *
   * @return the resources version.
   */
  String getResourcesVersion();

  /**
   * Gets the sub-packages.
   *
   * @return the sub-packages, never null.
   */
  List<SubPackage> getSubPackages();
}
