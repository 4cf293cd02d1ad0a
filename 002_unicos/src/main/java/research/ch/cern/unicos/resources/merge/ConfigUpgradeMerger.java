package research.ch.cern.unicos.resources.merge;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import org.codehaus.plexus.util.FileUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.utilities.xml.XMLTransform;

/**
 * 
 * Class to merge config_upgrade_spec.xml files.
 *
 */
@Service
@Lazy
public class ConfigUpgradeMerger {
   /**
    * This is dereferenced only when a package has not been extracted yet.
    */
   @Inject
   private PackageExtractor packageExtractor;

   private static final String MERGE_XSLT = "/xslt/mergeUpgradeConfig.xslt";
   private static final Logger LOGGER = Logger.getLogger(ConfigUpgradeMerger.class.getName());

   /**
    * Merger the config_upgrade_spec.xml file with additional resource packages.
    * 
    * @param file
    *           the file to update.
    * @param outputFile
    *           the output final file.
    * @param packages
    *           the resource packages to merge (if any)
    * @throws ResourcesPackageMergeException
    *            if any problem occurs during the merge process.
    */
   public void merge(final String file, final String outputFile,
         final research.ch.cern.unicos.resources.Package... packages) throws ResourcesPackageMergeException {
      try {
         // With no packages, the output is a plain copy of the input.
         if (packages == null || packages.length == 0) {
            // just copy the original file

            final File input = new File(file);
            final File output = new File(outputFile);

            // only copy if source != destination
            if (!input.equals(output)) {
               // File.equals compares path strings, so two spellings of the same file still count
               // as different files.
               FileUtils.copyFile(input, output);
            }

         } else {
            // merge with each package
            String configFile1 = file;
            // The merges are chained: each result becomes the next input. For packages A (has
            // spec), B (none) and C (has spec), file+A gives tmp1, B is skipped, tmp1+C gives
            // tmp2, and tmp2 is copied to the output.
            File tmpOutputFile = null;
            for (final research.ch.cern.unicos.resources.Package p : packages) {
               // if package has not been extracted yet, do it!
               if (p.getPath() == null) {
                  // Extraction must happen before the package path is read below.
                  packageExtractor.extract(p);
               }

               final String configFile2 = p.getPath() + "/Resources/Upgrade/config_upgrade_spec.xml";
               if (new File(configFile2).exists()) {
                  // use a temporal file to copy the result of the merge
                  tmpOutputFile = File.createTempFile("uab", "merge");
                  // One temp file is created per contributing package, and each is removed only
                  // when the JVM exits.
                  tmpOutputFile.deleteOnExit();

                  // With three String arguments this resolves to the two-file overload, not the
                  // varargs one.
                  merge(configFile1, configFile2, tmpOutputFile.getAbsolutePath());

                  configFile1 = tmpOutputFile.getAbsolutePath();
               }
            }

            // If no package had a spec, configFile1 is still the original file.
            if (!new File(configFile1).equals(new File(outputFile))) {
               // all merges done, copy temp file (the original file if no package had one) to final destination
               FileUtils.copyFile(new File(configFile1), new File(outputFile));
            }
         }
      } catch (IOException | CouldNotExtractResourcesException e) {
         LOGGER.log(Level.SEVERE, e.getMessage(), e);
         throw new ResourcesPackageMergeException(e.getMessage());

      }
   }

   /**
    * Merges two config_upgrade_spec.xml files, adding additional steps when they are not present in the original file.
    * 
    * @param file1
    *           the file to update
    * @param file2
    *           the file with the steps to add
    * @param outputFile
    *           the name of the output file.
    * @throws ResourcesPackageMergeException
    *            thrown if a problem occurs reading or transforming the files.
    */
   public void merge(final String file1, final String file2, final String outputFile)
         throws ResourcesPackageMergeException {
      try {
         // initialize transformer
         final ClassPathResource xslt = new ClassPathResource(MERGE_XSLT);
         // The stylesheet is reloaded from the classpath on every call. file1 is the transform
         // source and outputFile is overwritten.
         final XMLTransform transform = new XMLTransform(xslt.getInputStream());

         // pass file to merge as parameter
         transform.setParameter("docPath", file2);

         // perform the transformation to merge full files
         transform.transform(new StreamSource(file1), new File(outputFile));

      } catch (TransformerException | IOException e) {
         throw new ResourcesPackageMergeException(e.getMessage());
      }
   }
}
