package cern.fesa.tools.gedit;

import org.springframework.core.io.Resource;

/**
 * Editor with a reference model shown beside the document.
 */
public interface IExtendedEditor {

    /**
     * @return the reference model
     */
    Resource getModel();

    /**
     * @param model
     *            the reference model
     */
    void setModel(Resource model);
}
