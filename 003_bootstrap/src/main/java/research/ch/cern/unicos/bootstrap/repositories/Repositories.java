package research.ch.cern.unicos.bootstrap.repositories;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of repositories.
 *
 * <p> Java class for anonymous complex type. <p> The following schema fragment specifies the expected
 * content contained within this class.
 *
 * <pre> <complexType> <sequence> <element ref="{}repository" maxOccurs="unbounded"/>
 * </sequence> </complexType> </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "repository"
})
@XmlRootElement(name = "repositories")
public class Repositories {

    @XmlElement(required = true)
    protected List<Repository> repository;

    /**
     * Gets the value of the repository property.
     *
     * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the repository property.
     *
     * <p> For example, to add a new item, do as follows:
     * <pre>
     *    getRepository().add(newItem);
     * </pre>
     *
     *
     * <p> Objects of the following type(s) are allowed in the list {@link Repository }
     */
    public List<Repository> getRepository() {
        // JAXB leaves this field null when no repository element was read, so the list is created
        // on first access. The same live list is returned each time, and changes made through it
        // are stored in this object.
        if (repository == null) {
            repository = new ArrayList<Repository>();
        }
        return this.repository;
    }

}
