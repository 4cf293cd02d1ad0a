package cern.fesa.tools.common.core.constr;

import java.util.List;

/**
 * An xs:keyref: the field values of the selected nodes must be values of the referred key.
 */
public class KeyRefConstr extends SchemaConstraint {

    private final String refer;

    /**
     * @param name
     *            constraint name
     * @param refer
     *            name of the referred key
     * @param selector
     *            XPath of the referring nodes
     * @param fields
     *            XPaths of the fields
     */
    public KeyRefConstr(String name, String refer, String selector, List<String> fields) {
        super(name, selector, fields, Kind.KEYREF, true);
        this.refer = refer;
    }

    /**
     * @return name of the referred key
     */
    public String getRefer() {
        return refer;
    }
}
