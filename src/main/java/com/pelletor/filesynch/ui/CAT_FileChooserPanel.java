/*
 * Lets the user pick the two folders to compare, either by typing paths into two text fields or
 * through a CAT_FolderChooser dialog, and hands the chosen pair to the tree panel. Every edit to
 * either field re-runs CAT_FolderChooser.validatePaths, which enables the refresh button only for
 * an accepted pair and otherwise shows its message as the button's tooltip. Button clicks arrive
 * in actionPerformed, keyed by the action command strings set in the constructor.
 */
package com.pelletor.filesynch.ui;

import com.pelletor.res.icons.CAT_IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CAT_FileChooserPanel extends JPanel
    implements java.awt.event.ActionListener, DocumentListener
{
    JButton         m_RefreshButton;
    JButton         m_OpenFilesButton;
    JTextField      m_LeftPathTextField;
    JTextField      m_RightPathTextField;
    private CAT_FileTreePanel   m_TreePanel;
    private CAT_FolderChooser   m_FolderChooser;

    public CAT_FileChooserPanel(CAT_FileTreePanel cTreePanel) {
        m_TreePanel         = cTreePanel;
        m_FolderChooser = new CAT_FolderChooser(CAT_SynchroProMain.MAIN_FRAME);
        m_RefreshButton         = new JButton(CAT_IconLoader.getImageIcon("Icon_Refresh.gif"));
        m_OpenFilesButton         = new JButton(CAT_IconLoader.getImageIcon("Icon_OpenFile.gif"));

        m_RefreshButton.setToolTipText("Refresh");
        m_OpenFilesButton.setToolTipText("Select Folders To Synchronize");

        // actionPerformed dispatches on these exact strings, so they must match its comparisons.
        m_RefreshButton.setActionCommand("Refresh");
        m_OpenFilesButton.setActionCommand("SelectFolders");

        m_LeftPathTextField              = new JTextField("d:\\work1");
        m_RightPathTextField             = new JTextField("d:\\work2");

        m_RefreshButton.addActionListener(this);
        m_OpenFilesButton.addActionListener(this);
        m_LeftPathTextField.getDocument().addDocumentListener(this);
        m_RightPathTextField.getDocument().addDocumentListener(this);

        this.setLayout(null);

        // With the null layout, the text fields get their bounds only from
        // CAT_FileChooserPanelResizeListener.
        this.addComponentListener(new CAT_FileChooserPanelResizeListener(this));

        this.add(m_LeftPathTextField);
        this.add(m_RightPathTextField);

        // The initial texts were set before the document listeners were added, so the button state
        // has to be computed once here.
        refreshUI();
    }

    public String getLeftPath() {
        return m_LeftPathTextField.getText();
    }
    public String getRightPath() {
        return m_RightPathTextField.getText();
    }
    public void setPaths(String sLeftPath, String sRightPath) {
        m_LeftPathTextField.setText(sLeftPath);
        m_RightPathTextField.setText(sRightPath);
    }

    public void refreshUI() {
        String sLeftPath            = m_LeftPathTextField.getText();
        String sRightPath           = m_RightPathTextField.getText();
        String sToolTip     = CAT_FolderChooser.validatePaths(sLeftPath, sRightPath);

        // A null result means the paths passed validation.
        if (sToolTip == null) {
            m_RefreshButton.setEnabled(true);
            m_RefreshButton.setToolTipText("Refresh");
        }
        else {
            m_RefreshButton.setEnabled(false);
            m_RefreshButton.setToolTipText(sToolTip);
        }
    }
    public void actionPerformed(ActionEvent cEvent) {
        String  sAction             = cEvent.getActionCommand();
        String  sLeftPath           = m_LeftPathTextField.getText();
        String  sRightPath      = m_RightPathTextField.getText();

        if (sAction.equals("Refresh")) {
            // Refresh passes whatever the fields hold; the button is disabled while validatePaths
            // reports a problem.
            m_TreePanel.setPaths(sLeftPath, sRightPath);
        }
        else if (sAction.equals("SelectFolders")) {
            // The dialog opens with the current field contents as its starting paths; any other
            // result than approval leaves fields and tree unchanged.
            int iReturn = m_FolderChooser.showOpenDialog(sLeftPath, sRightPath);

            if (iReturn == CAT_FolderChooser.APPROVE_OPTION) {
                sLeftPath       = m_FolderChooser.getLeftSelectedFile();
                sRightPath      = m_FolderChooser.getRightSelectedFile();
                // Setting the text fires the document listeners, so the refresh button state
                // follows the new paths.
                m_LeftPathTextField.setText(sLeftPath);
                m_RightPathTextField.setText(sRightPath);
                m_TreePanel.setPaths(sLeftPath, sRightPath);
            }
        }
    }
    public void changedUpdate(DocumentEvent e) {
        refreshUI();
    }
    public void insertUpdate(DocumentEvent e) {
        refreshUI();
    }
    public void removeUpdate(DocumentEvent e) {
        refreshUI();
    }
}
