/*
 * Checks AInstancesFacade.isFileLocked on real files. An unlocked file and a missing file give
 * false, and a FileChannel lock gives true until it is released. An owner file named "~$" plus the
 * file name, or ".~lock." plus the file name plus "#", placed next to the spec also gives true.
 */
package research.ch.cern.unicos.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AInstancesFacadeTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void tellsWhetherSpecFileIsLocked() throws Exception
  {
    File spec = tmp.newFile("spec.xlsx");
    assertFalse(AInstancesFacade.isFileLocked(spec.getPath()));
    assertFalse(AInstancesFacade.isFileLocked(new File(tmp.getRoot(), "missing.xlsx").getPath()));

    try (RandomAccessFile raf = new RandomAccessFile(spec, "rw"); FileLock lock = raf.getChannel().lock())
    {
      assertTrue(AInstancesFacade.isFileLocked(spec.getPath()));
    }
    // Closing the try releases the lock and the file, so the check is false again.
    assertFalse(AInstancesFacade.isFileLocked(spec.getPath()));

    File owner = tmp.newFile("~$spec.xlsx");
    assertTrue(AInstancesFacade.isFileLocked(spec.getPath()));
    // The first owner file is removed so the second naming pattern is checked on its own.
    owner.delete();
    tmp.newFile(".~lock.spec.xlsx#");
    assertTrue(AInstancesFacade.isFileLocked(spec.getPath()));
  }
}
