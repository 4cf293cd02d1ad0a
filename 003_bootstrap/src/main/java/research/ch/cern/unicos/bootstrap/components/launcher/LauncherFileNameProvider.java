package research.ch.cern.unicos.bootstrap.components.launcher;

import java.io.File;

/**
 * Names the launcher file of a component version:
 * <code>&lt;folder&gt;/&lt;artifactId&gt;-&lt;version&gt;.sh</code> (<code>.bat</code> on Windows).
 */
public class LauncherFileNameProvider {

    private final String directory;
    private final boolean windows;

    /**
     * @param directory the folder of the launchers (the bin folder of the UAB home)
     * @param windows whether Windows batch files are written
     */
    public LauncherFileNameProvider(String directory, boolean windows) {
        this.directory = directory;
        this.windows = windows;
    }

    /**
     * @param artifactId the component artifact id
     * @param version the component version
     * @return the absolute launcher file name
     */
    public String get(String artifactId, String version) {
        return new File(directory, artifactId + "-" + version + (windows ? ".bat" : ".sh")).getAbsolutePath();
    }
}
