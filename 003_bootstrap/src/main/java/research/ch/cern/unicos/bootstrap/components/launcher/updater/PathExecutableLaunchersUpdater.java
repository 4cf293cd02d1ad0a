package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.nio.file.Path;

/**
 * Makes a file executable again (extracting a jar loses the execute permission); nothing on Windows.
 */
public class PathExecutableLaunchersUpdater implements LaunchersUpdater {

    private final boolean isWindows;
    private final Path path;

    /**
     * @param isWindows whether the program runs on Windows
     * @param path the file to make executable
     */
    public PathExecutableLaunchersUpdater(boolean isWindows, Path path) {
        this.isWindows = isWindows;
        this.path = path;
    }

    @Override
    public void update() {
        if (!isWindows) {
            path.toFile().setExecutable(true);
        }
    }
}
