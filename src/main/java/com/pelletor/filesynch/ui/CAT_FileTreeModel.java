/*
 * Serves as both the data model and the cell renderer of a JTree of CAT_File nodes. The TreeModel
 * methods read the hierarchy straight from each CAT_File. getTreeCellRendererComponent sets up the
 * inherited label for one row and paints a new 18x18 icon from the node's own icon plus status
 * overlays. The icon image and m_bDeleted are shared by all rows, so each render call overwrites
 * them and paint must follow for the row just set up, which is how JTree uses a renderer. The side
 * flag picks the transfer arrow a removed node shows.
 */
package com.pelletor.filesynch.ui;

import com.pelletor.filesynch.CAT_File;
import com.pelletor.res.icons.CAT_IconLoader;
import com.pelletor.util.CAT_Benchmark;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CAT_FileTreeModel
		extends
			DefaultTreeCellRenderer
		implements
			TreeModel
{
	/**
	 * Set by each getTreeCellRendererComponent call from the node's isDeleted state and read by
	 * the paint that follows, which fades the row and strikes it through.
	 */
	private boolean m_bDeleted;
	
	/**
	 * True for the left tree's instance: a removed node then gets the right-pointing arrow,
	 * otherwise the left-pointing one.
	 */
	private boolean m_bLeftSide;
	
	private CAT_File m_RootFile;
	
	/**
	 * A single 18x18 premultiplied ARGB image that every row's icon is composed into; 18 is also
	 * the fill size, the strike-through start and the panel's row height.
	 */
	private ImageIcon m_Image;
	
	/**
	 * Alpha 0.15 over the background; used for the whole label of deleted rows in paint and for
	 * the base icon of added nodes.
	 */
	private Composite m_DeletedAlphaComposite;
	
	/**
	 * Alpha 0.65 over the background; used for the overlays drawn on top of an added node's faded
	 * icon.
	 */
	private Composite m_AddedAlphaComposite;
	
	private static final ImageIcon m_IconTransferLeft =
			CAT_IconLoader
					.getImageIcon("Icon_EXT_TransferLeft.gif");
	
	private static final ImageIcon m_IconTransferRight =
			CAT_IconLoader
					.getImageIcon("Icon_EXT_TransferRight.gif");
	
	private static final ImageIcon m_IconWarning =
			CAT_IconLoader
					.getImageIcon("Icon_EXT_Warning.gif");
	
	private static final ImageIcon m_IconVersionNew =
			CAT_IconLoader
					.getImageIcon("Icon_EXT_Version_New.gif");
	
	private static final ImageIcon m_IconVersionOld =
			CAT_IconLoader
					.getImageIcon("Icon_EXT_Version_Old.gif");
	
	public CAT_FileTreeModel( boolean bLeftSide )
	{
		m_bLeftSide = bLeftSide;
		// No border around the selected row, and black text on a light blue background.
		borderSelectionColor = null;
		textSelectionColor = new Color( 0,0,0);
		backgroundSelectionColor = new Color( 193,221,253);
		m_Image = new ImageIcon(
				new BufferedImage(
						18,
						18,
						BufferedImage.TYPE_INT_ARGB_PRE
				));
		m_AddedAlphaComposite =
			AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER,
					0.65f);
		m_DeletedAlphaComposite =
			AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER,
					0.15f
				);
	}
	
	public void setRoot( CAT_File cRoot )
	{
		m_RootFile = cRoot;
	}

	public Component getTreeCellRendererComponent( 
					JTree tree, 
					Object value, 
					boolean selected, 
					boolean expanded, 
					boolean leaf, 
					int row, 
					boolean hasFocus)
	{
		
		JLabel	label;
		Graphics2D g;
		CAT_File cFile;
		Icon cDisplayIcon;
		String sDisplayName;
		Composite composite;

		label = (JLabel)super.getTreeCellRendererComponent( 
										tree,
										value,
										selected,
										expanded,
										leaf,
										row,
										hasFocus );
		label.setIcon( null );
		// Each call starts from a white square, so no overlay from the previously rendered row
		// stays in the shared image.
		g = (Graphics2D)m_Image.getImage().getGraphics(); 
		g.setColor( Color.WHITE );
		g.fillRect(
				0,
				0,
				18,
				18);
		
		// compose the new icon
		cFile = (CAT_File)value;
		cDisplayIcon = cFile.getIcon();
		sDisplayName = cFile.getDisplayName();
		composite = g.getComposite();
		// Added nodes get gray text and their own icon at 15% opacity.
		if( cFile.isAdd())
		{
			label.setForeground(Color.GRAY);
			g.setComposite(m_DeletedAlphaComposite);
		}
		cDisplayIcon.paintIcon(null,g,0,0);
		
		// Overlays for added nodes are drawn at 65% opacity; for other nodes the composite saved
		// before the icon was drawn is restored.
		if( cFile.isAdd())
			g.setComposite(m_AddedAlphaComposite);
		else
			g.setComposite(composite);
		
		// A warning overlay takes the place of the transfer arrow. A removed node on the left
		// shows the right arrow, and on the right the left arrow.
		if( cFile.containsWarning())
			g.drawImage(m_IconWarning.getImage(),0,0,null);
		else 
		{
			if( cFile.isRemoved() && m_bLeftSide)
				g.drawImage(m_IconTransferRight.getImage(),0,0,null);
			else if( cFile.isRemoved() && !m_bLeftSide )
				g.drawImage(m_IconTransferLeft.getImage(),0,0,null);
		}
		// The version overlays are chosen apart from the warning or arrow and are drawn over it; a
		// node that only differs gets no overlay and a reported warning instead.
		if( cFile.isNewVersion())
			g.drawImage(m_IconVersionNew.getImage(),0,0,null);
		else if( cFile.isOldVersion() )
			g.drawImage(m_IconVersionOld.getImage(),0,0,null);
		else if( cFile.isDifferent())
		{
			CAT_Benchmark.reportWarning( "File difference not supported: " +
					getClass().getName() + ".getTreeCellRendererComponent(...)");
		}
		// Releases this call's graphics context on the image; the next call gets a new one.
		g.dispose();
		
		// remember whether the row is painted as deleted
		m_bDeleted = cFile.isDeleted();

		// set the tool tip
		if( cFile.containsWarning()
						|| (cFile.isFolder() && cFile.areFlagsSet()))
		{
			// The tool tip uses the plural only above one, so a count of 3 gives "3 Differences"
			// and 1 gives "1 Difference"; rows without warnings or set folder flags get no tool
			// tip.
			int iDiff;
			
			iDiff = cFile.getWarningCount();
			if( iDiff > 1 )
				label.setToolTipText(cFile.getWarningCount()+" Differences");
			else
				label.setToolTipText(cFile.getWarningCount() + " Difference");
		}
		else
			label.setToolTipText(null);

		// The label shows the freshly composed image, which the next row's call will repaint in
		// place.
		label.setIcon(m_Image);
		label.setText(sDisplayName);
		
		return label;
	}
	
	/**
	 * JTree paints the renderer right after configuring it for a row, so m_bDeleted here belongs
	 * to that same row.
	 */
	public void paint(Graphics g)
	{
		// The composite stays on g after super.paint, so both the label and the strike-through
		// line are drawn at 15% opacity.
		if( m_bDeleted )
			((Graphics2D)g).setComposite(m_DeletedAlphaComposite);
		super.paint(g);
		if( m_bDeleted )
		{
			// The line runs from x = 18, the icon's right edge, to the full width, one pixel above
			// the middle; for an 18-pixel row y = (18>>1)-1 = 8.
			int w,h;
			
			w = getWidth();
			h = getHeight();
			
			// strike through the text, right of the icon
			g.drawLine(
							18,
							(h>>1)-1,w,(h>>1)-1);
		}
	}
	
	/**
	 * Adds a listener to the list that's notified each time a change to the data
	 * model occurs.
	 * 
	 * @param l the <code>TreeModelListener</code> to add
	 */
	public void addTreeModelListener( TreeModelListener l )
	{
		// Uses the listener list inherited from JComponent, keyed by TreeModelListener so the
		// other kinds of listener in it stay apart.
		listenerList.add(TreeModelListener.class,l);
	}
	
	/**
	 * Removes a listener previously added with <B>addTreeModelListener()</B>.
	 * 
	 * @see #addTreeModelListener
	 * @param l the listener to remove
	 */
	public void removeTreeModelListener( TreeModelListener l )
	{
		listenerList.remove(TreeModelListener.class, l);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath, java.lang.Object)
	 */
	public void valueForPathChanged( TreePath cPath, Object cNewValue )
	{
		CAT_Benchmark.reportWarning( "FUNCTION NOT IMPLEMENTED: " + 
						getClass().getName() + ".valueForPathChanged()" );
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getRoot()
	 */
	public Object getRoot()
	{
		// Null until setRoot is called.
		return m_RootFile;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
	 */
	public Object getChild( Object cParent, int iIndex )
	{
		// getChild and getIndexOfChild both go through CAT_File and must agree on the child order
		// it keeps.
		return ((CAT_File)cParent).getFile( iIndex );
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
	 */
	public int getChildCount( Object cParent )
	{
		return ((CAT_File)cParent).getFileCount();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
	 */
	public boolean isLeaf( Object cNode )
	{
		// Leaf status comes from isFile, not from getChildCount.
		return ((CAT_File)cNode).isFile();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
	 */
	public int getIndexOfChild( Object cParent, Object cChild )
	{
		CAT_File cFile;
		CAT_File cFolder;
		int iIndex;

		cFile = (CAT_File)cChild;
		cFolder = (CAT_File)cParent;
		iIndex = cFolder.getIndexOfChild( cFile );
		
		return iIndex;
	}
}
