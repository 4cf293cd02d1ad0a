package research.ch.cern.unicos.wizard.components;

import java.awt.Insets;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.springframework.core.io.ClassPathResource;

import research.ch.cern.unicos.wizard.utilities.ComponentRenderException;
import research.ch.cern.unicos.wizard.utilities.IRendererVisitor;

/**
 * Class use to create a graphic component of a JLabel
 */
public class PluginLabel extends APluginComponent {

  private static final Insets DEFAULT_LABEL_INSETS = new Insets(3, 3, 3, 3);
  private static final Logger LOGGER = Logger.getLogger(Label.class.getName());

  protected Icon icon;

  /**
   * Constructor that sets the insets to the default values.
   */
  public PluginLabel() {
    labelInsets = DEFAULT_LABEL_INSETS;
  }

  @Override
  public void accept(IRendererVisitor visitor) throws ComponentRenderException {
    visitor.render(this);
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

  /**
   * Sets the icon that will be displayed in the label for the class path.
   * 
   * @param path the path to the icon
   */
  public void setIconClassPath(String path) {
    try {
      icon = new ImageIcon((new ClassPathResource(path)).getURL());
    } catch (IOException e) {
      LOGGER.log(Level.WARNING, "IO Exception setting the Label icon: ", e);
    }
  }

  /**
   * @param icon the icon to set
   * @uml.property name="icon"
   */
  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  /**
   * @return the icon
   * @uml.property name="icon"
   */
  public Icon getIcon() {
    return icon;
  }
}
