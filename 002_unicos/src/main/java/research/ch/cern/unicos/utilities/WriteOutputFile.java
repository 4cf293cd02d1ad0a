package research.ch.cern.unicos.utilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * <p>
 * Writes a DOM document into a file.
 * </p>
 */
public final class WriteOutputFile
{
  private WriteOutputFile()
  {
  }

  /**
   * Writes the document into the file in UTF-8 with an XML declaration, as it is (no re-indentation: white space in
   * the document is kept).
   *
   * @param path
   *          the path of the file to write
   * @param doc
   *          the document
   * @throws IOException
   *           if the file cannot be written
   */
  public static void WriteXmlFile(String path, Document doc) throws IOException
  {
    try (OutputStream out = new FileOutputStream(path))
    {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.METHOD, "xml");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty(OutputKeys.INDENT, "no");
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
      transformer.transform(new DOMSource(doc), new StreamResult(out));
    }
    catch (TransformerException e)
    {
      throw new IOException("Could not write the XML file " + path + ": " + e.getMessage(), e);
    }
  }
}
