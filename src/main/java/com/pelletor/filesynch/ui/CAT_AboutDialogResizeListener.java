/*
 * Keeps the about dialog's OK button 60 by 21 pixels and pinned 5 pixels from the panel's
 * bottom-right corner on every resize.
 */
package com.pelletor.filesynch.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class CAT_AboutDialogResizeListener extends ComponentAdapter {

    final CAT_AboutDialog m_AboutDialog;

    CAT_AboutDialogResizeListener(CAT_AboutDialog cAboutDialog) {
        m_AboutDialog = cAboutDialog;
    }

    public void componentResized(ComponentEvent cEvent) {
        int w = m_AboutDialog.getWidth();
        int h = m_AboutDialog.getHeight();
        int px = 5;
        int py = 5;
        int bh = 21;
        int bw = 60;

        // For a 390 by 240 panel the button goes to (325, 214).
        m_AboutDialog.m_OKButton.setLocation(w - bw - px, h - bh - py);
        m_AboutDialog.m_OKButton.setSize(bw, bh);
    }
}
