/**
 * JAXB beans of the UAB registry file (the components and resources installed by the UAB Bootstrap).
 */
@XmlSchema(namespace = "http://www.registry.updates.unicos.cern.ch.research", elementFormDefault = XmlNsForm.QUALIFIED)
package research.ch.cern.unicos.updates.registry;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
