package cern.fesa.tools.gedit;

/**
 * Editing style of the General XML Editor.
 */
public enum GEStyle {
    /** The document only. */
    GE_DEFAULT,
    /** The document and a reference model beside it. */
    GE_EXTENDED
}
