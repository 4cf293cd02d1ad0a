package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class of the instance facades.
 */
public abstract class AInstancesFacade implements IInstancesFacade
{
  private static final Logger LOGGER = Logger.getLogger(AInstancesFacade.class.getName());

  /**
   * Tells whether a specification file is locked by another process (e.g. open in a spreadsheet program).
   *
   * @param specsFilePath the path of the specification file
   * @return true if the file is locked, false if it is free or missing
   */
  public static boolean isFileLocked(String specsFilePath)
  {
    File file = new File(specsFilePath);
    if (!file.isFile())
    {
      return false;
    }
    File folder = file.getAbsoluteFile().getParentFile();
    if (new File(folder, "~$" + file.getName()).exists() || new File(folder, ".~lock." + file.getName() + "#").exists())
    {
      return true;
    }
    try (RandomAccessFile raf = new RandomAccessFile(file, "rw"); FileChannel channel = raf.getChannel())
    {
      FileLock lock = channel.tryLock();
      if (lock == null)
      {
        return true;
      }
      lock.release();
      return false;
    }
    catch (OverlappingFileLockException | IOException e)
    {
      LOGGER.log(Level.FINE, "The file " + specsFilePath + " is locked", e);
      return true;
    }
  }
}
