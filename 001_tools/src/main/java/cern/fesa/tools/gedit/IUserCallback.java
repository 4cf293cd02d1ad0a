package cern.fesa.tools.gedit;

/**
 * Called when the editor has loaded a document.
 */
public interface IUserCallback {

    /** The document was loaded. */
    void callback();
}
