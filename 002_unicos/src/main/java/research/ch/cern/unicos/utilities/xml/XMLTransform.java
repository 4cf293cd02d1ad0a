package research.ch.cern.unicos.utilities.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * <p>
 * Applies an XSLT stylesheet, with parameters, to an XML source and writes the result into a file.
 * </p>
 */
public class XMLTransform
{
  private final Transformer transformer;

  /**
   * Creates the transformation from a stylesheet.
   *
   * @param xslt
   *          the stylesheet
   * @throws TransformerException
   *           if the stylesheet is not valid
   */
  public XMLTransform(InputStream xslt) throws TransformerException
  {
    transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xslt));
  }

  /**
   * Sets a stylesheet parameter.
   *
   * @param name
   *          the parameter name
   * @param value
   *          the parameter value
   */
  public void setParameter(String name, Object value)
  {
    transformer.setParameter(name, value);
  }

  /**
   * Transforms the source and writes the result into the file.
   *
   * @param in
   *          the XML source
   * @param out
   *          the output file
   * @throws TransformerException
   *           if the transformation fails or the file cannot be written
   */
  public void transform(Source in, File out) throws TransformerException
  {
    try (OutputStream output = new FileOutputStream(out))
    {
      transformer.transform(in, new StreamResult(output));
    }
    catch (IOException e)
    {
      throw new TransformerException("Could not write " + out + ": " + e.getMessage(), e);
    }
  }
}
