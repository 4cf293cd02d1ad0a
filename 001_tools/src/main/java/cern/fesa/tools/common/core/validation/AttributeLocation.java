package cern.fesa.tools.common.core.validation;

import java.util.Objects;

/**
 * Place of an attribute: the location of its element and the attribute name.
 */
public class AttributeLocation extends ElementLocation {

    private final String attributeName;

    /**
     * @param rootPath
     *            path of the element's parent
     * @param elementName
     *            element name
     * @param attributeName
     *            attribute name
     */
    public AttributeLocation(String rootPath, String elementName, String attributeName) {
        super(rootPath, elementName);
        this.attributeName = attributeName;
    }

    /**
     * @return attribute name
     */
    public String getAttributeName() {
        return attributeName;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(attributeName, ((AttributeLocation) o).attributeName);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(attributeName);
    }

    @Override
    public String toString() {
        return getPath() + "/@" + attributeName;
    }
}
