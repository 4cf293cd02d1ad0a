package cern.fesa.tools.common.core.constr;

import java.util.List;

/**
 * An identity constraint of a schema (xs:key or xs:unique): values of the fields must be unique among the nodes the
 * selector picks.
 */
public class SchemaConstraint {

    /**
     * Kind of the constraint.
     */
    public enum Kind {
        KEY, UNIQUE, KEYREF
    }

    private final String name;
    private final String selector;
    private final List<String> fields;
    private final Kind kind;
    private final boolean std;

    /**
     * @param name
     *            constraint name
     * @param selector
     *            XPath of the constrained nodes, relative to the declaring element
     * @param fields
     *            XPaths of the fields, relative to the selected nodes
     * @param kind
     *            kind of the constraint
     * @param std
     *            whether it is a standard XSD constraint
     */
    public SchemaConstraint(String name, String selector, List<String> fields, Kind kind, boolean std) {
        this.name = name;
        this.selector = selector;
        this.fields = fields;
        this.kind = kind;
        this.std = std;
    }

    /**
     * @return constraint name
     */
    public String getName() {
        return name;
    }

    /**
     * @return XPath of the constrained nodes
     */
    public String getSelector() {
        return selector;
    }

    /**
     * @return XPaths of the fields
     */
    public List<String> getFields() {
        return fields;
    }

    /**
     * @return kind of the constraint
     */
    public Kind getKind() {
        return kind;
    }

    /**
     * @return true for standard XSD identity constraints, false for extended ones
     */
    public boolean isStdSchemaConstraint() {
        return std;
    }

    @Override
    public String toString() {
        return kind + " " + name + " " + selector + " " + fields;
    }
}
