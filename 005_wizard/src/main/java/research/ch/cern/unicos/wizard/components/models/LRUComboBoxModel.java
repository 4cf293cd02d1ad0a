package research.ch.cern.unicos.wizard.components.models;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model keeping the most recently used entries first.
 *
 * @param <E> the type of the entries
 */
public class LRUComboBoxModel<E> extends DefaultComboBoxModel<E> {

    private static final long serialVersionUID = 4466309128146532316L;

    /**
     * Puts an entry at an index; an entry already present is moved there.
     *
     * @param element the entry
     * @param index the index
     */
    public void insertElementAtIfNotExists(E element, int index) {
        int current = getIndexOf(element);
        if (current == index) {
            return;
        }
        if (current >= 0) {
            removeElementAt(current);
        }
        insertElementAt(element, Math.min(index, getSize()));
    }

    /**
     * Adds an entry at the end unless it is present.
     *
     * @param element the entry
     */
    public void addElementIfNotExists(E element) {
        if (getIndexOf(element) < 0) {
            addElement(element);
        }
    }

    /**
     * Drops the last entries until at most {@code max} remain.
     *
     * @param max the number of entries kept
     */
    public void removeExcessElements(int max) {
        while (getSize() > max) {
            removeElementAt(getSize() - 1);
        }
    }
}
