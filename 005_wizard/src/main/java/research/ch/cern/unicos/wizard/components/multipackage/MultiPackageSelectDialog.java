/*
 * Shows a MultiPackageTable of packages with Ok and Cancel buttons and records which button closed
 * the dialog. The caller fills the table with setPackages, can mark rows with setSelectedPackages,
 * shows the dialog, and then reads getReturnValue and getSelectedPackages. Both buttons only hide
 * the dialog. When it is modal, the blocking setVisible(true) call then returns, and the table
 * state is still there to read.
 */
package research.ch.cern.unicos.wizard.components.multipackage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import research.ch.cern.unicos.resources.Package;

public class MultiPackageSelectDialog extends JDialog {

    private static final long serialVersionUID = -7322671891252448387L;

    private MultiPackageTable multiPackageTable;
    
    /**
     * Starts as CANCEL_OPTION. Only the Ok and Cancel listeners change it, to OK_OPTION or
     * CANCEL_OPTION.
     */
    private int returnValue = JOptionPane.CANCEL_OPTION;

    public MultiPackageSelectDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        
        setResizable(false);

        initComponents();
    }

    /**
     * Packs again after filling the table, because the table may widen its version column to fit
     * the longest version string and the dialog must grow with it.
     */
    public void setPackages(List<Package> packages) {
        multiPackageTable.setPackages(packages);
        pack();
    }
    
    /**
     * True when at least one row exists. setPackages leaves one row per package name, so this
     * counts distinct names.
     */
    public boolean hasPackages() {
        return multiPackageTable.getModel().getRowCount()>0;
    }
    
    public int getReturnValue(){
        return returnValue;
    }

    public List<Package> getSelectedPackages() {
        return ((MultiPackageTableModel) multiPackageTable.getModel()).getSelectedPackages();
    }

    /**
     * Must follow setPackages, because it only flags rows already in the model. Any row whose
     * package is not in the list is unselected.
     */
    public void setSelectedPackages(List<Package> packages) {
        ((MultiPackageTableModel) multiPackageTable.getModel()).setSelectedPackages(packages);
    }
    
    private void initComponents() {
        MultiPackageTableModel model = new MultiPackageTableModel();
        multiPackageTable = new MultiPackageTable(model);

        JScrollPane multiPackageTableScollPane = new JScrollPane();
        multiPackageTableScollPane.setViewportView(multiPackageTable);

        JButton okButton = new JButton();
        okButton.setText("Ok");
        // Sets the result before hiding, so the caller sees OK_OPTION once a modal
        // setVisible(true) returns.
        okButton.addActionListener((ActionEvent event) -> {
            returnValue = JOptionPane.OK_OPTION;
            setVisible(false);
        });

        JButton cancelButton = new JButton();
        cancelButton.setText("Cancel");
        cancelButton.addActionListener((ActionEvent event) -> {
            returnValue = JOptionPane.CANCEL_OPTION;
            setVisible(false);
        });
        
        JPanel dialogUIContainer =  new JPanel();
        dialogUIContainer.setLayout(new BoxLayout(dialogUIContainer, BoxLayout.PAGE_AXIS));
        dialogUIContainer.setBorder(new EmptyBorder(10, 10, 0, 10));
        // The 400-pixel strut keeps the vertical box at least that wide even when the table is
        // narrower.
        dialogUIContainer.add(Box.createHorizontalStrut(400));

        Box tableContainer = Box.createVerticalBox();
        tableContainer.add(multiPackageTableScollPane);
        
        Box buttonContainer = Box.createHorizontalBox();
        buttonContainer.setBorder(new EmptyBorder(10, 0, 10, 0));
        // Centers the button row within the vertical box.
        buttonContainer.setAlignmentX(Component.CENTER_ALIGNMENT);
        buttonContainer.add(okButton);
        buttonContainer.add(Box.createRigidArea(new Dimension(10,0)));
        buttonContainer.add(cancelButton);
        
        dialogUIContainer.add(tableContainer);
        dialogUIContainer.add(buttonContainer);

        getContentPane().add(dialogUIContainer);
        pack();
    }
}
