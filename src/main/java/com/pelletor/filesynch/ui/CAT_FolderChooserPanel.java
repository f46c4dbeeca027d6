/*
 * Lets the user pick a folder by typing its path or by browsing a tree of folders under the file
 * system roots. The panel is itself the tree's model: a synthetic root lists the roots, and each
 * folder node lists its subfolders on first request and caches them. Selecting a node copies its
 * path into the text field, and setSelectedPath goes the other way, walking a path down the cached
 * nodes. The text is the panel's result, and refreshUI drops the cache so the tree is rebuilt from
 * disk.
 */
package com.pelletor.filesynch.ui;

import com.pelletor.filesynch.CAT_FileSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CAT_FolderChooserPanel extends JPanel implements TreeModel, TreeSelectionListener
{
	private JTree			   m_Tree;
	JScrollPane				   m_ScrollPane;
	JTextField				   m_TextField;
	private FileSystemView	   m_FileSystem;
	/**
	 * Cached root node; null means the tree is rebuilt on the next getRoot call.
	 */
	private CFile              m_Root = null;
	
	public CAT_FolderChooserPanel()
	{
		m_FileSystem = FileSystemView.getFileSystemView();
		m_Tree = new JTree(this);
		m_Tree.setRowHeight(18);
		// The synthetic root has no file of its own, so it is hidden and the file system roots
		// appear as top-level rows.
		m_Tree.setRootVisible(false);
		m_Tree.addTreeSelectionListener(this);
		m_Tree.setCellRenderer( new CCellRenderer( this ) );
		
		m_ScrollPane = new JScrollPane(m_Tree);
		m_TextField  = new JTextField();
		
		for(int i=0; i<m_Root.getChildCount();i++)
		{
			m_Tree.expandRow(i);
		}
		
		setLayout(null);
		addComponentListener(new ComponentAdapter() 
		{
			public void componentResized(ComponentEvent e)
			{
				int w = getWidth();
				int h = getHeight();
				
				int px = 0;		// Panel x spacing
				int py = 0;		// Panel y spacing
				
				int gx = 20;	// Horizontal gap between panels
				int gy = 20;	// Vertical gap between panels
				int ch = 20;	// TextField Height
				int th = 150;	// Text Field Width 
				int bh = 20;	// Button Height
				int bw = 75;	// Button Width 

				m_TextField.setLocation(px, py);
				m_TextField.setSize(w-px-py, ch);

				// The text field takes the top 20 pixels and the scroll pane fills the rest below
				// a 20-pixel gap; a 210 by 280 panel gives a tree area at y 40 that is 240 high.
				m_ScrollPane.setLocation(px, px+ch+gx);
				m_ScrollPane.setSize(w-px-py, h-(px+ch+gx)-py);			
				
				m_TextField.updateUI();
				m_ScrollPane.updateUI();
			}
		});
		
		
		add( m_TextField );
		add( m_ScrollPane );
	}
	
	public void refreshUI()
	{
		// Dropping the root discards every cached folder listing, and updateUI makes the tree pick
		// up the rebuilt root.
		m_Root = null;
		m_Tree.updateUI();
		// Reselects the typed path in the new tree; a path that no longer exists leaves the text
		// unchanged.
		setSelectedPath(m_TextField.getText());
	}

	public void addDocumentListener( DocumentListener iListener )
	{
		m_TextField.getDocument().addDocumentListener( iListener );
	}
	
	public String getSelectionPath()
	{
		return m_TextField.getText();
	}

	public void setSelectedPath( String sPath )
	{
		// Paths that do not exist are ignored entirely. For one that does, the text is set first,
		// then the tree path is selected if every step is a listed folder; selecting fires
		// valueChanged, which writes the node's path back to the text field.
		File cFile = m_FileSystem.createFileObject( sPath );
		if(cFile.exists())
		{
			m_TextField.setText( sPath );
			Object[] cPath = getFilePath( cFile );
			if(cPath != null)
				m_Tree.setSelectionPath( new TreePath( cPath ) );
		}
	}
	
	/**
	 * Element 0 is the root node, and each following element is the child of the previous node
	 * matching the next entry from CAT_FileSystem, so n entries give n+1 nodes. Walking the path
	 * loads each folder's listing on the way.
	 */
	public CFile [] getFilePath( File cFile )
	{
		File[] cPath = CAT_FileSystem.getFilePathFromFileSystem( cFile );
		// getRoot rebuilds m_Root if it was cleared, which the next line relies on.
		CFile cParent = (CFile)getRoot();
		CFile[] cFilePath = new CFile[cPath.length+1];
		cFilePath[0] = m_Root;
		for(int i=0;i < cPath.length;i++)
		{
			cParent = cParent.getChild( cPath[i] );
			// a plain file, or a folder that is not listed, has no node in the tree
			if(cParent == null)
				return null;
			cFilePath[i+1] = cParent;
		}
		return cFilePath;
	}
	
	
	private static class CCellRenderer extends DefaultTreeCellRenderer
	{
		final CAT_FolderChooserPanel panel;
		
		
		public CCellRenderer(CAT_FolderChooserPanel panel)
		{
			this.panel = panel;
			backgroundSelectionColor = new Color(193, 221, 253);
			textSelectionColor = new Color(0,0,0);
			borderSelectionColor = null;
		}
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			if(value instanceof File[])
			{
				JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				return label;
			}
			else
			{
				// Folder nodes show the platform's icon and display name for the file rather than
				// its full path.
				CFile cFile = (CFile)value;
				JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				label.setIcon( panel.m_FileSystem.getSystemIcon(cFile.getFile()) );
				label.setText( panel.m_FileSystem.getSystemDisplayName(cFile.getFile()) );
				return label;
			}
		}
	}
	/**
	 * Only directories reach the text field, and the text change is passed on to listeners added
	 * through addDocumentListener.
	 */
	public void valueChanged(TreeSelectionEvent cEvent)
	{
		TreePath cPath = m_Tree.getSelectionPath();
		if(cPath!=null)
		{
			CFile cFile = (CFile)cPath.getLastPathComponent();
			if(cFile !=null && cFile.getFile() != null && cFile.getFile().isDirectory())
				m_TextField.setText( cFile.getFile().getPath() );
		}
		
	}
	

	private class CFile
	{
		private File m_File;
		private ArrayList m_Children;

		/**
		 * Used only for the synthetic root: its list starts empty and is filled by addChild, so
		 * insureChildren never lists the file system for it.
		 */
		CFile()
		{
			m_Children = new ArrayList();
		}

		private void addChild(CFile cFile)
		{
			m_Children.add(cFile);
		}

		/**
		 * Folder nodes start with a null child list, which insureChildren treats as not yet
		 * loaded.
		 */
		CFile(File cFile)
		{
			m_File = cFile;
		}

		private File getFile()
		{
			return m_File;
		}

		private CFile getChild(int iIndex)
		{
			insureChildren();
			return(CFile)m_Children.get(iIndex);
		}

		private CFile getChild(File cFile)
		{
			insureChildren();
			for (int i = 0; i < m_Children.size(); i++)
			{
				CFile cChild = (CFile)m_Children.get(i);
				// Matches by File.equals, that is by abstract pathname, so the entries from
				// CAT_FileSystem must use the same path form as the listing.
				if (cChild.getFile().equals(cFile))
					return cChild;
			}
			return null;
		}

		private int getIndexOfChild(CFile cChild)
		{
			insureChildren();
			return m_Children.indexOf(cChild);
		}

		private int getChildCount()
		{
			insureChildren();
			return m_Children.size();
		}

		/**
		 * Asking whether a node is a leaf loads its listing, so a folder without subfolders shows
		 * no expand handle.
		 */
		private boolean isLeaf()
		{
			insureChildren();
			if (m_Children.size()==0)
				return true;
			return false;
		}

		/**
		 * Loads once per node: it lists the folder with hidden files included, keeps only
		 * directories and shows a wait cursor on the panel meanwhile. An empty folder leaves an
		 * empty list, which still counts as loaded.
		 */
		private void insureChildren()
		{
			if (m_Children == null)
			{
				setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				m_Children = new ArrayList();
				File[] cChild = m_FileSystem.getFiles(m_File, false);
				for (int i = 0; i < cChild.length; i++)
				{
					File cFile = cChild[i];
					if(cFile.isDirectory())
						m_Children.add(new CFile(cFile));
				}
				setCursor( Cursor.getDefaultCursor() );
			}
		}
	}
	
	// TreeModel Interface
	public void addTreeModelListener(javax.swing.event.TreeModelListener listener) {}
	/**
	 * Listeners are not stored, so the tree is never told of model changes; refreshUI calls
	 * updateUI instead.
	 */
	public void removeTreeModelListener(javax.swing.event.TreeModelListener listener) {}
	public void valueForPathChanged(TreePath arg0, Object arg1) {}
	
	/**
	 * Built lazily: the first call after construction or refreshUI creates the root with one child
	 * per file system root.
	 */
	public Object getRoot()
	{
		if(m_Root == null)
		{		
			File[] cRoots = m_FileSystem.getRoots();
			m_Root = new CFile();
			for(int i=0;i<cRoots.length;i++)
				m_Root.addChild( new CFile(cRoots[i]) );
		}
		return m_Root;
	}
	
	public Object getChild(Object cParent, int iIndex)
	{
		return ((CFile)cParent).getChild(iIndex);
	}
	
	public int getChildCount(Object cParent)
	{
		return ((CFile)cParent).getChildCount();
	}
	
	public boolean isLeaf(Object cNode)
	{
		return ((CFile)cNode).isLeaf();
	}
	
	public int getIndexOfChild(Object cParent, Object cChild)
	{
		// Returns -1 when the child is not in the parent's loaded list.
		return ((CFile)cParent).getIndexOfChild((CFile)cChild);
	}
	
	
}
