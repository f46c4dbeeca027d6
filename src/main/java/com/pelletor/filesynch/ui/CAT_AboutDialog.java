/*
 * Shows a modal about box whose content pane is this panel, painted with a background image and
 * holding one OK button that hides the dialog. The null layout leaves the button's bounds to
 * CAT_AboutDialogResizeListener, which sets them whenever the panel is resized.
 */
package com.pelletor.filesynch.ui;

import com.pelletor.res.icons.CAT_IconLoader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CAT_AboutDialog extends JPanel {

    JDialog m_Dialog;
    JButton m_OKButton;

    ImageIcon m_BackgroundImage;

    public CAT_AboutDialog(JFrame cFrame) {
        m_BackgroundImage = CAT_IconLoader.getImageIcon("About.gif");

        m_Dialog = new JDialog(cFrame, true);
        m_OKButton = new JButton("OK");

        m_OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent cEvent) {
                m_Dialog.setVisible(false);
            }
        });
        setLayout(null);

        addComponentListener(new CAT_AboutDialogResizeListener(this));

        add(m_OKButton);

        m_Dialog.setResizable(false);
        m_Dialog.setContentPane(this);
        m_Dialog.setSize(400, 275);
        m_Dialog.setTitle("Synchro Pro");
    }

    public void paint(Graphics cGraphics) {
        // Draws the image at the top-left first and then the children, so the button is painted
        // over the image.
        cGraphics.drawImage(m_BackgroundImage.getImage(), 0, 0, this);
        paintChildren(cGraphics);
    }

    public void showAboutDialog() {
        centerToScreen(m_Dialog);
        // The dialog is modal, so this call blocks until the OK button hides it.
        m_Dialog.setVisible(true);
    }

    public static void centerToScreen(Component cComponent) {
        int dw = cComponent.getWidth();
        int dh = cComponent.getHeight();
        int sw = cComponent.getToolkit().getScreenSize().width;
        int sh = cComponent.getToolkit().getScreenSize().height;
        // Halving with >> 1 centres the component, e.g. a 400 by 275 dialog on a 1024 by 768
        // screen lands at (312, 246).
        int dx = (sw - dw) >> 1;
        int dy = (sh - dh) >> 1;

        cComponent.setLocation(dx, dy);
    }
}
