/*
 * Edits a DOM document in place, guided by the element and attribute maps of a SchemaParser. The
 * constructor builds a JTree that mirrors the elements under the edited root, and each selection
 * change runs select(), which fills the text field, the attribute table and the list of allowed
 * child names for the selected element. The field selected is shared by every editing path and has
 * to match the selected tree node. Text commits, addChild, removeElement and
 * AttributeTableModel.setValueAt change the DOM and then call edited(), which refreshes the node
 * label and notifies the registered ChangeListeners. validateDocument writes pending edits first,
 * then checks the live DOM against the schema.
 */
package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.gedit.GEStyle;
import cern.fesa.tools.gedit.IUserAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Validator;

import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSElementDeclaration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Schema-driven editor of a live DOM document: the element tree; the text and attributes of the selected element;
 * adding the children and attributes the schema allows there and removing elements (only when the configuration is
 * unlocked); validation with its messages in a console; in extended style, the reference model tree beside it.
 */
public class DOMXMLEditor extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(DOMXMLEditor.class.getName());

    private final Document doc;
    private Document model;
    private final String schemaUri;
    private final IUserAction validateUserAction;
    private final Config config;
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    private final DefaultTreeModel treeModel;
    private final JTree tree;
    private final JTree modelTree = new JTree(new DefaultTreeModel(null));
    private final JLabel docTitle = new JLabel();
    private final JLabel modelTitle = new JLabel();
    private final JLabel validLabel = new JLabel();
    private final MessageConsole console = new MessageConsole();
    private final JTextField textField = new JTextField(30);
    private final AttributeTableModel attributes = new AttributeTableModel();
    private final JTable attributeTable = new JTable(attributes);
    private final JComboBox<String> childNames = new JComboBox<String>();
    private final JButton addChild = new JButton("Add child");
    private final JButton removeElement = new JButton("Remove element");
    private Element selected;

    /**
     * @param doc
     *            the document, edited in place
     * @param model
     *            the reference model, or null
     * @param rootPath
     *            path of the edited part ("/" for the whole document)
     * @param schemaUri
     *            schema path or URL
     * @param style
     *            editing style; GE_EXTENDED shows the model
     * @param validateUserAction
     *            the host's own check, run on validation; may be null
     * @param config
     *            tool settings (locked or not)
     * @throws FTInternalException
     *             if the schema cannot be loaded
     */
    public DOMXMLEditor(Document doc, Document model, String rootPath, String schemaUri, GEStyle style, IUserAction validateUserAction, Config config) throws FTInternalException {
        super(new BorderLayout());
        // The result is thrown away. The call is here so that a schema that cannot be loaded makes
        // the constructor throw FTInternalException before any field is set; parser() asks for the
        // instance again each time it is needed.
        SchemaParser.getInstance(schemaUri, config);
        this.doc = doc;
        this.schemaUri = schemaUri;
        this.validateUserAction = validateUserAction;
        this.config = config;
        List<?> path = UtilDOM.composePath(rootPath);
        // An empty path takes the document element. Otherwise the first node UtilDOM.getNodes
        // finds for the path becomes the tree root, so only that subtree is shown and edited.
        treeModel = new DefaultTreeModel(node(path.isEmpty() ? doc.getDocumentElement() : (Element) UtilDOM.getNodes(doc, path).get(0)));
        tree = new JTree(treeModel);
        // Every selection change goes through select(), which first writes the text still pending
        // for the previous element.
        tree.addTreeSelectionListener(e -> select());

        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(docTitle);
        JButton validate = new JButton("Validate");
        validate.addActionListener(e -> validateDocument());
        north.add(validate);
        north.add(validLabel);
        Component left = new JScrollPane(tree);
        // In any other style the model argument is ignored, so getModel() returns null until
        // loadModel is called.
        if (style == GEStyle.GE_EXTENDED) {
            north.add(modelTitle);
            JSplitPane trees = new JSplitPane(JSplitPane.VERTICAL_SPLIT, left, new JScrollPane(modelTree));
            trees.setResizeWeight(0.5);
            left = trees;
            loadModel(model);
        }
        add(north, BorderLayout.NORTH);

        JPanel details = new JPanel(new BorderLayout());
        JPanel text = new JPanel(new FlowLayout(FlowLayout.LEFT));
        text.add(new JLabel("Text:"));
        text.add(textField);
        // Text is written on Enter and on focus loss; select() and validateDocument also call
        // setText, so typed text is not lost when neither of these events fires.
        textField.addActionListener(e -> setText());
        textField.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                setText();
            }
        });
        details.add(text, BorderLayout.NORTH);
        // With this JTable client property, a cell edit is stopped when the table loses focus, so
        // an attribute value is not left pending in the editor.
        attributeTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        details.add(new JScrollPane(attributeTable), BorderLayout.CENTER);
        JPanel structure = new JPanel(new FlowLayout(FlowLayout.LEFT));
        structure.add(childNames);
        structure.add(addChild);
        structure.add(removeElement);
        addChild.addActionListener(e -> addChild((String) childNames.getSelectedItem()));
        removeElement.addActionListener(e -> removeElement());
        details.add(structure, BorderLayout.SOUTH);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, details);
        split.setDividerLocation(300);
        add(split, BorderLayout.CENTER);
        add(console, BorderLayout.SOUTH);
        // Selecting row 0 fires select(), so the panel opens showing the root of the edited part.
        tree.setSelectionRow(0);
    }

    /**
     * Builds the subtree recursively, one node per element child. The label is the element name
     * plus the value of its first attribute, or its text when it has no attributes, and the name
     * alone when that value is empty. For example, an element device with an attribute whose value
     * is X shows "device: X".
     */
    private static DefaultMutableTreeNode node(Element element) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(element) {
            private static final long serialVersionUID = 1L;

            @Override
            public String toString() {
                Element el = (Element) getUserObject();
                String value = el.getAttributes().getLength() > 0 ? el.getAttributes().item(0).getNodeValue() : UtilDOM.getNodeValue(el);
                return value.isEmpty() ? el.getNodeName() : el.getNodeName() + ": " + value;
            }
        };
        for (Object child : UtilDOM.getChildren(element)) {
            node.add(node((Element) child));
        }
        return node;
    }

    /**
     * Wraps the checked exception in an unchecked one, because callers include listeners and table
     * model methods that cannot throw checked exceptions.
     */
    private SchemaParser parser() {
        try {
            return SchemaParser.getInstance(schemaUri, config);
        }
        catch (FTInternalException e) {
            throw new IllegalStateException(e.getUIMessage(), e);
        }
    }

    /**
     * Returns null when no row is selected.
     */
    private DefaultMutableTreeNode selectedNode() {
        return tree.getSelectionPath() == null ? null : (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
    }

    /** Shows the selected element's text, attributes and possible children. */
    private void select() {
        // Must run before selected is reassigned, so that pending text goes into the element that
        // was being edited and not into the newly selected one.
        setText();
        DefaultMutableTreeNode node = selectedNode();
        selected = node == null ? null : (Element) node.getUserObject();
        attributes.load();
        childNames.removeAllItems();
        // The field is disabled and cleared first, so it stays empty and disabled when nothing is
        // selected.
        textField.setEnabled(false);
        textField.setText("");
        // The document element cannot be removed. removeElement also refuses the root node of the
        // tree.
        removeElement.setEnabled(selected != null && selected != doc.getDocumentElement());
        if (selected == null) {
            addChild.setEnabled(false);
            return;
        }
        String path = UtilDOM.getNodeRootPath(selected);
        // Offers each schema element whose parent path equals the selected element's path, in the
        // map's iteration order. addChild relies on that order as the order in which children must
        // appear.
        for (ElementLocation loc : parser().getElements().keySet()) {
            if (loc.getRootPath().equals(path)) {
                childNames.addItem(loc.getElementName());
            }
        }
        addChild.setEnabled(childNames.getItemCount() > 0);
        XSElementDeclaration decl = parser().getElements().get(UtilDOM.getNodeLocation(selected));
        // The ternary has the lowest precedence, so the three || tests form its else branch.
        // Without a declaration the element counts as textual only when it has no element
        // children. With a declaration it is textual when its type is simple or its complex
        // content is simple or mixed, so element-only and empty content stay read-only.
        boolean textual = decl == null ? UtilDOM.getChildren(selected).isEmpty() : !(decl.getTypeDefinition() instanceof XSComplexTypeDefinition)
                || ((XSComplexTypeDefinition) decl.getTypeDefinition()).getContentType() == XSComplexTypeDefinition.CONTENTTYPE_SIMPLE
                || ((XSComplexTypeDefinition) decl.getTypeDefinition()).getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED;
        textField.setEnabled(textual);
        textField.setText(UtilDOM.getNodeValue(selected));
    }

    /** Writes the text field and the attribute being edited into the selected element. */
    private void setText() {
        // Stopping the cell editor commits an attribute edit still in progress before the
        // selection changes or validation starts.
        if (attributeTable.isEditing()) {
            attributeTable.getCellEditor().stopCellEditing();
        }
        // Writes only when the field is enabled and the text really differs. Selecting an element
        // and leaving it untouched therefore fires no change event and does not mark the document
        // as modified.
        if (selected != null && textField.isEnabled() && !textField.getText().equals(UtilDOM.getNodeValue(selected))) {
            UtilDOM.setNodeValue(selected, textField.getText());
            edited();
        }
    }

    /**
     * When locked, it also explains in the console why the structural edit was ignored.
     */
    private boolean unlocked() {
        if (!config.isUnlocked()) {
            console.addMessage("INFO", "The structure of the document is locked: only text and attribute values can be edited.");
        }
        return config.isUnlocked();
    }

    private void addChild(String name) {
        if (name == null || selected == null || !unlocked()) {
            return;
        }
        // insert before the first child the schema places after the new one
        List<String> order = new ArrayList<String>();
        for (int i = 0; i < childNames.getItemCount(); i++) {
            order.add(childNames.getItemAt(i));
        }
        List<?> children = UtilDOM.getChildren(selected);
        int index = 0;
        // Skips the existing children whose schema position is not after the new name. Example:
        // with order [a, b, c], children [a, c] and name b, a (0 <= 1) is passed, c (2 > 1) stops,
        // so index is 1 and b goes between them. A child with the same name is passed, so the new
        // one goes after its siblings of that name. A child name missing from the order gives -1
        // and is always passed.
        while (index < children.size() && order.indexOf(((Element) children.get(index)).getNodeName()) <= order.indexOf(name)) {
            index++;
        }
        // Created with no namespace.
        Element child = doc.createElementNS(null, name);
        selected.insertBefore(child, index < children.size() ? (Node) children.get(index) : null);
        DefaultMutableTreeNode node = node(child);
        // The selection has not moved yet, so selectedNode() is still the parent. The same index
        // keeps the tree children in step with the DOM children.
        treeModel.insertNodeInto(node, selectedNode(), index);
        // Selecting the new node fires select(), which shows its empty text and attributes.
        tree.setSelectionPath(new TreePath(node.getPath()));
        edited();
    }

    private void removeElement() {
        DefaultMutableTreeNode node = selectedNode();
        if (node == null || node.getParent() == null || !unlocked()) {
            return;
        }
        selected.getParentNode().removeChild(selected);
        // Cleared before the selection moves, so the select() fired by setSelectionPath does not
        // write text into the detached element.
        selected = null;
        // The parent path is taken before removeNodeFromParent, which clears the node's parent
        // link.
        TreePath parent = new TreePath(((DefaultMutableTreeNode) node.getParent()).getPath());
        treeModel.removeNodeFromParent(node);
        tree.setSelectionPath(parent);
        edited();
    }

    private void edited() {
        DefaultMutableTreeNode node = selectedNode();
        if (node != null) {
            // Refreshes the label, which may show the text or first attribute value just changed.
            treeModel.nodeChanged(node);
        }
        ChangeEvent e = new ChangeEvent(this);
        // One event per edit. A listener such as FesaToolAdapter.stateChanged uses it to mark the
        // document as needing a save.
        for (ChangeListener l : listeners) {
            l.stateChanged(e);
        }
    }

    /**
     * Attributes of the selected element: those the schema declares and those present. The value of a present
     * attribute is editable; adding (by giving a value or ticking "set") and removing need the unlocked configuration.
     */
    private class AttributeTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;
        private final List<String> names = new ArrayList<String>();

        /**
         * Rebuilds the row names: the attributes the schema declares for the element's location
         * first, then any present attributes the schema does not declare, each name once. With
         * nothing selected the table is empty.
         */
        void load() {
            names.clear();
            if (selected != null) {
                for (AttributeLocation loc : parser().getAttributes(UtilDOM.getNodeLocation(selected))) {
                    names.add(loc.getAttributeName());
                }
                NamedNodeMap present = selected.getAttributes();
                for (int i = 0; i < present.getLength(); i++) {
                    if (!names.contains(present.item(i).getNodeName())) {
                        names.add(present.item(i).getNodeName());
                    }
                }
            }
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return names.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int column) {
            return new String[] { "Attribute", "Value", "Set" }[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 2 ? Boolean.class : String.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            String name = names.get(row);
            // Column 1 of an absent attribute shows the empty string, which DOM getAttribute
            // returns for a missing attribute.
            return column == 0 ? name : column == 1 ? selected.getAttribute(name) : Boolean.valueOf(selected.hasAttribute(name));
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // && binds tighter than ||. When locked, only the value of a present attribute is
            // editable. When unlocked, both the value and the Set box of every row are editable,
            // which allows adding and removing.
            return column > 0 && (config.isUnlocked() || column == 1 && selected.hasAttribute(names.get(row)));
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            String name = names.get(row);
            // Unticking Set removes the attribute. Ticking it on an absent attribute adds it with
            // an empty value, and ticking it on a present one leaves the value as it is. Editing
            // the value sets the attribute and adds it if it was absent. Each case still fires
            // edited().
            if (column == 2 && !((Boolean) value).booleanValue()) {
                selected.removeAttribute(name);
            }
            else if (column == 1 || !selected.hasAttribute(name)) {
                selected.setAttributeNS(null, name, column == 1 ? (String) value : "");
            }
            fireTableRowsUpdated(row, row);
            edited();
        }
    }

    /**
     * Validates the document against the schema, lists the problems in the console, shows the result, then runs the
     * host's own check.
     * 
     * @return true when the document has no validation errors
     */
    public boolean validateDocument() {
        setText();
        console.clear();
        // A one-element array, so the anonymous error handler can update the count.
        final int[] errors = new int[1];
        Validator validator = parser().getSchema().newValidator();
        validator.setErrorHandler(new ErrorHandler() {
            @Override
            public void warning(SAXParseException e) {
                console.addMessage("WARNING", e.getMessage());
            }

            @Override
            public void error(SAXParseException e) {
                console.addMessage("ERROR", e.getMessage());
                errors[0]++;
            }

            @Override
            public void fatalError(SAXParseException e) {
                // A fatal error is counted like any other error.
                error(e);
            }
        });
        try {
            validator.validate(new DOMSource(doc));
        }
        catch (SAXException | IOException e) {
            LOGGER.fine("Validation stopped: " + e.getMessage());
            // A validation that stops with an exception counts as at least one error, so the
            // document is never reported valid after it.
            errors[0] = Math.max(errors[0], 1);
        }
        if (errors[0] == 0) {
            console.addMessage("INFO", "The document is valid.");
        }
        setDocumentValid(errors[0] == 0);
        // The host's check runs whatever the schema result, and its outcome does not change the
        // value returned.
        if (validateUserAction != null) {
            validateUserAction.execute();
        }
        return errors[0] == 0;
    }

    /**
     * @param valid
     *            shown as a green "valid" or a red "not valid"
     */
    public void setDocumentValid(boolean valid) {
        validLabel.setText(valid ? "valid" : "not valid");
        validLabel.setForeground(valid ? new Color(0, 128, 0) : Color.RED);
    }

    /**
     * Shows another reference model (read-only).
     * 
     * @param model
     *            the model, null to clear
     */
    public void loadModel(Document model) {
        // Replaces the root of the model tree; null leaves the tree empty.
        this.model = model;
        ((DefaultTreeModel) modelTree.getModel()).setRoot(model == null ? null : node(model.getDocumentElement()));
    }

    /**
     * @param l
     *            told about every edit
     */
    public void addDocumentChangeListener(ChangeListener l) {
        // Listeners are only ever added, never removed; each one is called on every edit.
        listeners.add(l);
    }

    /**
     * @param title
     *            document title
     */
    public void setDocTittle(String title) {
        docTitle.setText("Document: " + title);
    }

    /**
     * @param title
     *            reference model title
     */
    public void setModelTittle(String title) {
        modelTitle.setText("Reference model: " + title);
    }

    /**
     * @return the validation messages console
     */
    public MessageConsole getConsole() {
        return console;
    }

    /**
     * @return the document tree; row 0 is the root element of the edited part
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * @return the edited document
     */
    public Document getDocument() {
        return doc;
    }

    /**
     * @return the reference model, or null
     */
    public Document getModel() {
        return model;
    }
}
