package research.ch.cern.unicos.bootstrap.components.launcher;

import research.ch.cern.unicos.bootstrap.Bootstrap;

/**
 * Writes the content of a launcher: java runs the class-path jar of the component (whose main class
 * is research.ch.cern.unicos.Main) with the plug-in name, followed by the launch parameters given to
 * the launcher.
 */
public class LaunchCommandContentGenerator {

    private final boolean windows;

    /**
     * @param windows whether a Windows batch file is written, else a shell script
     */
    public LaunchCommandContentGenerator(boolean windows) {
        this.windows = windows;
    }

    /**
     * @param javaPath the folder of the java executable
     * @param jarFileName the class-path jar name, in the local repository
     * @param pluginName the plug-in class of the component
     * @return the launcher content
     */
    public String generate(String javaPath, String jarFileName, String pluginName) {
        String localRepository = Bootstrap.getLocalRepository();
        if (windows) {
            return "@echo off\r\n\"" + javaPath + "\\java.exe\" -jar \"" + localRepository + "\\" + jarFileName
                    + "\" " + pluginName + " %*\r\n";
        }
        return "#!/bin/sh\n\"" + javaPath + "/java\" -jar \"" + localRepository + "/" + jarFileName + "\" "
                + pluginName + " \"$@\"\n";
    }
}
