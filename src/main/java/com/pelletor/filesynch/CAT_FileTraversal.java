/*
 * Walks a tree of CAT_File nodes in pre-order, one node per call, forwards with next() and
 * backwards with previous(). The cursor is m_Current plus a stack of ancestors kept in two
 * parallel arrays, m_History for each ancestor and m_iHistory for the index of the child taken
 * from it, which push() and pop() always move together. setRoot() records the first and last nodes
 * of the walk, and next() and previous() use them as stopping points.
 */
package com.pelletor.filesynch;

public class CAT_FileTraversal {

    private int[] m_iHistory; // stack
    private int m_iHistoryIndex; // stack index

    private CAT_File[] m_History; // stack alligned with m_iHistory

    private int m_iCurrent; // index of currently viewed child at current file node
    private CAT_File m_Current; // current file folder being traversed

    private CAT_File m_First;
    private CAT_File m_Last;

    private CAT_File m_Root;

    public CAT_FileTraversal() {
        // Both stacks hold 100 slots with slot 0 unused, so a walk can go at most 99 levels below
        // the root.
        final int MAX_DEPTH = 100;

        m_iCurrent = 0;
        m_Current = m_Root;

        m_iHistory = new int[MAX_DEPTH];
        m_History = new CAT_File[MAX_DEPTH];

        // prepare to traverse.
        m_Last = last();
        m_First = first();
    }

    public void setRoot(CAT_File cRoot) {
        m_Root = cRoot;
        // last() walks down to the final node and first() then resets the cursor to the root, so
        // this order leaves the traversal at the start.
        m_Last = last();
        m_First = first();
    }

    public int getDepth() {
        return m_iHistoryIndex;
    }

    public CAT_File first() {
        m_iCurrent = 0;
        m_Current = m_Root;
        m_iHistoryIndex = 0;

        return m_Current;
    }

    public CAT_File last() {
        m_iCurrent = 0;
        m_Current = m_Root;
        m_iHistoryIndex = 0;

        if (m_Current == null) {
            return null;
        }

        while (m_Current.isFolder() && m_Current.getFileCount() > 0) {
            m_iCurrent = m_Current.getFileCount() - 1;
            push();
            m_Current = m_Current.getFile(m_iCurrent);
        }

        return m_Current;
    }

    public CAT_File[] getCurrentPath() {
        CAT_File[] cPath = new CAT_File[m_iHistoryIndex + 1];

        // the stack is filled from index 1 upwards, so ancestors sit one slot higher
        for (int i = 0; i < m_iHistoryIndex; i++) {
            cPath[i] = m_History[i + 1];
        }

        cPath[m_iHistoryIndex] = m_Current;

        return cPath;
    }

    public CAT_File setCurrentPath(Object[] cPath) {
        m_iCurrent = 0;
        m_Current = m_Root;
        m_iHistoryIndex = 0;

        // cPath[0] is taken to be the root and skipped; each later element must be a child of the
        // one before it, whose index is found with getIndexOfChild.
        for (int i = 1; i < cPath.length; i++) {
            CAT_File file = (CAT_File) cPath[i];
            m_iCurrent = m_Current.getIndexOfChild(file);
            push();
            m_Current = file;
        }

        return m_Current;
    }

    public CAT_File current() {
        return m_Current;
    }

    public CAT_File next() {
        if (m_Current == m_Last) {
            return null;
        }

        // A non-empty folder steps into its first child; otherwise the walk climbs until some
        // ancestor has a child after the one it came from.
        if (m_Current.isFolder() && m_Current.getFileCount() > 0) {
            m_iCurrent = 0;
            push();
            m_Current = m_Current.getFile(m_iCurrent);
        } else if (m_iHistoryIndex > 0) {
            m_Current = pop();
            m_iCurrent++;

            // Climbing above the root pops slot 0, which yields null and ends the loop.
            while (m_Current != null && m_iCurrent >= m_Current.getFileCount()) {
                m_Current = pop();
                m_iCurrent++;
            }

            if (m_Current != null) {
                push();
                m_Current = m_Current.getFile(m_iCurrent);
            }
        }

        return m_Current;
    }

    public CAT_File previous() {
        if (m_Current == m_First) {
            return null;
        }

        m_Current = pop();

        // If the node was its parent's first child, the parent itself comes just before it in
        // pre-order.
        if (m_Current == null || m_iCurrent == 0) {
            return m_Current;
        }

        // Otherwise the previous node is the deepest last descendant of the prior sibling, reached
        // by following last children down.
        m_iCurrent--;
        push();
        m_Current = m_Current.getFile(m_iCurrent);

        while (m_Current.isFolder() && m_Current.getFileCount() > 0) {
            int iLength = m_Current.getFileCount();
            m_iCurrent = iLength - 1;
            push();
            m_Current = m_Current.getFile(m_iCurrent);
        }

        return m_Current;
    }

    private CAT_File pop() {
        m_Current = m_History[m_iHistoryIndex];
        m_iCurrent = m_iHistory[m_iHistoryIndex];
        m_iHistoryIndex--;

        return m_Current;
    }

    /**
     * Increments before writing, so slot 0 is never written and keeps its initial null, which
     * pop() returns when it climbs above the root.
     */
    private void push() {
        m_iHistoryIndex++;
        m_History[m_iHistoryIndex] = m_Current;
        m_iHistory[m_iHistoryIndex] = m_iCurrent;
    }
}
