package melveRa.translator;

import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Wraps JOptionPane dialogs so the arrow keys move focus and Alt+Y, Alt+N and Alt+A close an
 * option dialog directly.
 */
public class MyJOptionPane
{
    /**
     * Shared by every call, so only one showOptionDialog may be open at a time. Each path resets
     * it to false before returning.
     */
    private static boolean _isKeyPressed;
    /**
     * Written by the shortcut handlers, or after show() returns, and read just before returning.
     */
    private static Object _selectedValue;

    /**
     * Returns the index of the chosen entry in options. When options is null it returns the pane's
     * Integer value. It returns -1 when nothing matches. Alt+Y, Alt+N and Alt+A return 0, 1 and 2
     * whatever options holds.
     */
    public static int showOptionDialog(final java.awt.Component parentComponent, Object message, final String title, int optionType, int messageType, javax.swing.Icon icon, Object[] options, Object initialValue)
    {
        final javax.swing.JOptionPane pane = new javax.swing.JOptionPane(message, messageType, optionType, icon, options, initialValue);

        pane.setInitialValue(initialValue);

        // This replaces the pane's default backward set. Up arrow and plain Tab (no modifiers)
        // move focus backward, both on key release.
        java.util.HashSet set = new java.util.HashSet();
        set.add(java.awt.AWTKeyStroke.getAWTKeyStroke(java.awt.event.KeyEvent.VK_UP, 0, true));
        set.add(java.awt.AWTKeyStroke.getAWTKeyStroke(java.awt.event.KeyEvent.VK_TAB, 0, true));
        pane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, set);

        // Shift+Tab and Down arrow move focus forward on release.
        java.util.HashSet set1 = new java.util.HashSet();
        set1.add(java.awt.AWTKeyStroke.getAWTKeyStroke(java.awt.event.KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, true));
        set1.add(java.awt.AWTKeyStroke.getAWTKeyStroke(java.awt.event.KeyEvent.VK_DOWN, 0, true));
        final javax.swing.JDialog dialog = pane.createDialog(parentComponent, title);

        pane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set1);

        // WHEN_IN_FOCUSED_WINDOW fires the shortcut whichever component has focus. The flag must
        // be set here so the code after show() takes the shortcut branch.
        pane.registerKeyboardAction(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                _isKeyPressed = true;
                dialog.dispose();
                _selectedValue = new Integer(0);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.ALT_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

        pane.registerKeyboardAction(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                _isKeyPressed = true;
                dialog.dispose();
                _selectedValue = new Integer(1);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.ALT_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

        pane.registerKeyboardAction(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                _isKeyPressed = true;
                dialog.dispose();
                _selectedValue = new Integer(2);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Called before show() so the initial value's button has focus when the dialog appears.
        pane.selectInitialValue();
        dialog.show();
        // The dialog was closed by a button or by the window itself, not by a shortcut.
        if (!_isKeyPressed)
        {
            dialog.dispose();
            // This is null when the window was closed without a choice. With options null, a
            // button click yields an Integer.
            _selectedValue = pane.getValue();
            _isKeyPressed = false;

            // Without custom options, only an Integer value is a valid answer. Anything else,
            // including null, gives -1.
            if (options == null)
            {
                if (_selectedValue instanceof Integer)
                {
                    return ((Integer)_selectedValue).intValue();
                }
                return -1;
            }
            // Matching uses equals, so duplicate options return the first index. A null entry in
            // options throws here.
            int counter = 0;
            for (int maxCounter = options.length; counter < maxCounter; counter++)
            {
                if (options[counter].equals(_selectedValue)){
                    return counter;
                }
            }
            return -1;
        }else
        {
            // Reset so the next call starts in the non-shortcut state.
            _isKeyPressed = false;
            return ((Integer)_selectedValue).intValue();
        }
    }

    /**
     * Returns the typed or selected value, or null when the dialog is cancelled or closed.
     */
    public static Object showInputDialog(java.awt.Component parentComponent, Object message, String title, int messageType, javax.swing.Icon icon, Object[] selectionValues, Object initialSelectionValue)
        throws HeadlessException
    {
        javax.swing.JOptionPane pane = new javax.swing.JOptionPane(message, messageType, JOptionPane.OK_CANCEL_OPTION, icon, null, null);

        // Replaces the default traversal sets on the pane, so only Up and Down arrows (on release)
        // move focus.
        java.util.HashSet set = new java.util.HashSet();
        set.add(java.awt.AWTKeyStroke.getAWTKeyStroke(java.awt.event.KeyEvent.VK_UP, 0, true));
        pane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, set);

        java.util.HashSet set1 = new java.util.HashSet();
        set1.add(java.awt.AWTKeyStroke.getAWTKeyStroke(java.awt.event.KeyEvent.VK_DOWN, 0, true));
        pane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set1);


        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);

        javax.swing.JDialog dialog = pane.createDialog(parentComponent, title);

        pane.selectInitialValue();
        dialog.show();
        dialog.dispose();

        Object result = pane.getInputValue();

        // The input value is left uninitialized when Cancel is pressed or the window is closed.
        if (result == JOptionPane.UNINITIALIZED_VALUE) {
            return null;
        }
        return result;
    }

    /**
     * Brings up an informational message dialog titled "Message".
     *
     * @param parentComponent determines the Frame in which the dialog is displayed; if <code>null</code>, or if the <code>parentComponent</code> has no Frame, a default Frame is used
     * @param message   the Object to display
     */
    public static void showMessageDialog(java.awt.Component parentComponent, Object message)
        throws HeadlessException
    {
        javax.swing.JOptionPane.showMessageDialog(parentComponent, message);
    }

    /**
     * Brings up a dialog displaying a message, specifying all parameters.
     *
     * @param parentComponent determines the Frame in which the dialog is displayed; if <code>null</code>, or if the <code>parentComponent</code> has no Frame, a default Frame is used.
     * @param message   the Object to display
     * @param title		the title string for the dialog
     * @param messageType the type of message to be displayed:
     *		<code>ERROR_MESSAGE</code>,
     *		<code>INFORMATION_MESSAGE</code>,
     *		<code>WARNING_MESSAGE</code>,
     *		<code>QUESTION_MESSAGE</code>,
     *		or
     *		<code>PLAIN_MESSAGE</code>
     * @exception HeadlessException
     *        if GraphicsEnvironment.isHeadless() returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public static void showMessageDialog(java.awt.Component parentComponent, Object message, String title, int messageType)
        throws HeadlessException {
        javax.swing.JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
    }

    /**
     * Brings up a dialog displaying a message, specifying all parameters.
     *
     * @param parentComponent determines the Frame in which the dialog is displayed; if <code>null</code>, or if the <code>parentComponent</code> has no Frame, a default Frame is used.
     * @param message   the Object to display
     * @param title		the title string for the dialog
     * @param messageType the type of message to be displayed:
     *		<code>ERROR_MESSAGE</code>,
     *		<code>INFORMATION_MESSAGE</code>,
     *		<code>WARNING_MESSAGE</code>,
     *		<code>QUESTION_MESSAGE</code>,
     *		or
     *		<code>PLAIN_MESSAGE</code>
     * @param icon   an icon to display in the dialog
     *
     */
    public static void showMessageDialog(java.awt.Component parentComponent, Object message, String title, int messageType, javax.swing.Icon icon)
        throws HeadlessException {
        javax.swing.JOptionPane.showMessageDialog(parentComponent, message, title, messageType, icon);
    }
}
