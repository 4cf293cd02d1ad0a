package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarWithClasspathWriter {

	/**
	 * Creates a jar in <code>localRepositoryLocation</code> named
	 * <code>jarFileName</code> containing a <code>classPath</code> parameter
	 * which contains all absolute paths to jars in <code>classPath</code> which are
	 * relative to the <code>localRepositoryLocation</code>
	 *
	 * @param localRepositoryLocation
	 * @param jarFileName
	 * @param classPath
	 * @throws IOException
	 */
	public void create(String localRepositoryLocation, String jarFileName, String classPath) throws IOException {
		classPath = arrangeClassPath(classPath);
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");

		String baseDir = classPath.substring(0,
				classPath.indexOf(localRepositoryLocation + File.separator)
						+ (localRepositoryLocation + File.separator).length());
		String newClasspath = classPath.replace(baseDir, "");
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, newClasspath);
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "research.ch.cern.unicos.Main");

		try (FileOutputStream fos = new FileOutputStream(localRepositoryLocation + File.separator + jarFileName);
				JarOutputStream target = new JarOutputStream(fos, manifest);) {
		} catch (IOException ex) {
			throw ex;
		}
	}

	/*
	 * Moves every class path entry containing "oracle" to the end and joins
	 * the entries with spaces, as required by the manifest Class-Path.
	 */
	private String arrangeClassPath(String classPath) {

		StringBuilder newClassPath = new StringBuilder(512);
		String[] classPathSplit = classPath.split(String.valueOf(File.pathSeparatorChar));

		List<String> oraclePath = new ArrayList<>();
		for (String path : classPathSplit) {
			if (path.contains("oracle")) {
				oraclePath.add(path);
			} else {
				newClassPath.append(path).append(' ');
			}
		}

		for (String path : oraclePath) {
			newClassPath.append(path).append(' ');
		}

		return newClassPath.toString();
	}
}
