/*
 * Shows two file trees side by side and keeps them in step. Scrolling, expanding, collapsing and
 * selecting in either tree is repeated in the other by mapping the node path onto the other tree's
 * root with CAT_FileSystem.getMirrorPath. setPaths builds both trees from disk, runs
 * CAT_FileSynch.mirrorTrees on them and passes them to setRoots, which installs them in one
 * CAT_FileTreeModel per side; each model also renders its own tree. Selection queries read only
 * the left tree, and the result is cached in m_SelectedFiles until the selection or the roots
 * change.
 */
package com.pelletor.filesynch.ui;

import com.pelletor.filesynch.CAT_File;
import com.pelletor.filesynch.CAT_FileSynch;
import com.pelletor.filesynch.CAT_FileSystem;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CAT_FileTreePanel
		extends
			JPanel
		implements	
			TreeExpansionListener,
			AdjustmentListener,
			TreeSelectionListener
{
	/**
	 * The roots are kept here as well as in the models, so the listeners can map a path onto the
	 * opposite tree's root.
	 */
	private CAT_File m_LeftRoot;

	private CAT_File m_RightRoot;
	
	private JTree m_LeftTree;
	
	private JTree m_RightTree;
	
	private CAT_FileTreeModel m_LeftModel;
	
	private CAT_FileTreeModel m_RightModel;
	
	/**
	 * Package-visible; this panel listens to the scroll bars of both panes.
	 */
	JScrollPane m_LeftScrollPane;

	JScrollPane m_RightScrollPane;
	
	/**
	 * Built lazily from the left tree's selection; reset to null whenever a selection changes or
	 * new roots are set.
	 */
	private CAT_File[] m_SelectedFiles = null;
	
	public CAT_FileTreePanel()
	{
		super();
		
		// create the trees but don't set the roots
		m_LeftTree = new JTree();
		m_RightTree = new JTree();

		// create tree scroll panes
		m_LeftScrollPane = new JScrollPane( m_LeftTree );
		m_RightScrollPane = new JScrollPane( m_RightTree );
		
		// create tree models
		m_LeftModel = new CAT_FileTreeModel( true );
		// The left model gets true and the right gets false, which decides the transfer arrow each
		// one draws for removed nodes.
		m_RightModel = new CAT_FileTreeModel( false );
		
		// initialize left tree
		m_LeftTree.setModel( m_LeftModel );
		// A row height of 18 matches the 18x18 icon the renderer composes.
		m_LeftTree.setRowHeight(18);
		m_LeftTree.setAutoscrolls(true);
		m_LeftTree.setScrollsOnExpand(true);
		// The same object serves as the tree's model and as its renderer.
		m_LeftTree.setCellRenderer(m_LeftModel);
		// Both trees report selection and expansion to this panel, which repeats each change in
		// the other tree.
		m_LeftTree.addTreeSelectionListener(this);
		m_LeftTree.addTreeExpansionListener(this);
		m_LeftTree.getSelectionModel().
				setSelectionMode(
						TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		
		// initialize right tree
		m_RightTree.setModel( m_RightModel );
		m_RightTree.setRowHeight(18);
		m_RightTree.setAutoscrolls(true);
		m_RightTree.setScrollsOnExpand(true);
		m_RightTree.setCellRenderer(m_RightModel);
		m_RightTree.addTreeSelectionListener(this);
		m_RightTree.addTreeExpansionListener(this);
		m_RightTree.getSelectionModel().
				setSelectionMode(
					TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		
		// register for scroll bar changes
		m_LeftScrollPane.getVerticalScrollBar().
				addAdjustmentListener( this );
		m_LeftScrollPane.getHorizontalScrollBar().
				addAdjustmentListener( this );
		m_RightScrollPane.getVerticalScrollBar().
				addAdjustmentListener( this );
		m_RightScrollPane.getHorizontalScrollBar().
				addAdjustmentListener( this );

		// register for tool tips
		ToolTipManager.sharedInstance().registerComponent(m_LeftTree);
		ToolTipManager.sharedInstance().registerComponent(m_RightTree);

		// set layout, add scroll panes
		setLayout( null );
		// With a null layout this resize handler is the only thing that sizes and places the
		// scroll panes, so they have no usable size until the first resize.
		addComponentListener(
				new ComponentAdapter()
					{
						public void componentResized(ComponentEvent e)
						{
							int w,h,px,py,sw,th,tw;
							
							w = getWidth();
							h = getHeight();
							px = 5; py = 5; sw = 60;
							th = h - (py+py);
							// The panel splits into two equal columns with 5-pixel margins and a
							// 60-pixel gap. For a 500x300 panel, tw = (500-70)>>1 = 215 and th =
							// 290, so the left pane is at (5,5) and the right pane at (280,5).
							tw = (w-(px+sw+px))>>1;

							// set size and location of scroll panes
							m_LeftScrollPane.setLocation( px, py );
							m_LeftScrollPane.setSize( tw, th );
							m_RightScrollPane.setLocation(px+tw+sw,py);
							m_RightScrollPane.setSize( tw, th );
							
							m_LeftScrollPane.updateUI();
							m_RightScrollPane.updateUI();
						}
					});
		
		add(m_LeftScrollPane);
		add(m_RightScrollPane);
	}
	
	public void setPaths( String sLeftPath, String sRightPath )
	{
		try
		{
			CAT_File cLeftRoot;
			CAT_File cRightRoot;
			
			// If either buildTree throws, nothing is installed and the current trees stay shown.
			cLeftRoot = CAT_FileSystem.buildTree(sLeftPath);
			cRightRoot = CAT_FileSystem.buildTree(sRightPath);
			CAT_FileSynch.mirrorTrees(cLeftRoot,cRightRoot);
			setRoots(cLeftRoot,cRightRoot);
			CAT_SynchroProMain.getMainFrame().refreshUI();
		}
		catch ( FileNotFoundException e )
		{
			// A missing path gets a dialog naming it; other I/O failures show only the exception
			// message.
			JOptionPane.showMessageDialog(
					this,
					"Path not found: " + e.getMessage(),
					"Synchro Pro",
					JOptionPane.ERROR_MESSAGE);
		}
		catch ( IOException e )
		{
			JOptionPane.showMessageDialog(
					this,
					e.getMessage(),
					"Synchro Pro",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void setRoots( CAT_File cLeftRoot, CAT_File cRightRoot )
	{
		// Selections are cleared while the old roots are still in place, because the selection
		// events this causes are mirrored through m_LeftRoot and m_RightRoot.
		m_LeftTree.clearSelection();
		m_RightTree.clearSelection();
		m_LeftRoot = cLeftRoot;
		m_RightRoot = cRightRoot;
		m_LeftModel.setRoot( cLeftRoot );
		m_RightModel.setRoot( cRightRoot );
		// setRoot fires no model event, so updateUI makes each tree rebuild its view from the new
		// root.
		m_LeftTree.updateUI();
		m_RightTree.updateUI();
		// Drops the cached selection, which referred to nodes of the old trees.
		m_SelectedFiles = null;
	}

	
	public CAT_File getLeftRoot()
	{
		return m_LeftRoot;
	}
	
	public CAT_File getRightRoot()
	{
		return m_RightRoot;
	}

	public void refreshUI()
	{
		m_LeftTree.repaint();
		m_RightTree.repaint();
	}

	/**
	 * Returns null when nothing is selected on the left. Otherwise it returns the cached array
	 * itself, in the order of the left tree's selection paths.
	 */
	public CAT_File[] getSelectedFiles()
	{
		if( m_SelectedFiles == null && m_LeftTree.getSelectionCount() > 0 )
		{
			TreePath[] cPaths;
			
			cPaths = m_LeftTree.getSelectionPaths();
			m_SelectedFiles = new CAT_File[cPaths.length];
			for( int i=0; i<cPaths.length; i++ )
			{
				m_SelectedFiles[i] = (CAT_File)cPaths[i].getLastPathComponent();
			}
		}
		return m_SelectedFiles;
	}

	public int getSelectionCount()
	{
		// Only the left tree is counted; its selection is mirrored onto the right.
		return m_LeftTree.getSelectionCount();
	}
	
	public void setSelectionPath( Object[] cLeftPath )
	{
		CAT_FileSystem.getMirrorPath( m_RightRoot, cLeftPath );
		// Selecting on the left fires valueChanged, which selects the matching path in the right
		// tree.
		m_LeftTree.setSelectionPath(
				new TreePath( cLeftPath ) );
		m_LeftTree.scrollPathToVisible(
				new TreePath( cLeftPath ) );
	}

	/**
	 * Returns the node of the topmost selected row of the left tree.  If 
	 * there is no selection, or only the root row is selected, then null 
	 * is returned.
	 */
	public CAT_File getTopSelection()
	{
		CAT_File cFile;
		int iRow;
		
		cFile = null;
		iRow = m_LeftTree.getMinSelectionRow();
		if( iRow > 0 )
		{
			TreePath cPath;
			
			cPath = m_LeftTree.getPathForRow( iRow );
			if( cPath != null )
			{
				cFile = (CAT_File)cPath.getLastPathComponent(); 
			}
		}
		
		return cFile;
	}
	
	/**
	 * Returns the node of the bottommost selected row of the left tree.  If 
	 * there is no selection, or only the root row is selected, then null 
	 * is returned.
	 */
	public CAT_File getBottomSelection()
	{
		CAT_File cFile;
		int iRow;
		
		cFile = null;
		iRow = m_LeftTree.getMaxSelectionRow();
		if( iRow > 0 )
		{
			TreePath cPath;
			
			cPath = m_LeftTree.getPathForRow( iRow );
			if( cPath != null )
			{
				cFile = (CAT_File)cPath.getLastPathComponent(); 
			}
		}
		
		return cFile;
	}
	
	public void adjustmentValueChanged( AdjustmentEvent cEvent )
	{
		int iValue;
		Object cSource;

		iValue = cEvent.getValue();
		cSource = cEvent.getSource();
		// Copying a value fires an event on the other bar, which copies the same value back. The
		// first bar already holds it, so Swing's range model fires nothing further and the
		// exchange stops.
		if( cSource == m_LeftScrollPane.getVerticalScrollBar() )
		{
			m_RightScrollPane.getVerticalScrollBar().setValue( iValue );
		}
		else if( cSource == m_LeftScrollPane.getHorizontalScrollBar() )
		{
			m_RightScrollPane.getHorizontalScrollBar().setValue( iValue );
		}
		else if( cSource == m_RightScrollPane.getVerticalScrollBar() )
		{
			m_LeftScrollPane.getVerticalScrollBar().setValue( iValue );
		}
		else if( cSource == m_RightScrollPane.getHorizontalScrollBar() )
		{
			m_LeftScrollPane.getHorizontalScrollBar().setValue( iValue );
		}
		else
		{
			// Only the four scroll bars registered in the constructor report here.
			throw new RuntimeException( "Unknown Source" );
		}
	}
	
	/**
	 * Adds the specified listener to the left tree, re-registering this 
	 * panel's own listener after it.
	 *
	 * @param l
	 */
	public void addTreeSelectionListener( TreeSelectionListener l )
	{
		// Swing notifies the most recently added tree selection listener first. Re-adding this
		// panel last lets it mirror the selection and clear m_SelectedFiles before l runs.
		m_LeftTree.removeTreeSelectionListener(this);
		m_LeftTree.addTreeSelectionListener( l );
		m_LeftTree.addTreeSelectionListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.TreeExpansionListener#treeCollapsed(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeCollapsed( TreeExpansionEvent cEvent )
	{
		Object cSource;
		Object[] cPath;
	
		cSource = cEvent.getSource();
		cPath = cEvent.getPath().getPath();
		if( cSource == m_LeftTree )
		{
			Object[] cRightPath;
			
			// The collapse on the right fires treeCollapsed again for the right tree, which maps
			// back to the left path that is already collapsed.
			cRightPath = CAT_FileSystem.getMirrorPath( m_RightRoot, cPath );
			m_RightTree.collapsePath( new TreePath( cRightPath));
		}
		else if( cSource == m_RightTree )
		{
			Object[] cLeftPath;
			
			cLeftPath = CAT_FileSystem.getMirrorPath( m_LeftRoot, cPath );
			m_LeftTree.collapsePath( new TreePath( cLeftPath));
		}
		else
		{
			throw new RuntimeException( "Unknown Source" );	
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.TreeExpansionListener#treeExpanded(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeExpanded( TreeExpansionEvent cEvent )
	{
		Object cSource;
		Object[] cPath;
	
		cSource = cEvent.getSource();
		cPath = cEvent.getPath().getPath();
		if( cSource == m_LeftTree )
		{
			Object[] cRightPath;
			
			cRightPath = CAT_FileSystem.getMirrorPath( m_RightRoot, cPath );
			m_RightTree.expandPath( new TreePath( cRightPath));
		}
		else if( cSource == m_RightTree )
		{
			Object[] cLeftPath;
			
			cLeftPath = CAT_FileSystem.getMirrorPath( m_LeftRoot, cPath );
			m_LeftTree.expandPath( new TreePath( cLeftPath));
		}
		else
		{
			throw new RuntimeException( "Unknown Source" );	
		}	
	}

	/**
	 * Acts on the left tree only; the expansion event then expands the mirrored path on the right,
	 * and the isExpanded check skips paths that are already open.
	 */
	public void expandPath( CAT_File[] cPath )
	{
		TreePath cLeftPath;
		
		cLeftPath = new TreePath( cPath );
		if( !m_LeftTree.isExpanded( cLeftPath ) )
			m_LeftTree.expandPath( cLeftPath );
	}


	public void collapsePath( CAT_File[] cPath )
	{
		TreePath cLeftPath;
		
		cLeftPath = new TreePath( cPath );
		if( !m_LeftTree.isCollapsed( cLeftPath ) )
			m_LeftTree.collapsePath( cLeftPath );
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void valueChanged( TreeSelectionEvent cEvent )
	{
		JTree cTree;
		Object cSource;
		TreePath[] cPaths;
		CAT_File cRoot;
	
		cTree = null;
		cRoot = null;
		// Clearing the cache makes getSelectedFiles rebuild from the new selection on its next
		// call.
		m_SelectedFiles = null;
		cSource = cEvent.getSource();
		if( cSource == m_LeftTree )
		{
			cTree = m_RightTree;
			cRoot = m_RightRoot;
		}
		else if( cSource == m_RightTree )
		{
			cTree = m_LeftTree;
			cRoot = m_LeftRoot;
		}
		else
		{
			throw new RuntimeException( "Unknown Source" );	
		}
		
		// getPaths holds only the paths whose state changed. isAddedPath(i) tells whether path i
		// was added or removed, and the same change is applied to its mirrored path in the other
		// tree.
		cPaths = cEvent.getPaths();
		for( int i=0; i<cPaths.length; i++ )
		{
			Object[] cPath;
			
			cPath = CAT_FileSystem.getMirrorPath(
					cRoot, 
					cPaths[i].getPath() );
			if( cEvent.isAddedPath(i) )
				cTree.addSelectionPath( new TreePath( cPath) );
			else
				cTree.removeSelectionPath( new TreePath( cPath) );
		}
	}
}
