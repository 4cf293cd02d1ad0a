package research.ch.cern.unicos.utilities;

import java.util.List;

/**
 * The project documentation of a specification.
 */
public interface ISpecDocumentation
{
  /** @return the project name */
  String getProjectName();

  /** @param value the project name */
  void setProjectName(String value);

  /** @return the application name */
  String getApplicationName();

  /** @param value the application name */
  void setApplicationName(String value);

  /** @return the project description */
  String getProjectDescription();

  /** @param value the project description */
  void setProjectDescription(String value);

  /** @return the project owner */
  String getProjectOwner();

  /** @param value the project owner */
  void setProjectOwner(String value);

  /** @return the FAQ link */
  String getFaqLink();

  /** @param value the FAQ link */
  void setFaqLink(String value);

  /** @return the link to the object descriptions */
  String getObjectDescriptionsLink();

  /** @param value the link to the object descriptions */
  void setObjectDescriptionsLink(String value);

  /** @return the change history */
  List<ISpecChange> getSpecChanges();
}
