/*
 * Shows size, modification time and name of each file selected in the tree, with the selected
 * files in one text area and their mirror files under the right root in the other. Each tree
 * selection change rebuilds both texts, and the two scroll panes are locked together by copying
 * every scroll bar movement to the matching bar of the other pane.
 */
package com.pelletor.filesynch.ui;

import com.pelletor.filesynch.CAT_File;
import com.pelletor.filesynch.CAT_FileSystem;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class CAT_FileInfoPanel extends JPanel
    implements TreeSelectionListener, AdjustmentListener
{
    private CAT_FileTreePanel   m_TreePanel;
    private JTextArea           m_LeftTextArea;
    private JTextArea           m_RightTextArea;
    JScrollPane                 m_LeftScrollPane;
    JScrollPane                 m_RightScrollPane;

    public CAT_FileInfoPanel(CAT_FileTreePanel cTreePanel) {
        m_TreePanel             = cTreePanel;
        m_TreePanel.addTreeSelectionListener(this);
        m_LeftTextArea           = new JTextArea();
        m_RightTextArea          = new JTextArea();
        m_LeftScrollPane         = new JScrollPane(m_LeftTextArea);
        m_RightScrollPane        = new JScrollPane(m_RightTextArea);

        m_LeftTextArea.setEditable(false);
        m_LeftTextArea.setAutoscrolls(false);
        m_LeftScrollPane.getVerticalScrollBar().addAdjustmentListener(this);
        m_LeftScrollPane.getHorizontalScrollBar().addAdjustmentListener(this);

        m_RightTextArea.setEditable(false);
        m_RightTextArea.setAutoscrolls(false);
        m_RightScrollPane.getVerticalScrollBar().addAdjustmentListener(this);
        m_RightScrollPane.getHorizontalScrollBar().addAdjustmentListener(this);

        this.setLayout(null);

        this.addComponentListener(new CAT_FileInfoPanelResizeListener(this));

        this.add(m_LeftScrollPane);
        this.add(m_RightScrollPane);
    }

    public void refreshUI() {
        // Both areas are cleared first, so an empty selection leaves them blank.
        m_LeftTextArea.setText(null);
        m_RightTextArea.setText(null);
        if (m_TreePanel.getSelectionCount() > 0) {
            CAT_File[]  cFiles      = m_TreePanel.getSelectedFiles();
            CAT_File    cRightRoot  = m_TreePanel.getRightRoot();
            StringBuffer    cLeftBuffer     = new StringBuffer();
            StringBuffer    cRightBuffer    = new StringBuffer();

            for (int i = 0; i < cFiles.length; i++) {
                CAT_File    cLeftFile   = cFiles[i];
                // The mirror is looked up under the right root for each selected file, so entry i
                // on the right lines up with entry i on the left; each entry is three lines plus a
                // blank one.
                CAT_File    cRightFile  = CAT_FileSystem.getMirrorFile(cRightRoot, cLeftFile);

                cLeftBuffer.append(cLeftFile.length() + " bytes"    + "\n");
                cLeftBuffer.append(getDateTime(cLeftFile.lastModified()) + "\n");
                cLeftBuffer.append(cLeftFile.getName()              + "\n\n");
                cRightBuffer.append(cRightFile.length() + " bytes"  + "\n");
                cRightBuffer.append(getDateTime(cRightFile.lastModified())  + "\n");
                cRightBuffer.append(cRightFile.getName()            + "\n\n");
            }

            m_LeftTextArea.setText(cLeftBuffer.toString());
            m_RightTextArea.setText(cRightBuffer.toString());
        }
    }
    public void valueChanged(TreeSelectionEvent cEvent) {
        refreshUI();
    }

    public void adjustmentValueChanged(AdjustmentEvent cEvent) {
        int     iValue  = cEvent.getValue();
        Object  cSource = cEvent.getSource();

        if (cSource == m_LeftScrollPane.getVerticalScrollBar()) {
            // Setting the partner bar fires its own event, which copies the same value back, so
            // the two bars end up equal.
            m_RightScrollPane.getVerticalScrollBar().setValue(iValue);
        }
        else if (cSource == m_LeftScrollPane.getHorizontalScrollBar()) {
            m_RightScrollPane.getHorizontalScrollBar().setValue(iValue);
        }
        else if (cSource == m_RightScrollPane.getVerticalScrollBar()) {
            m_LeftScrollPane.getVerticalScrollBar().setValue(iValue);
        }
        else if (cSource == m_RightScrollPane.getHorizontalScrollBar()) {
            m_LeftScrollPane.getHorizontalScrollBar().setValue(iValue);
        }
        else {
            // Only the four scroll bars registered in the constructor are expected here; any other
            // source throws.
            throw new RuntimeException("Unknown Source");
        }
    }
    private final static String getDateTime(long lTime) {
        // Calendar.getInstance() converts using the default time zone and locale.
        Calendar    cDate   = Calendar.getInstance();

        cDate.setTimeInMillis(lTime);
        // Calendar.MONTH is zero based
        int month  = cDate.get(Calendar.MONTH) + 1;
        int day    = cDate.get(Calendar.DAY_OF_MONTH);
        int year   = cDate.get(Calendar.YEAR);
        // Calendar.HOUR runs 0 to 11, so midnight and noon show as 12; e.g. 13:05:09 gives HOUR 1
        // and prints 1:05:09 PM, and 00:30:00 prints 12:30:00 AM.
        int hour   = (cDate.get(Calendar.HOUR) == 0) ? 12 : cDate.get(Calendar.HOUR);
        int minute = cDate.get(Calendar.MINUTE);
        int second = cDate.get(Calendar.SECOND);
        // Minutes and seconds are padded to two digits; month, day and hour are not.
        String sMinute  = (minute < 10) ? "0"+minute : ""+minute;
        String sSecond  = (second < 10) ? "0"+second : ""+second;
        String sAmPm    = (cDate.get(Calendar.AM_PM) == Calendar.AM)
                            ? "AM" : "PM";

        return month+"/"+day+"/"+year+" "+hour+":"+sMinute+":"+sSecond+" "+sAmPm;
    }
}
