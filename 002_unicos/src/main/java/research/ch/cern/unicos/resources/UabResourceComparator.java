package research.ch.cern.unicos.resources;

import java.util.Comparator;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * <p>
 * This comparator provides functionality to compare two UAB resources.
 * </p>
 *
 */
@Service
public class UabResourceComparator implements Comparator<UabResource>
{
  // ======================================================================
  //
  // PUBLIC METHODS
  //
  // ======================================================================

  /**
   * Compares two UAB resources by group ID, artifact ID and version.
   *
   * @param o1
   *          the first resource.
   * @param o2
   *          the second resource.
   *
   * @return 0 if both resources are equal.
   *         <p>
   *         a negative integer if the first resource is lower than the second one.
   *         <p>
   *         a positive integer if the first resource is higher than the second one.
   */
  @Override
  public int compare(UabResource o1, UabResource o2)
  {
    // Compare group ID
    int value = o1.getGroupId().compareTo(o2.getGroupId());

    if (value != 0)
    {
      return value;
    }

    // Compare artifact ID
    value = o1.getArtifactId().compareTo(o2.getArtifactId());

    if (value != 0)
    {
      return value;
    }

    // Compare versions
    return new ArtifactVersionComparator().compare(o1.getVersion(), o2.getVersion());
  }
}
