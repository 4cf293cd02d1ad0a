package cern.fesa.tools.gedit;

/**
 * The host's own check, run when the document is validated; the host reports its result with
 * IGeneralEditor.setDocumentValid.
 */
public interface IUserAction {

    /** Runs the check. */
    void execute();
}
