/*
 * Kinds of view event that a subscriber can filter on.
 */
package research.ch.cern.unicos.wizard.event;

public enum ViewEventType {

  CHECKBOX_VALUE_CHANGED, CHECKBOX_VISIBLE, TABLE_UPDATED
}
