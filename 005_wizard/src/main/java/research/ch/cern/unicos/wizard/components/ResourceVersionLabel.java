/*
 * A read-only label that shows the version of the current application's resources package. It
 * refreshes each time the wizard model fires an "applicationPathProperty" change. The constructor
 * registers each instance with the model so that it receives these events. On each event the
 * handler reads the package configuration at the new path and sets both the label text and an HTML
 * tooltip. The label adds no data, no validation and no action listeners to the wizard.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import research.ch.cern.unicos.resources.IResourcesPackageConfig;
import research.ch.cern.unicos.resources.XMLResourcesPackageConfigFactory;
import research.ch.cern.unicos.resourcespackage.SubPackage;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Class use to create a ResourceVersionLabel.
 */
public class ResourceVersionLabel extends Component implements PropertyChangeListener {

  private static final Logger LOGGER = Logger.getLogger(ResourceVersionLabel.class.getName());

  /**
   * Constructor that registers the label as listener of the wizard model.
   */
  public ResourceVersionLabel() {
    AWizard.getWizardManager().getWizardModel().addPropertyChangeListener(this);
  }

  @Override
  public void accept(IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Events for other model properties are ignored, so only a change of application path reloads
    // the version data.
    if (!event.getPropertyName().equals("applicationPathProperty")) {
      return;
    }

    // The cast means the model must publish the application path as a String.
    String projectPath = (String) event.getNewValue();

    StringBuilder resourceVersionValue = new StringBuilder("");
    // Each entry is separated by a line break, so inside the html wrapper every version appears on
    // its own line.
    StringJoiner resourceVersionTooltip = new StringJoiner(";<br/>");
    try {
      IResourcesPackageConfig resourcesConfig = new XMLResourcesPackageConfigFactory().getResourcesPackageConfig(projectPath);
      resourceVersionValue.append(resourcesConfig.getResourcesVersion());
      resourceVersionTooltip.add(resourcesConfig.getResourcesVersion());

      for (SubPackage subPackage : resourcesConfig.getSubPackages()) {
        // The check appends ", ..." only once, however many subpackages exist. For example,
        // version 1.2 with subpackages a:1 and b:2 gives the label "1.2, ..." and the tooltip
        // "1.2;<br/>a:1;<br/>b:2".
        if (resourceVersionValue.indexOf("...") == -1) {
          // the label only hints that subpackages exist; details go to the tooltip
          resourceVersionValue.append(", ...");
        }
        resourceVersionTooltip.add(subPackage.getArtifactId() + ":" + subPackage.getVersion());
      }
    } catch (Exception e) {
      // The failure is logged only at FINEST, and whatever was collected before it is still
      // displayed. If loading the configuration fails, the label ends up empty.
      LOGGER.log(Level.FINEST, "Unable to parse resource version data.", e);
    }
    
    try {
      setValue(resourceVersionValue.toString());
      setToolTipText("<html>" + resourceVersionTooltip.toString() + "</html>");
    } catch (WrongComponentValueException e) {
      LOGGER.log(Level.FINEST, "Unable to set component value.", e);
    }
  }

  @Override
  public void loadData() {
  }

  @Override
  public Object getComponentData() {
    return "";
  }

  @Override
  protected void setValidationResult(String validationResult) {
  }

  @Override
  public void addActionListener(ActionListener l) {
    // Do nothing
  }

  @Override
  public void setValue(Object value) throws WrongComponentValueException {
    // If the Swing component does not exist yet, the value is dropped without an error. When it
    // does exist, it must be a JLabel and the value must be a String.
    if (swingComponent == null) {
      return;
    }
    ((JLabel) swingComponent).setText((String) value);
  }

  private void setToolTipText(String text) {
    if (swingComponent == null) {
      return;
    }
    swingComponent.setToolTipText(text);
  }
}
