/*
 * Holds the buttons that move the selection of a CAT_FileTreePanel between flagged files of the
 * left tree and that expand or collapse its folders. Navigation walks the left tree with one
 * shared CAT_FileTraversal, which each issue finder resets with setRoot before moving, so the
 * finders do not depend on earlier calls. Every selection change, and every button press that does
 * not select a file, re-runs refreshUI. refreshUI asks the same finders which buttons still lead
 * somewhere.
 */
package com.pelletor.filesynch.ui;

import com.pelletor.filesynch.CAT_File;
import com.pelletor.filesynch.CAT_FileSystem;
import com.pelletor.filesynch.CAT_FileTraversal;
import com.pelletor.res.icons.CAT_IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class CAT_FileTraversalPanel implements ActionListener, TreeSelectionListener
{
	
	JButton m_ExpandAllButton;
	JButton m_CollapseAllButton;
	JButton m_ExpandDiffOnlyButton;
	
	JButton m_FirstButton;
	JButton m_PreviousButton;
	JButton m_NextButton;
	JButton m_LastButton;
	
	private CAT_FileTreePanel m_TreePanel;
	private CAT_FileTraversal m_FileTraversal;
	
	public CAT_FileTraversalPanel(CAT_FileTreePanel cTreePanel)
	{
		m_TreePanel = cTreePanel;
		m_TreePanel.addTreeSelectionListener(this);
		m_FileTraversal = new CAT_FileTraversal();
		m_FirstButton = new JButton(CAT_IconLoader.getImageIcon("Icon_MoveToFirst.gif"));
		m_FirstButton.setToolTipText("First Difference");
		m_FirstButton.addActionListener(this);

		m_PreviousButton = new JButton(CAT_IconLoader.getImageIcon("Icon_MoveToPrevious.gif"));
		m_PreviousButton.setToolTipText("Previous Difference");
		m_PreviousButton.addActionListener(this);

		m_NextButton = new JButton(CAT_IconLoader.getImageIcon("Icon_MoveToNext.gif"));
		m_NextButton.setToolTipText("Next Difference");
		m_NextButton.addActionListener(this);

		m_LastButton = new JButton(CAT_IconLoader.getImageIcon("Icon_MoveToLast.gif"));
		m_LastButton.setToolTipText("Last Difference");
		m_LastButton.addActionListener(this);

		m_ExpandAllButton = new JButton(CAT_IconLoader.getImageIcon("Icon_ExpandAll.gif"));
		m_ExpandAllButton.setToolTipText("Expand All Folders");
		m_ExpandAllButton.addActionListener(this);

		m_CollapseAllButton = new JButton(CAT_IconLoader.getImageIcon("Icon_CollapseAll.gif"));
		m_CollapseAllButton.setToolTipText("Collapse All Folders");
		m_CollapseAllButton.addActionListener(this);

		m_ExpandDiffOnlyButton = new JButton(CAT_IconLoader.getImageIcon("Icon_ExpandOnlyDiff.gif"));
		m_ExpandDiffOnlyButton.setToolTipText("Show All Differences");
		m_ExpandDiffOnlyButton.addActionListener(this);
		refreshUI();
	}

	public void refreshUI()
	{
		boolean bWarning = false;
		boolean bFirst = false;
		boolean bNext = false;
		boolean bPrevious = false;
		boolean bLast = false;
		boolean bExpandDiff = false;
		// Expand and collapse need only a left root; the navigation buttons further need that root
		// to carry a warning.
		boolean bExpandCollapse = m_TreePanel.getLeftRoot()!=null;
		CAT_File cLastSelectedFile = m_TreePanel.getBottomSelection();	
		CAT_File cFirstSelectedFile = m_TreePanel.getTopSelection();	
		if(bExpandCollapse) 
		{
			// First and Last compare against the first selected file, so with nothing selected
			// First is on whenever a first issue exists, since null differs from it. Next and
			// Previous look from the bottom and top of the selection and stay off with no
			// selection, because their finders return null for a null start.
			CAT_File cSelectedFile = (m_TreePanel.getSelectionCount() == 0) ? null : m_TreePanel.getSelectedFiles()[0];
			
			CAT_File cLastIssue = getLastIssue();
			CAT_File cFirstIssue = getFirstIssue();

			bWarning  = m_TreePanel.getLeftRoot().containsWarning();
			bFirst 	  = bWarning && cSelectedFile != cFirstIssue;
			bNext  	  = bWarning && getNextIssue(cLastSelectedFile) != null;
			bPrevious = bWarning && getPreviousIssue(cFirstSelectedFile) != null;			
			bLast 	  = bWarning && cSelectedFile != cLastIssue;
			bExpandDiff  = bWarning && cFirstIssue != null;
		}

		m_FirstButton.setEnabled(bFirst);
		m_PreviousButton.setEnabled(bPrevious);
		m_NextButton.setEnabled(bNext);
		m_LastButton.setEnabled(bLast);

		m_ExpandAllButton.setEnabled(bExpandCollapse);
		m_CollapseAllButton.setEnabled(bExpandCollapse);
		m_ExpandDiffOnlyButton.setEnabled(bExpandDiff);
	}
	public void actionPerformed(ActionEvent e)
	{
		CAT_File cFile = null;
		Object cSource = e.getSource();
		
		// Next searches past the lowest selected row and Previous before the highest, so a
		// multi-row selection is stepped over as a whole.
		CAT_File cLastSelectedFile = m_TreePanel.getBottomSelection();
		CAT_File cFirstSelectedFile = m_TreePanel.getTopSelection();	

		
		if(cSource == m_FirstButton)
			cFile = getFirstIssue();
		else if(cSource == m_PreviousButton)
			cFile = getPreviousIssue(cFirstSelectedFile);
		else if(cSource == m_NextButton)
			cFile = getNextIssue(cLastSelectedFile);
		else if(cSource == m_LastButton)
			cFile = getLastIssue();
		else if(cSource == m_ExpandAllButton)
			expandAll(m_TreePanel.getLeftRoot(),true);
		else if(cSource == m_CollapseAllButton)
			expandAll(m_TreePanel.getLeftRoot(),false);
		else if(cSource == m_ExpandDiffOnlyButton)
			expandAllDiff(m_TreePanel.getLeftRoot());
		
		// A found file becomes the tree selection, and button state follows through valueChanged
		// when the selection changes; otherwise, including when navigation finds nothing, the
		// buttons are refreshed here.
		if(cFile != null) 
		{
			m_TreePanel.setSelectionPath(CAT_FileSystem.getFilePath(cFile));
		}
		else
		{
			// update UI 	
			refreshUI();
		}
	}
	public void valueChanged(TreeSelectionEvent cEvent)
	{
		refreshUI();
	}
	
	/**
	 * Positions the traversal at cCurrent and steps forward until a file with flags set. Files
	 * that only contain a warning are passed over. Null comes back when the traversal runs out, or
	 * when the start or root is missing or the root has no warning.
	 */
	public CAT_File getNextIssue(CAT_File cCurrent)
	{
		CAT_File cFile = null;
		CAT_File cRoot = m_TreePanel.getLeftRoot();
		if(cCurrent != null && cRoot!=null && cRoot.containsWarning()) {
			cFile = cCurrent;
			m_FileTraversal.setRoot(cRoot);
			m_FileTraversal.setCurrentPath(CAT_FileSystem.getFilePath(cFile));
			do {
				cFile = m_FileTraversal.next();
			} while(cFile!=null && (!cFile.areFlagsSet()));
		}
		return cFile;
	}
	/**
	 * Backward counterpart of getNextIssue; the first step is taken before any test, so cCurrent
	 * serves only as a starting point.
	 */
	public CAT_File getPreviousIssue(CAT_File cCurrent)
	{
		CAT_File cFile = null;
		CAT_File cRoot = m_TreePanel.getLeftRoot();
		if(cCurrent != null && cRoot!=null && cRoot.containsWarning()) {
			cFile = cCurrent;
			m_FileTraversal.setRoot(cRoot);
			m_FileTraversal.setCurrentPath(CAT_FileSystem.getFilePath(cFile));						
			do {
				cFile = m_FileTraversal.previous();
			} while(cFile!=null && (!cFile.areFlagsSet()));
		}
		return cFile;

	}
	/**
	 * Unlike the neighbour searches, the first file of the traversal is itself tested, so it is
	 * returned when its flags are set.
	 */
	public CAT_File getFirstIssue()
	{
		CAT_File cFile = null;
		CAT_File cRoot = m_TreePanel.getLeftRoot();
		if(cRoot!= null && cRoot.containsWarning()) {
			m_FileTraversal.setRoot(cRoot);
			for(cFile = m_FileTraversal.first(); cFile!=null; cFile = m_FileTraversal.next()) {
				if(cFile.areFlagsSet()) break;
			}
		}
		return cFile;
	}
	public CAT_File getLastIssue()
	{
		CAT_File cFile = null;
		CAT_File cRoot = m_TreePanel.getLeftRoot();
		if(cRoot!= null && cRoot.containsWarning()) {
			m_FileTraversal.setRoot(cRoot);
			// Same test as getFirstIssue, scanning from last() backwards.
			for(cFile = m_FileTraversal.last(); cFile!=null; cFile = m_FileTraversal.previous()) {
				if(cFile.areFlagsSet()) break;
			}
		}
		return cFile;
	}
	/**
	 * Each subfolder is recursed into before its collapse test, so a clean subfolder ends
	 * collapsed even if the recursion expanded something beneath it; cParent itself is only ever
	 * expanded here.
	 */
	private void expandAllDiff(CAT_File cParent)
	{
		if(cParent.containsWarning() || cParent.areFlagsSet())
		{
			m_TreePanel.expandPath(CAT_FileSystem.getFilePath(cParent));
		}
			
		for(int i=0; i<cParent.getFolderCount(); i++)
		{
			CAT_File cFolder = cParent.getFolder(i);
			expandAllDiff(cFolder);
		        if( !cFolder.containsWarning() && !cFolder.areFlagsSet() )
			    m_TreePanel.collapsePath(CAT_FileSystem.getFilePath(cFolder));
		}
	}
	/**
	 * Expanding goes top-down before recursing and collapsing goes bottom-up after it; only
	 * subfolders are collapsed, so Collapse All leaves the starting folder as it was.
	 */
	private void expandAll(CAT_File cParent,boolean bExpand)
	{
		if(bExpand) 
		{
			m_TreePanel.expandPath(CAT_FileSystem.getFilePath(cParent));
		}
			
		for(int i=0; i<cParent.getFolderCount(); i++)
		{
			CAT_File cFolder = cParent.getFolder(i);
			expandAll(cFolder,bExpand);
			if(!bExpand)
				m_TreePanel.collapsePath(CAT_FileSystem.getFilePath(cFolder));
		}
	}
}
