/*
 * Builds small jars in a temporary folder and feeds them to JarFileExtractor, then checks
 * StreamCopier, FileUtils.deleteFile and WriteOutputFile.WriteXmlFile on the results. The jar
 * helper writes each entry's name as its content, so an extracted file can be checked against its
 * own path.
 */
package research.ch.cern.unicos.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Jar extraction, stream copy, recursive delete and DOM writing.
 */
public class FileUtilitiesTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * putNextEntry closes the previous entry, so no closeEntry call is needed between entries.
   */
  private File jar(String... entries) throws IOException
  {
    File file = tmp.newFile();
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file)))
    {
      for (String entry : entries)
      {
        jar.putNextEntry(new ZipEntry(entry));
        jar.write(entry.getBytes(StandardCharsets.UTF_8));
      }
    }
    return file;
  }

  @Test
  public void extractsCopiesAndDeletes() throws Exception
  {
    File dest = new File(tmp.getRoot(), "app");
    // The destination folder does not exist yet; extraction is expected to create it along with
    // nested folders such as Resources/Upgrade.
    JarFileExtractor.extract(new JarFile(jar("Resources/Upgrade/spec.xml", "README")), dest.getPath());
    assertEquals("Resources/Upgrade/spec.xml",
        new String(Files.readAllBytes(new File(dest, "Resources/Upgrade/spec.xml").toPath()), StandardCharsets.UTF_8));
    assertTrue(new File(dest, "README").isFile());

    // The copy is expected to create the missing Baseline folder, report true and write exactly
    // the 2 bytes.
    assertTrue(StreamCopier.copy(new ByteArrayInputStream(new byte[] { 1, 2 }), dest + "/Baseline/x.jar"));
    assertEquals(2, new File(dest, "Baseline/x.jar").length());

    assertTrue(FileUtils.deleteFile(dest));
    assertFalse(dest.exists());
    // Deleting a path that no longer exists still returns true.
    assertTrue(FileUtils.deleteFile(dest));
  }

  @Test
  public void refusesEntriesOutsideTheDestination() throws Exception
  {
    File dest = tmp.newFolder("dest");
    try
    {
      // The entry name climbs above the destination; extraction must throw IOException and write
      // nothing beside the destination folder.
      JarFileExtractor.extract(new JarFile(jar("../evil.txt")), dest.getPath());
      fail("an entry outside the destination must be refused");
    }
    catch (IOException e)
    {
      assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
  }

  @Test
  public void writesXmlWithDeclarationKeepingWhiteSpace() throws Exception
  {
    // A processing instruction comes before the root, and the cell text has leading, double and
    // trailing whitespace that must survive unchanged.
    String xml = "<?mso-application progid=\"Excel.Sheet\"?><Workbook xmlns=\"urn:x\"><Cell>  two  spaces\n</Cell>"
        + "<Row/></Workbook>";
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    File out = new File(tmp.getRoot(), "out.xml");
    WriteOutputFile.WriteXmlFile(out.getPath(), doc);
    String written = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    assertTrue(written, written.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
    // The output must end with the input text exactly, optionally followed by a single newline.
    assertTrue(written, written.endsWith(xml) || written.endsWith(xml + "\n"));
  }
}
