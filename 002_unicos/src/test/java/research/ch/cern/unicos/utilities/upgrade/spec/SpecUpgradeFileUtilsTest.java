package research.ch.cern.unicos.utilities.upgrade.spec;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpecUpgradeFileUtilsTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** An application file that can't be read (a link to a file that is gone) makes no backup, not an incomplete one. */
  @Test
  public void noBackupWhenAFileCannotBeRead() throws Exception
  {
    File app = tmp.newFolder("app");
    Files.write(new File(app, "UnicosApplication.xml").toPath(), "<parameters/>".getBytes());
    // A dangling symbolic link: the entry exists but can't be read. Creating a link may need extra
    // rights on Windows.
    Files.createSymbolicLink(new File(app, "notes.txt").toPath(), new File(tmp.getRoot(), "gone.txt").toPath());

    assertFalse(new SpecUpgradeFileUtils().createUABDirectoryBackup(app.getPath()).isPresent());
  }
}
