package research.ch.cern.unicos.bootstrap.wizard.panels.tree.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * A group or artifact node of the components tree; its children are nodes or {@link UabComponentTreeLeaf}s.
 */
public class UabComponentTreeNode implements TreeNode {

    private final TreeNode parent;
    private final String name;
    private final String description;
    private final List<TreeNode> children = new ArrayList<>();

    /**
     * @param parent the parent node, null for the root
     * @param name the group or artifact id
     * @param description the text shown after the name, or null
     */
    public UabComponentTreeNode(TreeNode parent, String name, String description) {
        this.parent = parent;
        this.name = name;
        this.description = description;
    }

    /**
     * @param child a child node or leaf
     */
    public void add(TreeNode child) {
        children.add(child);
    }

    /**
     * @return the group or artifact id
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return description == null || description.trim().isEmpty() ? name : name + "  (" + description + ")";
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        return children.get(childIndex);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    @Override
    public int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public boolean isLeaf() {
        return children.isEmpty();
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.enumeration(children);
    }
}
