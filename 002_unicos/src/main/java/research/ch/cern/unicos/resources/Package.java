package research.ch.cern.unicos.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import research.ch.cern.unicos.resourcespackage.SubPackage;

/**
 * A resources (sub-)package selected for an application. Two packages are equal when they have the same group and
 * artifact; they are ordered by name, then version.
 */
public class Package implements Comparable<Package>, Cloneable
{
  private final String groupId;
  private final String artifactId;
  private String version;
  private String name;
  private String description;
  private boolean deprecated;
  private boolean required;
  private boolean selected;
  /** Folder of the extracted content; null before extraction. */
  private String path;

  /**
   * Creates a package; its name is the artifact id.
   *
   * @param groupId the group id.
   * @param artifactId the artifact id.
   * @param version the version.
   */
  public Package(String groupId, String artifactId, String version)
  {
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
    this.name = artifactId;
  }

  /**
   * Converts a sub-package of a resources package configuration.
   *
   * @param subPackage the sub-package.
   * @return the package.
   */
  public static Package convert(SubPackage subPackage)
  {
    return new Package(subPackage.getGroupId(), subPackage.getArtifactId(), subPackage.getVersion());
  }

  /**
   * Converts the sub-packages of a resources package configuration.
   *
   * @param subPackages the sub-packages (may be null).
   * @return the packages, never null.
   */
  public static List<Package> convert(List<SubPackage> subPackages)
  {
    List<Package> packages = new ArrayList<>();
    if (subPackages != null)
    {
      for (SubPackage subPackage : subPackages)
      {
        packages.add(convert(subPackage));
      }
    }
    return packages;
  }

  /**
   * Gets the group id.
   *
   * @return the group id.
   */
  public String getGroupId()
  {
    return groupId;
  }

  /**
   * Gets the artifact id.
   *
   * @return the artifact id.
   */
  public String getArtifactId()
  {
    return artifactId;
  }

  /**
   * Gets the version.
   *
   * @return the version.
   */
  public String getVersion()
  {
    return version;
  }

  /**
   * Sets the version.
   *
   * @param version the version.
   */
  public void setVersion(String version)
  {
    this.version = version;
  }

  /**
   * Gets the display name (the artifact id unless set).
   *
   * @return the name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets the display name.
   *
   * @param name the name.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Gets the description (from the POM).
   *
   * @return the description.
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * Sets the description.
   *
   * @param description the description.
   */
  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * Tells whether the package version is deprecated.
   *
   * @return true if deprecated.
   */
  public boolean isDeprecated()
  {
    return deprecated;
  }

  /**
   * Sets whether the package version is deprecated.
   *
   * @param deprecated true if deprecated.
   */
  public void setDeprecated(boolean deprecated)
  {
    this.deprecated = deprecated;
  }

  /**
   * Tells whether the package is required (it cannot be unselected).
   *
   * @return true if required.
   */
  public boolean isRequired()
  {
    return required;
  }

  /**
   * Sets whether the package is required.
   *
   * @param required true if required.
   */
  public void setRequired(boolean required)
  {
    this.required = required;
  }

  /**
   * Tells whether the package is selected.
   *
   * @return true if selected.
   */
  public boolean isSelected()
  {
    return selected;
  }

  /**
   * Sets whether the package is selected.
   *
   * @param selected true if selected.
   */
  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  /**
   * Gets the folder of the extracted content.
   *
   * @return the folder, or null if the package was not extracted.
   */
  public String getPath()
  {
    return path;
  }

  /**
   * Sets the folder of the extracted content.
   *
   * @param path the folder.
   */
  public void setPath(String path)
  {
    this.path = path;
  }

  @Override
  public Package clone() throws CloneNotSupportedException
  {
    return (Package) super.clone();
  }

  @Override
  public int compareTo(Package other)
  {
    int value = name.compareTo(other.name);
    if (value != 0)
    {
      return value;
    }
    return new ArtifactVersionComparator().compare(version, other.version);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof Package))
    {
      return false;
    }
    Package other = (Package) obj;
    return Objects.equals(groupId, other.groupId) && Objects.equals(artifactId, other.artifactId);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(groupId, artifactId);
  }

  @Override
  public String toString()
  {
    return artifactId + ":" + version;
  }
}
