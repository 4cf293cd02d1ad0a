/*
 * Supplies the XML configuration template that the generation model is built from. For a new
 * application it parses the template at the classpath root. For an upgrade it pulls the template
 * entry out of the chosen resources package's jar, copies it to a temporary file and parses that
 * copy. Every read failure is rethrown as UnicosApplicationModelException.
 */
package cern.uab.components.example;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Objects;
import java.util.jar.JarFile;

import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.exceptions.CouldNotGetResourcesManagerException;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.PathMatchingResourceLoader;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.generation.model.IUnicosApplicationModelProvider;
import research.ch.cern.unicos.wizard.generation.model.UnicosApplicationModelException;

/**
 * The application configuration templates: the plug-in's own and the one of a resources package.
 */
public class ExampleModelProvider implements IUnicosApplicationModelProvider
{
    /** The configuration template inside a resources package. */
    public static final String TEMPLATE_ENTRY = "Resources/UnicosApplication.xml";

    @Override
    public XMLConfigMapper getModelConfig() throws UnicosApplicationModelException
    {
        try
        {
            return XMLConfigMapper.getXMLConfig(PathMatchingResourceLoader.loadResource("classpath:UnicosApplication.xml"));
        }
        catch (IOException e)
        {
            throw new UnicosApplicationModelException("The configuration template can not be read: " + e.getMessage());
        }
    }

    @Override
    public XMLConfigMapper getUpgradeModelConfig(UabResource upgradeResources, String applicationPath)
        throws UnicosApplicationModelException
    {
        // The jar is looked up by the package's group, artifact and version. A jar without the
        // template entry makes requireNonNull throw a NullPointerException naming the entry path,
        // which the catch below turns into the model exception. The jar and the entry stream are
        // both closed when the block ends.
        try (JarFile jar = ResourcesManager.getInstance().getComponentResourceJarFile(upgradeResources.getGroupId(),
            upgradeResources.getArtifactId(), upgradeResources.getVersion());
            InputStream in = jar.getInputStream(Objects.requireNonNull(jar.getEntry(TEMPLATE_ENTRY), TEMPLATE_ENTRY)))
        {
            // The parser is given a FileSystemResource, so the entry stream is copied to a real
            // file first. deleteOnExit removes it only when the JVM exits, so each upgrade call
            // leaves one temporary file until then.
            File template = File.createTempFile("UnicosApplication", ".xml");
            template.deleteOnExit();
            Files.copy(in, template.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return XMLConfigMapper.getXMLConfig(new FileSystemResource(template));
        }
        catch (IOException | NullPointerException | CouldNotGetResourcesManagerException e)
        {
            // Only a message is passed on, built from the package version and the exception's
            // toString, so the cause's stack trace is not kept.
            throw new UnicosApplicationModelException("The configuration template of the resources "
                + upgradeResources.getVersion() + " can not be read: " + e);
        }
    }
}
