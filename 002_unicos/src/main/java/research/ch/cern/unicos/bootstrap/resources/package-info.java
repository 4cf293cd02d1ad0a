/**
 * JAXB beans of the external resources groups of a component, kept in the UAB registry file (same namespace).
 */
@XmlSchema(namespace = "http://www.registry.updates.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.bootstrap.resources;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
