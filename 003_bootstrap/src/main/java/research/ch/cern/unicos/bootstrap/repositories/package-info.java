/**
 * Makes JAXB put the elements of this package's mapped classes in the namespace given here, as
 * qualified names.
 */
@XmlSchema(namespace = "http://www.repositories.bootstrap.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.bootstrap.repositories;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
