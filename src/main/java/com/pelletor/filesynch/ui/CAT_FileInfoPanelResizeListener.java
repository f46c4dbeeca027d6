/*
 * Sizes the info panel's two scroll panes to the panel height less 5 pixel top and bottom margins,
 * splitting the width evenly around a 60 pixel gap.
 */
package com.pelletor.filesynch.ui;

import java.awt.event.ComponentEvent;

final class CAT_FileInfoPanelResizeListener
        extends java.awt.event.ComponentAdapter
{
    final CAT_FileInfoPanel  m_InfoPanel;

    CAT_FileInfoPanelResizeListener(CAT_FileInfoPanel cInfoPanel) {
        m_InfoPanel = cInfoPanel;
    }

    public void componentResized(ComponentEvent cEvent) {
        int w  = m_InfoPanel.getWidth();
        int h  = m_InfoPanel.getHeight();
        int px = 5;
        int py = 5;
        int sw = 60;
        int th = h - (py + py);
        // For a 600 by 200 panel each pane is 265 by 190, the left at (5, 5) and the right at
        // (330, 5).
        int tw = (w - (px + sw + px)) >> 1;

        m_InfoPanel.m_LeftScrollPane.setLocation(px,  py);
        m_InfoPanel.m_LeftScrollPane.setSize    (tw, th);
        m_InfoPanel.m_RightScrollPane.setLocation(px + tw + sw,  py);
        m_InfoPanel.m_RightScrollPane.setSize    (tw, th);

        m_InfoPanel.m_LeftScrollPane.updateUI();
        m_InfoPanel.m_RightScrollPane.updateUI();
    }
}
