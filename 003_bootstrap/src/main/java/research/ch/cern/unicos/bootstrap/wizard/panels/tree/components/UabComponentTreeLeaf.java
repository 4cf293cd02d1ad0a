/*
 * Wraps a component artifact as a childless tree leaf and keeps two static counters, shared by
 * every leaf, of artifacts not yet installed that are marked for install and installed artifacts
 * marked for removal. The constructor aligns the install flag with the installed state, so a new
 * leaf changes neither counter. setInstallVersion adjusts the counters from the old flag before
 * storing the new one, and resetNumVersionsToInstall sets both back to zero. Leaves sort by
 * artifact version and are equal when group id, artifact id and version all match.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels.tree.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Objects;

import javax.swing.tree.TreeNode;

import org.apache.commons.lang.StringUtils;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.resources.ArtifactVersionComparator;

/**
 * Implementation of a tree leaf to contain a maven artifact reference, compatible with the
 * {@link javax.swing.tree.TreeNode}.
 * 
 */
public class UabComponentTreeLeaf implements TreeNode, Comparable<UabComponentTreeLeaf> {

    private final IComponent artifact;
    private final TreeNode parent;
    /**
     * Static, so the counts belong to no single leaf and build up across every leaf created.
     */
    private static int numVersionsToInstall;
    private static int numVersionsToRemove;
    private final ArtifactVersionComparator artifactVersionComparator = new ArtifactVersionComparator();

    public UabComponentTreeLeaf(final TreeNode parent,
                                final IComponent artifact) {
        this.artifact = artifact;
        this.parent = parent;
        // An installed artifact starts marked for install and any other starts unmarked, so a
        // fresh leaf shows no pending change.
        this.artifact.setInstall(artifact.isInstalled());
    }

    public static int getNumVersionsToInstall() {
        return numVersionsToInstall;
    }

    public static int getNumVersionsToRemove() {
        return numVersionsToRemove;
    }

    /**
     * Clears the removal counter as well as the install counter.
     */
    public static void resetNumVersionsToInstall() {
        numVersionsToInstall = 0;
        numVersionsToRemove = 0;
    }

    public IComponent getArtifact() {
        return artifact;
    }

    public String getVersion() {
        return artifact.getVersion();
    }

    public boolean isInstalled() {
        return artifact.isInstalled();
    }

    public boolean isInstallVersion() {
        return artifact.isInstall();
    }

    public void setInstallVersion(boolean install) {

        // For installed artifacts only the removal count moves, and only when the flag really
        // changes: unmarking a marked artifact adds one and marking it again subtracts one, while
        // repeating the same value does nothing.
        if (artifact.isInstalled()) {

            if (!install && artifact.isInstall()) {
                setNumVersionsToRemove(numVersionsToRemove + 1);
            } else if (!artifact.isInstall() && install) {
                setNumVersionsToRemove(numVersionsToRemove - 1);
            }

        } else {

            // This branch does not compare with the current flag, so two calls with true on the
            // same artifact raise the count by two, and a call with false on an unmarked one
            // lowers it by one.
            if (install) {
                setNumVersionsToInstall(numVersionsToInstall + 1);
            } else {
                setNumVersionsToInstall(numVersionsToInstall - 1);
            }

        }

        // Stored last because the branches above decide from the old flag.
        artifact.setInstall(install);
    }

    private static void setNumVersionsToInstall(int num) {
        numVersionsToInstall = num;
    }

    private static void setNumVersionsToRemove(int num) {
        numVersionsToRemove = num;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#children()
     */
    @Override
    public Enumeration<? extends TreeNode> children() {
        // A fresh empty enumeration, matching getChildCount of zero.
        return Collections.enumeration(new ArrayList<>());
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#getAllowsChildren()
     */
    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#getChildAt(int)
     */
    @Override
    public TreeNode getChildAt(int childIndex) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#getChildCount()
     */
    @Override
    public int getChildCount() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
     */
    @Override
    public int getIndex(TreeNode node) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#getParent()
     */
    @Override
    public TreeNode getParent() {
        return parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeNode#isLeaf()
     */
    @Override
    public boolean isLeaf() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(UabComponentTreeLeaf o) {
        // Compares only version strings, so leaves of different artifacts with the same version
        // compare as 0 even though equals reports them different.
        return artifactVersionComparator.compare(artifact.getVersion(), o.getVersion());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;

        // Hashes the same three fields that equals compares, so equal leaves get equal hash codes.
        result = prime * result + ((artifact == null) ? 0
                : Objects.hash(artifact.getGroupId(), artifact.getArtifactId(), artifact.getVersion()));

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        final UabComponentTreeLeaf other = (UabComponentTreeLeaf) obj;

        // StringUtils.equals counts two null strings as equal, so leaves whose fields are all null
        // match.
        if (artifact == null) {
            if (other.artifact != null) {
                return false;
            }
        } else if (!StringUtils.equals(artifact.getGroupId(), other.artifact.getGroupId()) ||
                   !StringUtils.equals(artifact.getArtifactId(), other.artifact.getArtifactId()) ||
                   !StringUtils.equals(artifact.getVersion(), other.artifact.getVersion())) {
            return false;
        }

        return true;
    }

}
