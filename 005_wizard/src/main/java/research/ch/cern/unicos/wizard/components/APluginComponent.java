package research.ch.cern.unicos.wizard.components;

/**
 * A component that belongs to a generation plug-in.
 */
public abstract class APluginComponent extends Component {

    /** The identifier of the plug-in. */
    protected String pluginId;

    /**
     * @return the identifier of the plug-in
     */
    public String getPluginId() {
        return pluginId;
    }

    /**
     * @param pluginId the identifier of the plug-in
     */
    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }
}
