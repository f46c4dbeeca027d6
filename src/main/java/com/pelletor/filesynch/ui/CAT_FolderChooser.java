/*
 * Shows a modal dialog with two folder chooser panels side by side and reports whether the user
 * approved the pair. The dialog listens to both panels' text documents, so each edit re-runs
 * validatePaths. OK is enabled only when both paths name existing folders, and otherwise shows the
 * failure reason as its tooltip. showOpenDialog resets the result to cancel, then centerToParent
 * shows the dialog and blocks until OK or Cancel hides it; the caller then reads the result and
 * both paths.
 */
package com.pelletor.filesynch.ui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CAT_FolderChooser extends JDialog implements ActionListener, DocumentListener
{
	JPanel                     m_MainPanel;
	JButton                    m_OKButton;
	JButton					   m_CancelButton;
	JButton					   m_RefreshButton;
	CAT_FolderChooserPanel     m_LeftFolderChooser;
	CAT_FolderChooserPanel     m_RightFolderChooser;

	public static final int APPROVE_OPTION = 1;
	public static final int CANCEL_OPTION = -1;
	private int m_iReturn = 0;
	
	public CAT_FolderChooser(Frame cOwner)
	{
		// Modal, so setVisible(true) in centerToParent blocks the caller of showOpenDialog until
		// the dialog is hidden.
		super( cOwner, true );
		setSize( 500, 400 );
		m_OKButton      = new JButton("OK");
		m_CancelButton	= new JButton("Cancel");
		m_RefreshButton	= new JButton("Refresh");
		m_OKButton.addActionListener(this);
		m_CancelButton.addActionListener(this);
		m_RefreshButton.addActionListener(this);
		m_LeftFolderChooser = new CAT_FolderChooserPanel();
		m_RightFolderChooser = new CAT_FolderChooserPanel();
		m_LeftFolderChooser.addDocumentListener( this );
		m_RightFolderChooser.addDocumentListener( this );
		
		
		// Null layout: every child is placed by hand in the resize handler below.
		m_MainPanel = new JPanel(null);
		m_MainPanel.addComponentListener(new ComponentAdapter() 
		{
			public void componentResized(ComponentEvent e)
			{
				int w = m_MainPanel.getWidth();
				int h = m_MainPanel.getHeight();
				
				int px = 20;	// Panel x spacing
				int py = 20;	// Panel y spacing
				
				int gx = 20;	// Horizontal gap between panels
				int gy = 20;	// Vertical gap between panels
				int bh = 20;	// Button Height
				int bw = 75;	// Button Width 
				
				// Worked example for a 480 by 360 panel: fw = (480-60)>>1 = 210 and fh = 360-20-60
				// = 280, so the panels sit at x 20 and 250, and the buttons share the row at y
				// 320, with OK at x 290, Cancel at x 385 and Refresh at x 20.
				int fw = ((w-(px+gx+px))>>1);	// Folder Chooser Width
				int fh = h-py-(gx+bh+py);	// Folder Chooser Height

				m_LeftFolderChooser.setLocation(px, py);
				m_LeftFolderChooser.setSize(fw, fh);
				
				m_RightFolderChooser.setLocation(px+fw+gx, py);
				m_RightFolderChooser.setSize(fw, fh);

				m_OKButton.setLocation(w-(bw+gx+bw+px), h-(px+bh));
				m_OKButton.setSize(bw,bh);
				
				m_CancelButton.setLocation(w-(bw+px), h-(px+bh));
				m_CancelButton.setSize(bw,bh);
				
				m_RefreshButton.setLocation(px, px+fh+gx);
				m_RefreshButton.setSize(bw+10,bh);
				
				m_OKButton.updateUI();
				m_CancelButton.updateUI();
				m_LeftFolderChooser.updateUI();
				m_RightFolderChooser.updateUI();
			}
		});
		
		
		m_MainPanel.add(m_OKButton);
		m_MainPanel.add(m_CancelButton);
		m_MainPanel.add(m_RefreshButton);
		m_MainPanel.add(m_LeftFolderChooser);
		m_MainPanel.add(m_RightFolderChooser);
		
		this.setContentPane(m_MainPanel);
		this.setTitle( "Synchro Pro" );
	}
	
	/**
	 * A path that does not exist is ignored by the panel, which keeps its previous text.
	 */
	public int showOpenDialog(String sLeftPath, String sRightPath)
	{
		m_LeftFolderChooser.setSelectedPath( sLeftPath );
		m_RightFolderChooser.setSelectedPath( sRightPath );
		return showOpenDialog();
	}
	
	public int showOpenDialog()
	{
		// Set before showing, so that closing the dialog any way other than OK reports cancel.
		m_iReturn = CANCEL_OPTION;
		refreshUI();
		centerToParent();
		return m_iReturn;
	}

	public String getLeftSelectedFile()
	{
		return m_LeftFolderChooser.getSelectionPath();
	}
	
	public String getRightSelectedFile()
	{
		return m_RightFolderChooser.getSelectionPath();
	}
	
	public void refreshUI()
	{
		String sLeftPath = m_LeftFolderChooser.getSelectionPath();
		String sRightPath = m_RightFolderChooser.getSelectionPath();
		String sToolTip = validatePaths(sLeftPath, sRightPath);
		m_OKButton.setEnabled(sToolTip == null);
		m_OKButton.setToolTipText(sToolTip);
	}
	
	/**
	 * Checks run in a fixed order and the first failure wins: emptiness of left then right, then
	 * existence, then being a directory. A null return means both are folders. Both arguments must
	 * be non-null, since length() is called on them.
	 */
	public static String validatePaths(String sLeftPath, String sRightPath)
	{
		String sMessage = null; 
		if(sLeftPath.length() == 0)
			sMessage = "Left path is empty";
		else if(sRightPath.length() == 0)
			sMessage = "Right path is empty";
		else
		{
			File cLeftFile = new File(sLeftPath);
			File cRightFile = new File(sRightPath);
			if(!cLeftFile.exists())
				sMessage = "Left path does not exist";
			else if(!cRightFile.exists())
				sMessage = "Right path does not exist";
			else if(!cLeftFile.isDirectory())
				sMessage = "Left path is not a folder";
			else if(!cRightFile.isDirectory())
				sMessage = "Right path is not a folder";
		}
		return sMessage;
	}	

	public void actionPerformed(ActionEvent cEvent)
	{
		Object cSource = cEvent.getSource();
		if(cSource == m_OKButton)
		{
			m_iReturn = APPROVE_OPTION;
			setVisible(false);
		}
		else if(cSource == m_CancelButton)
		{
			setVisible(false);
		}
		else if(cSource == m_RefreshButton)
		{
			// Rebuilds both folder trees from the file system and reselects the typed paths.
			m_LeftFolderChooser.refreshUI();
			m_RightFolderChooser.refreshUI();
		}
	}
	
	/**
	 * Every kind of text change in either panel revalidates, keeping the OK button in step with
	 * the text.
	 */
	public void changedUpdate(DocumentEvent e)
	{
		refreshUI();
	}
	public void insertUpdate(DocumentEvent e)
	{
		refreshUI();
	}
	
	public void removeUpdate(DocumentEvent e)
	{
		refreshUI();
	}
	
	public void centerToParent()
	{
		Container cParent = getParent();
		
		int dx=0, dy=0;
		int dw=getWidth(), dh=getHeight();
		// The parent's top is raised by 50 pixels before centering. Example: a parent at (100,150)
		// sized 800 by 600 and a 500 by 400 dialog give dx = 100+150 = 250 and dy = 100+100 = 200.
		// A parent smaller than the dialog aligns it to the parent's left or top edge instead.
		int px=cParent.getX(), py=cParent.getY()-50;
		int pw=cParent.getWidth(), ph=cParent.getHeight();
		if(pw < dw)
			dx = px;
		else
			dx = px + ((pw-dw)>>1);

		if(ph < dh)
			dy = py;
		else
			dy = py + ((ph-dh)>>1);
			
		setLocation(dx, dy); 
		insureOnScreen();
		
		setVisible(true);
		requestFocus();
	}
	
	/**
	 * Moves the dialog so its top-left corner is not off screen and, when it fits, its right and
	 * bottom edges stay within the screen size.
	 */
	private void insureOnScreen()
	{
		int dx = getX();
		int dy = getY();
		int dw = getWidth();
		int dh = getHeight();
		
		int sw = getToolkit().getScreenSize().width;
		int sh = getToolkit().getScreenSize().height;
		
		if(dx < 0)
			dx = 0;
		else if(dx+dw > sw)
			dx = sw-dw;
		
		if(dy < 0)
			dy = 0;
		else if(dy+dh > sh)
			dy = sh-dh;
		
		setLocation(dx, dy);
	}
}
