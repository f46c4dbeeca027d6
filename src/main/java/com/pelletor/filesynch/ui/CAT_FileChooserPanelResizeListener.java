/*
 * Lays out the chooser panel's two path fields side by side, 20 pixels tall and vertically
 * centred, with a 60 pixel gap between them and a 5 pixel left margin.
 */
package com.pelletor.filesynch.ui;

import java.awt.event.ComponentEvent;

final class CAT_FileChooserPanelResizeListener
        extends java.awt.event.ComponentAdapter
{
    final CAT_FileChooserPanel  m_ChooserPanel;

    CAT_FileChooserPanelResizeListener(CAT_FileChooserPanel cChooserPanel) {
        m_ChooserPanel = cChooserPanel;
    }

    public void componentResized(ComponentEvent cEvent) {
        int w  = m_ChooserPanel.getWidth();
        int h  = m_ChooserPanel.getHeight();
        int px = 5;
        int py = 5;
        int gx = 5;
        int gy = 5;
        int pw = 60;
        int th = 20;
        int fw = (w - (px + pw + px)) >> 1;

        // Shift binds looser than subtraction, so this is (h - th) >> 1; for w 500 and h 30, fw is
        // 215, both fields sit at y 5 and the right one starts at x 280.
        m_ChooserPanel.m_LeftPathTextField.setLocation(px,  h - th >> 1);
        m_ChooserPanel.m_LeftPathTextField.setSize    (fw, th);
        m_ChooserPanel.m_RightPathTextField.setLocation(px + fw + pw,  h - th >> 1);
        m_ChooserPanel.m_RightPathTextField.setSize    (fw, th);
    }
}
