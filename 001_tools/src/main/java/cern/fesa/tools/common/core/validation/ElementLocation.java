package cern.fesa.tools.common.core.validation;

import java.util.Objects;

/**
 * Place of an element in a document or schema: the path of its parent ("/" for the root element) and its name.
 */
public class ElementLocation {

    private final String rootPath;
    private final String elementName;

    /**
     * @param rootPath
     *            path of the parent element, e.g. "/root"; "/" for the root element
     * @param elementName
     *            element name
     */
    public ElementLocation(String rootPath, String elementName) {
        this.rootPath = rootPath;
        this.elementName = elementName;
    }

    /**
     * @return path of the parent element
     */
    public String getRootPath() {
        return rootPath;
    }

    /**
     * @return element name
     */
    public String getElementName() {
        return elementName;
    }

    /**
     * @return the path of the element itself
     */
    public String getPath() {
        return ("/".equals(rootPath) ? "" : rootPath) + "/" + elementName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        ElementLocation other = (ElementLocation) o;
        return Objects.equals(rootPath, other.rootPath) && Objects.equals(elementName, other.elementName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rootPath, elementName);
    }

    @Override
    public String toString() {
        return getPath();
    }
}
