package research.ch.cern.unicos.bootstrap.components.launcher.updater;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.launcher.LauncherFileWriter;
import research.ch.cern.unicos.updates.registry.UabComponent;

/**
 * Rewrites the launcher of a component so that it runs with the java of a given folder.
 */
public class JavaLauncherUpdater implements ComponentLauncherUpdater {

    private final LauncherFileWriter launcherFileWriter;
    private final String javaPath;
    private final Consumer<Exception> exceptionConsumer;

    /**
     * @param launcherFileWriter writes the launcher
     * @param javaPath the folder of the java executable
     * @param exceptionConsumer told of the failures
     */
    public JavaLauncherUpdater(LauncherFileWriter launcherFileWriter, String javaPath,
            Consumer<Exception> exceptionConsumer) {
        this.launcherFileWriter = launcherFileWriter;
        this.javaPath = javaPath;
        this.exceptionConsumer = exceptionConsumer;
    }

    @Override
    public void update(UabComponent uabComponent) {
        File jarFile = new File(Bootstrap.getLocalRepository() + File.separator
                + uabComponent.getGroupId().replace('.', File.separatorChar) + File.separator
                + uabComponent.getArtifactId() + File.separator + uabComponent.getVersion() + File.separator
                + uabComponent.getArtifactId() + "-" + uabComponent.getVersion() + ".jar");
        try {
            launcherFileWriter.createFile(uabComponent.getArtifactId(), uabComponent.getVersion(), jarFile, javaPath);
        } catch (IOException e) {
            exceptionConsumer.accept(e);
        }
    }
}
