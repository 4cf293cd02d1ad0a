/*
 * Copies a spec template beside the spec being upgraded, restores a spec from its .bak copy, and
 * zips an application directory into a temporary archive. The archive's absolute path, returned by
 * createUABDirectoryBackup, is what callers pass to the restore, copy and remove methods.
 * Restoring unpacks that archive over the directory, copying places it inside the directory under
 * a timestamped name, and removing deletes it. The directory backup methods report an IOException
 * by logging it and returning an empty Optional, false, or nothing, rather than throwing.
 */
package research.ch.cern.unicos.utilities.upgrade.spec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.inject.Named;

import org.apache.commons.io.FileUtils;
import org.springframework.util.StringUtils;

import research.ch.cern.unicos.utilities.StreamCopier;

@Named
public class SpecUpgradeFileUtils {

  private static final Logger LOGGER = Logger.getLogger(SpecUpgradeFileUtils.class.getName());
  private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss",
      Locale.getDefault());

  public boolean copySpecsTemplateToOutputDir(String specsModelPath, String specsToUpgradePath) throws IOException {
    // The target keeps its name but takes the template's extension: a model "t.xlsx" with target
    // "specs.xml" is written to "specs.xlsx".
    String outputPath = fixOutputPath(specsModelPath, specsToUpgradePath);
    return StreamCopier.copy(new FileInputStream(specsModelPath), outputPath);
  }

  private String fixOutputPath(String specsModelPath, String specsToUpgradePath) {
    String specTemplateExtension = StringUtils.getFilenameExtension(specsModelPath);
    if (isDifferentExtension(specsToUpgradePath, specTemplateExtension)) {
      return StringUtils.stripFilenameExtension(specsToUpgradePath) + "." + specTemplateExtension;
    }
    return specsToUpgradePath;
  }

  private boolean isDifferentExtension(String specsToUpgradePath, String specTemplateExtension) {
    return !specTemplateExtension.equals(StringUtils.getFilenameExtension(specsToUpgradePath));
  }

  /**
   * Replaces the main file with its .bak backup.
   */
  public void restoreBackupFile(String mainFilePath) throws IOException {
    // The backup is expected at the main path plus ".bak", for example "specs.xlsx.bak" for
    // "specs.xlsx".
    File backupFile = new File(mainFilePath + ".bak");
    if (!backupFile.exists()) {
      throw new IOException("The backup file of the specs doesn't exist.");
    }
    File mainFile = new File(mainFilePath);
    // The existing main file is deleted before the rename, so if the rename then fails the main
    // file is already gone when the IOException is thrown.
    if (mainFile.exists()) {
      mainFile.delete();
    }

    if (!backupFile.renameTo(mainFile)) {
      throw new IOException("The backup file of the specs can't be renamed to " + mainFilePath);
    }
  }

  public Optional<String> createUABDirectoryBackup(String uabApplicationDirectory) {
    try {
      // The archive is a zip even though the temporary file is created without a suffix.
      File archiveFile = File.createTempFile("uab-application-", "");

      packDirectory(Paths.get(uabApplicationDirectory), archiveFile.toPath());

      return Optional.of(archiveFile.getAbsolutePath());
    } catch (IOException | UncheckedIOException e) {
      LOGGER.log(Level.SEVERE, "Error processing UAB application backup file: ", e);
    }
    return Optional.empty();
  }

  private void packDirectory(Path inputDirectory, Path outputFile) throws IOException {
    try (ZipOutputStream outputStream = new ZipOutputStream(Files.newOutputStream(outputFile));
        Stream<Path> files = Files.walk(inputDirectory)) {
      // Only regular files get entries, named relative to the input directory, so empty
      // directories are not recorded and are not recreated on restore.
      files
          .filter(path -> !Files.isDirectory(path))
          .forEach(path -> {
            ZipEntry zipEntry = new ZipEntry(inputDirectory.relativize(path).toString());
            try {
              outputStream.putNextEntry(zipEntry);
              Files.copy(path, outputStream);
              outputStream.closeEntry();
            } catch (IOException e) {
              throw new UncheckedIOException("Unable to add file to zip archive: " + path, e);
            }
          });
    }
  }

  public boolean restoreUABDirectoryBackup(String uabDirectoryBackupFile, String uabApplicationDirectory) {
    try {
      unpackDirectory(Paths.get(uabDirectoryBackupFile), Paths.get(uabApplicationDirectory));
      return true;
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "Error restoring UAB application backup file: ", e);
    }
    return false;
  }

  private void unpackDirectory(Path inputFile, Path outputDirectory) throws IOException {
    // The target is emptied before any entry is read, so files absent from the archive are lost
    // even if unpacking later fails.
    FileUtils.cleanDirectory(outputDirectory.toFile());

    try (ZipInputStream inputStream = new ZipInputStream(Files.newInputStream(inputFile))) {
      ZipEntry zipEntry;
      while ((zipEntry = inputStream.getNextEntry()) != null) {
        File file = new File(outputDirectory + File.separator + zipEntry.getName());
        // reject entries that would be written outside the target directory
        if (!file.toPath().toAbsolutePath().normalize()
            .startsWith(outputDirectory.toAbsolutePath().normalize())) {
          throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
        }
        unpackFile(file, inputStream);
        inputStream.closeEntry();
      }
    }
  }

  private void unpackFile(File file, ZipInputStream inputStream) throws IOException {
    File parentDirectory = new File(file.getParent());

    // Directories have no entries of their own, so each file's parent directories are created here
    // on demand.
    if (!parentDirectory.exists() && !parentDirectory.mkdirs()) {
      throw new IOException("Failed to created parent directory for Zip entry.");
    }

    byte[] buffer = new byte[1024];
    int len;
    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
      // read returns -1 at the end of the current entry, which ends the copy for this file only.
      while ((len = inputStream.read(buffer)) > 0) {
        fileOutputStream.write(buffer, 0, len);
      }
    }
  }

  public boolean copyUABDirectoryBackupFile(String uabDirectoryBackupFile, String uabApplicationDirectory) {
    try {
      // The name follows the pattern yyyyMMdd-HHmmss, so copies made in different seconds do not
      // overwrite each other; the temporary archive itself is left in place.
      String backupFileName = "uab-backup-" + DATE_TIME_FORMATTER.format(LocalDateTime.now()) + ".zip";
      FileUtils.copyFile(new File(uabDirectoryBackupFile),
          new File(uabApplicationDirectory + File.separator + backupFileName));
      return true;
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "Error copying backup file to application directory: ", e);
    }
    return false;
  }

  public void removeUABDirectoryBackup(String uabDirectoryBackupFile) {
    try {
      // deleteIfExists makes removing an archive that is already gone a no-op rather than an
      // error.
      Files.deleteIfExists(Paths.get(uabDirectoryBackupFile));
    } catch (IOException e) {
      LOGGER.log(Level.SEVERE, "Error removing UAB application backup file: ", e);
    }
  }
}
