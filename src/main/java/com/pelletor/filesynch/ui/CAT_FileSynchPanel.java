/*
 * Swing panel that copies, creates and deletes files and folders between two compared trees held
 * by a CAT_FileTreePanel. It works in one direction for the current selection, or in both
 * directions for the whole tree. Each tree selection change re-runs refreshUI to enable the
 * buttons. Each button press walks the CAT_File trees and calls CAT_FileSystem to change the disk.
 * CAT_FileSynch.updateFlags then recomputes the differences before the main frame refreshes.
 * Single failures are printed to standard output by showMessage, while error strings returned by a
 * run are shown in dialogs.
 */
package com.pelletor.filesynch.ui;

import com.pelletor.filesynch.CAT_File;
import com.pelletor.filesynch.CAT_FileSynch;
import com.pelletor.filesynch.CAT_FileSystem;
import com.pelletor.res.icons.CAT_IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class CAT_FileSynchPanel extends JPanel
								implements 	ActionListener,
											TreeSelectionListener
{
	
	// Error Messages
	public static final int ERROR_FILE_DELETE     = 2;
	public static final int ERROR_FILE_CREATE     = 3;
	public static final int ERROR_FILE_COPY       = 4;
	public static final int ERROR_FOLDER_DELETE   = 5;
	public static final int ERROR_FOLDER_CREATE   = 6;
	public static final int ERROR_FOLDER_COPY 	  = 7;
	public static final int ERROR_FOLDER_SYNCH    = 8;
	
	JButton m_SynchAll;
	JCheckBox m_SynchDeep;
	JButton m_SynchLeft;
	JButton m_SynchRight;
	
	private CAT_FileTreePanel m_TreePanel;
	
	/**
	 * Passed to copyFolder and deleteFolder and checked in synchFile's child loop; the constructor
	 * sets it false, so a failing child does not end that loop.
	 */
	private boolean m_bStopOnError;
	private boolean m_bAlwaysPrompt;
	private boolean m_bPromptOnEachAll;
	/**
	 * Decides whether transfers of a selected folder reach its contents: when false, a removed
	 * source folder only gets createFolder on the other side, and a folder with differences inside
	 * is left alone.
	 */
	public boolean m_bSynchDeep = true;
	
	public CAT_FileSynchPanel(CAT_FileTreePanel cTreePanel)
	{
		m_bSynchDeep = true;
		m_TreePanel = cTreePanel;
		m_TreePanel.addTreeSelectionListener(this);
		m_SynchDeep = new JCheckBox("Include Subfolders");
		m_SynchAll = new JButton(CAT_IconLoader.getImageIcon("Icon_Synchronize.gif"));
		m_SynchLeft = new JButton(CAT_IconLoader.getImageIcon("Icon_ToLeft.gif"));
		m_SynchRight = new JButton(CAT_IconLoader.getImageIcon("Icon_ToRight.gif"));
		
		m_SynchAll.addActionListener(this);
		m_SynchLeft.addActionListener(this);
		m_SynchRight.addActionListener(this);
		
		m_SynchAll.setToolTipText("Synchronize All");
		m_SynchLeft.setToolTipText("Transfer Left");
		m_SynchRight.setToolTipText("Transfer Right");
		m_bStopOnError = false;
		m_bAlwaysPrompt = false;
		m_bPromptOnEachAll = false;
		// With no layout manager the buttons have no size or place until the listener below sets
		// them on each resize.
		this.setLayout(null);
		this.addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent e){
				int w = getWidth();
				int h = getHeight();
				int gy = 5;
				int bw = 40;
				int bh = 40;
				// Centres the 40-pixel buttons: for a 100x200 panel bx is (100-40)>>1 = 30 and by
				// is (200-85)>>1 = 57, so the right-transfer button sits at (30,57) and the left
				// one at (30,102).
				int bx = (w - bw) >> 1;
				int by = (h - (bh + gy + bh)) >> 1;
				
				// fit buttons onto panel
				m_SynchLeft.setSize(bw,bh);
				m_SynchRight.setSize(bw,bh);
				
				m_SynchRight.setLocation(bx, by);
				by += bh+gy;
				m_SynchLeft.setLocation(bx, by);
				by += bh+gy;
				
			}
		});
		
		this.add(m_SynchLeft);
		this.add(m_SynchRight);
		refreshUI();
	}
	
	public void setSynchDeep(boolean bStatus)
	{
		m_bSynchDeep = bStatus;
	}
	public boolean isSynchDeep()
	{
		return m_bSynchDeep;
	}
	/**
	 * Enables Synchronize All when the right root carries a warning or flags, and both transfer
	 * buttons when at least one selected file does; the loop stops at the first such file.
	 */
	public void refreshUI()
	{
		boolean enableSynch = false;
		boolean enableSmartSynch = false;
		
		CAT_File cRoot = m_TreePanel.getRightRoot();
		if(cRoot!=null && (cRoot.containsWarning() || cRoot.areFlagsSet()))
			enableSmartSynch = true;
			
		
		CAT_File cFiles[] = m_TreePanel.getSelectedFiles();
		if(cFiles!=null)
		{
			for(int i=0;i<cFiles.length;i++)
			{
				CAT_File cFile = cFiles[i];
				boolean flagsSet = cFile.areFlagsSet();
				boolean warnings = cFile.containsWarning();
				if(warnings || flagsSet)
					enableSynch = true;
				if(enableSynch) break;
			}
		}
		
	
		m_SynchAll.setEnabled(enableSmartSynch);
		m_SynchLeft.setEnabled(enableSynch);
		m_SynchRight.setEnabled(enableSynch);
	}
	
	public void valueChanged(TreeSelectionEvent cEvent)
	{
		refreshUI();
	}
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		CAT_File cFiles[] = m_TreePanel.getSelectedFiles();
		if(src == m_SynchAll)
		{
			//*** Synch all files 
			String sOptions[] = { "OK", "Cancel", "Help" };
			int iChoice = JOptionPane.showOptionDialog( this, 
					"The complete file structure will now be synchronized.",
					"Synchro Pro",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					CAT_SynchroProMain.TITLE_ICON,
					sOptions, sOptions[0] );
			// OK is the first option, index 0, which equals JOptionPane.OK_OPTION; Cancel, Help or
			// closing the dialog skip the run.
			if( iChoice == JOptionPane.OK_OPTION )
			{
				CAT_File cLeftFile = m_TreePanel.getLeftRoot();
				CAT_File cRightFile = m_TreePanel.getRightRoot();
				
				// synchAll prints single failures itself and returns only the last error string,
				// which alone reaches the dialog; flags are recomputed afterwards even when an
				// error came back.
				String sError = synchAll( cLeftFile, cRightFile );
				if (sError != null)
				{
					JOptionPane.showMessageDialog(this,"Synch Error: "+sError,"Synchro Pro",JOptionPane.ERROR_MESSAGE);
				}
			
				// Now, update differences
				CAT_FileSynch.updateFlags( cLeftFile, cRightFile );
				CAT_SynchroProMain.getMainFrame().refreshUI();
			}
		}
		else
		{
			if(cFiles != null)
			{
				String sError = null;
				CAT_File cLeftFile = m_TreePanel.getLeftRoot();
				CAT_File cRightFile = m_TreePanel.getRightRoot();
				
				boolean bSynchDeep = m_bSynchDeep;
				// The right-arrow button copies from the selected file to its mirror under the
				// right root; the left-arrow button swaps the two so the mirror is the source.
				boolean bLeftToRight = (src == m_SynchRight);
				for(int i=0; i<cFiles.length; i++)
				{
					CAT_File cFile1 = cFiles[i];
					CAT_File cFile2 = CAT_FileSystem.getMirrorFile(cRightFile,cFile1);
					if(bLeftToRight)
						sError = synchFile(cFile1,cFile2,bSynchDeep);
					else 
						sError = synchFile(cFile2,cFile1,bSynchDeep);
						
					// An error for one file is shown and the loop goes on with the next selected
					// file.
					if(sError != null)
					{
						JOptionPane.showMessageDialog(this,"Synch Error: "+sError,"Synchro Pro",JOptionPane.ERROR_MESSAGE);
					}
				}
					
				// Now, update differences
				CAT_FileSynch.updateFlags( cLeftFile, cRightFile );
				CAT_SynchroProMain.getMainFrame().refreshUI();
			}
		}
	}

	public void showMessage(ArrayList sMessageInfo,int iMessage)
	{
		// Each element is cast to CAT_File; a null or empty list prints nothing, otherwise the
		// paths are joined one per line after a leading newline.
		if(sMessageInfo == null || sMessageInfo.size() <= 0) return;
		StringBuffer sList = new StringBuffer("\n");
		for(int i=0; i<sMessageInfo.size(); i++)
		{
			CAT_File cFile = (CAT_File)sMessageInfo.get(i);
			sList.append(cFile.getFilePath()+"\n");
		}
		showMessage(sList.toString(),iMessage);
	}
	public void showMessage(String sMessageInfo,int iMessage)
	{
		// Returning on null lets callers hand a copyFile result straight in; a null result prints
		// nothing.
		if(sMessageInfo == null) return;
		String sMessage = "";
		switch(iMessage)
		{
			case ERROR_FILE_DELETE:
				sMessage="Unabled to delete file: "+sMessageInfo;
				break;
			case ERROR_FILE_CREATE:
				sMessage="Unabled to create file: "+sMessageInfo;
				break;
			case ERROR_FILE_COPY:
				sMessage="Unabled to copy file: "+sMessageInfo;
				break;
			case ERROR_FOLDER_DELETE:
				sMessage="Unabled to delete folder: "+sMessageInfo;
				break;
			case ERROR_FOLDER_CREATE:
				sMessage="Unabled to create folder: "+sMessageInfo;
				break;
			case ERROR_FOLDER_COPY:
				sMessage="Unabled to copy folder: "+sMessageInfo;
				break;
			case ERROR_FOLDER_SYNCH:
				sMessage="Error while synchronizing folder: "+sMessageInfo;
				break;
			default:
				sMessage="Unknown Error: "+sMessageInfo+" ("+iMessage+")";
				break;
		}
		// Messages only go to standard output; no dialog is shown.
		System.out.println(sMessage);
	}
	
	/**
	 * Synchronises both ways from the flags kept on the left tree: the left folder's flags pick
	 * whether a folder is created on the right or the left. Children at the same index in both
	 * folders are then paired, so the code relies on both folders listing matching entries at each
	 * index.
	 */
	public String synchAll(CAT_File cLeftFolder,CAT_File cRightFolder)
	{
		String sError = null;
								
		if(cLeftFolder.isRemoved()) {
			if(!CAT_FileSystem.createFolder(cRightFolder, true))
					showMessage(cRightFolder.getFilePath(),CAT_FileSynchPanel.ERROR_FOLDER_CREATE);
		} else if(cLeftFolder.isAdd()) {
			if(!CAT_FileSystem.createFolder(cLeftFolder,true))
					showMessage(cLeftFolder.getFilePath(),CAT_FileSynchPanel.ERROR_FOLDER_CREATE);
		} else if (cLeftFolder.areFlagsSet()) {
			System.out.println( "*****SYNCH: Folders Flag Set*******" );
		}
		for(int i=0; i<cLeftFolder.getFileCount(); i++)
		{
			// Keeps the latest non-null error: if child 0 fails with "a", child 1 succeeds and
			// child 2 fails with "b", sError goes "a", "a", "b" and "b" is returned.
			String sPreviousError = sError;
			CAT_File cLeftFile = cLeftFolder.getFile(i);
			CAT_File cRightFile = cRightFolder.getFile(i);
		
			
			// Removed and newer left files are copied from the left, added and older ones from the
			// right; the boolean passed to copyFile is true only in the removed and added cases.
			if( cLeftFile.isFile() ) {
				if(cLeftFile.isRemoved()) {
					sError = CAT_FileSystem.copyFile(cLeftFile,cRightFile,true );
					showMessage(sError,CAT_FileSynchPanel.ERROR_FILE_CREATE);
				} else if(cLeftFile.isAdd()) {
					sError = CAT_FileSystem.copyFile(cRightFile,cLeftFile,true );
					showMessage(sError,CAT_FileSynchPanel.ERROR_FILE_CREATE);
				} else if(cLeftFile.isNewVersion()) {
					
					sError = CAT_FileSystem.copyFile(cLeftFile,cRightFile,false);
					showMessage(sError,CAT_FileSynchPanel.ERROR_FILE_COPY);
				} else if( cLeftFile.isOldVersion() ) {
					sError = CAT_FileSystem.copyFile(cRightFile,cLeftFile,false);
					showMessage(sError,CAT_FileSynchPanel.ERROR_FILE_COPY);
				} else if( cLeftFile.isDifferent() ) {
					// TODO: Add support for synching these types
					System.out.println( "****SYNCH: Different Files******" );
				}
			} else if( cLeftFile.isFolder() ) {
				// Subfolders with neither warnings nor flags are skipped entirely.
				if (cLeftFile.containsWarning() || cLeftFile.areFlagsSet()) {
					sError = synchAll(cLeftFile,cRightFile);
				}
			}
			// an entry that went well keeps the earlier error
			if(sError == null) sError = sPreviousError;
		}
		return sError;
	}
	/**
	 * One-way transfer from cSrcFile to cDesFile, driven only by the source's flags; returns the
	 * last error string, or null.
	 */
	public String synchFile(CAT_File cSrcFile, CAT_File cDesFile, boolean bDeep) {

		String sError = null;

		// When the destination's parent folder is missing, the parents are synchronised first
		// without depth, and that call can climb further up the same way.
		if(cSrcFile.isRemoved() && !cDesFile.getParentFile().exists()) {
			 synchFile( cSrcFile.getParentFile(), cDesFile.getParentFile(), false );
		}
		if(cSrcFile.isFile()) {
			if(cSrcFile.isAdd()) {
				// An added source file removes the destination file; a failed delete is printed
				// but leaves sError null.
				if(!CAT_FileSystem.deleteFile(cDesFile))
					showMessage(cDesFile.getFilePath(),CAT_FileSynchPanel.ERROR_FILE_DELETE);
			} else if(cSrcFile.isRemoved()) {
				sError = CAT_FileSystem.copyFile(cSrcFile,cDesFile,true );
				showMessage(sError,CAT_FileSynchPanel.ERROR_FILE_CREATE);
			} else if(cSrcFile.isDifferent() || cSrcFile.isNewVersion() || cSrcFile.isOldVersion()) { 
				sError = CAT_FileSystem.copyFile(cSrcFile,cDesFile,false);
				showMessage(sError,CAT_FileSynchPanel.ERROR_FILE_COPY);
			}
		} else if(cSrcFile.isFolder()) { 
			if(cSrcFile.isRemoved()) {
				if(!bDeep){ 
					if(!CAT_FileSystem.createFolder(cDesFile, true))
						showMessage(cDesFile.getFilePath(),CAT_FileSynchPanel.ERROR_FOLDER_CREATE);
				} else { 
					// With bDeep the whole folder is copied, and the returned list of CAT_Files is
					// printed as one block.
					ArrayList cErrors = CAT_FileSystem.copyFolder(cSrcFile,cDesFile,new ArrayList(),m_bStopOnError);
					showMessage(cErrors,CAT_FileSynchPanel.ERROR_FOLDER_COPY);
				}
			} else if(cSrcFile.isAdd()) { 
				ArrayList cErrors = CAT_FileSystem.deleteFolder(cDesFile,new ArrayList(),m_bStopOnError);
					showMessage(cErrors,CAT_FileSynchPanel.ERROR_FOLDER_DELETE);
			} else if( cSrcFile.containsWarning() && bDeep ) {
				// Children are paired by index and synchronised deeply. Each child error is
				// printed once more as a folder error and the latest one is returned, with an
				// early return only when m_bStopOnError is set.
				for(int i=0; i<cSrcFile.getFileCount(); i++) {
					CAT_File dFile = cDesFile.getFile(i); 
					CAT_File sFile = cSrcFile.getFile(i);
					String sChildError = synchFile(sFile,dFile, true );
					showMessage(sChildError,CAT_FileSynchPanel.ERROR_FOLDER_SYNCH);
					if(sChildError != null) sError = sChildError;
					if(m_bStopOnError && sError != null) return sError;
				}
			}
		}
		return sError;
	}

}
