/*
 * Declares one render overload per wizard component type, so a caller chooses how a component is
 * drawn by its static type. Leaf components are drawn into a current panel and return nothing.
 * Group and PanelDescriptor overloads return the Swing container they build. In Renderer, setPanel
 * or render(Group) sets that current panel, so it must come before the leaf calls that fill it.
 */
package research.ch.cern.unicos.wizard.utilities;

import research.ch.cern.unicos.wizard.components.AButton;
import research.ch.cern.unicos.wizard.components.ApplicationLocationFileChooser;
import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.CheckBoxList;
import research.ch.cern.unicos.wizard.components.EditSpecsButton;
import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.FileSelectionOrderedTable;
import research.ch.cern.unicos.wizard.components.FileSelectionTable;
import research.ch.cern.unicos.wizard.components.GenerationResult;
import research.ch.cern.unicos.wizard.components.Group;
import research.ch.cern.unicos.wizard.components.IncompatibleSpecsIcon;
import research.ch.cern.unicos.wizard.components.ItemList;
import research.ch.cern.unicos.wizard.components.Label;
import research.ch.cern.unicos.wizard.components.LogicFileFilter;
import research.ch.cern.unicos.wizard.components.LogicFileTable;
import research.ch.cern.unicos.wizard.components.MasterObjectTable;
import research.ch.cern.unicos.wizard.components.PanelDescriptor;
import research.ch.cern.unicos.wizard.components.PluginLabel;
import research.ch.cern.unicos.wizard.components.ProgressBar;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.ResourceVersionLabel;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.SpecsFileChooser;
import research.ch.cern.unicos.wizard.components.TextField;
import research.ch.cern.unicos.wizard.components.TypesToProcessTable;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Interface to be used to render an instance of a specific component.
 */
public interface IRendererVisitor {
  /**
   * Sets the panel that later leaf render calls draw into; Renderer passes this stored panel
   * unchanged to each per-type renderer.
   */
  void setPanel(WizardGroupPanel panel);

  /**
   * Leaf overloads return nothing; their output goes into the current panel.
   */
  void render(AButton abutton);

  void render(CheckBoxList checkboxlist);

  void render(CheckBox checkbox);

  void render(EditSpecsButton button);

  void render(FileChooser filechooser);

  void render(ApplicationLocationFileChooser filechooser);

  void render(FileSelectionTable fileSelectionTable);

  void render(FileSelectionOrderedTable fileSelectionOrderedTable);

  void render(GenerationResult genres);

  void render(IncompatibleSpecsIcon icon);

  void render(ItemList itemlist);

  void render(Label label);

  void render(PluginLabel pluginLabel);

  void render(LogicFileFilter filter);

  void render(LogicFileTable logictable);

  void render(MasterObjectTable masterObjTable);

  void render(ProgressBar progressbar);

  void render(RadioButton radioButton);

  /**
   * This is the only leaf overload that may throw ComponentRenderException; Renderer first hands
   * its plugin id and version to the combo box renderer.
   */
  void render(ResourcesComboBox resCombobox) throws ComponentRenderException;

  void render(Select select);

  void render(SpecsFileChooser specfilechooser);

  void render(TextField textfield);

  void render(TypesToProcessTable types);

  void render(ResourceVersionLabel resVersionLabel);

  /**
   * Returns the panel built for the group; Renderer also keeps it as the current panel, so later
   * leaf renders land inside it until another group replaces it.
   */
  WizardGroupPanel render(Group group) throws ComponentRenderException;

  /**
   * Renderer passes itself to the descriptor renderer, so the page's groups and components are
   * drawn back through this visitor.
   */
  WizardPanel render(PanelDescriptor panelDescriptor) throws ComponentRenderException;
}
