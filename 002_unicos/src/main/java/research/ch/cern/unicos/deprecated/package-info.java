/**
 * JAXB beans of the deprecated artifacts file (deprecated-artifacts.xml).
 */
@XmlSchema(namespace = "http://www.deprecated.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.deprecated;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
