/*
 * Thread-safe first-in, first-out queue of Action objects backed by a Vector. push adds at the
 * tail and pop takes from the head, returning null when empty. Every method synchronizes on the
 * queue, and create is the only way to build one.
 */
package unnamed;

import java.util.Vector;

public final class EventQueue
{

    private Vector items;

    private EventQueue()
    {
        items = new Vector();
    }

    public static EventQueue create()
    {
        return new EventQueue();
    }

    public final synchronized boolean hasItems()
    {
        if (items.size() > 0)
        {
            return true;
        }
        return false;
    }

    public final synchronized void push(Action action)
    {
        items.addElement(action);
    }

    public final synchronized Action pop()
    {
        Action action = null;
        if (items.size() > 0)
        {
            action = (Action)items.elementAt(0);
            items.removeElementAt(0);
        }
        return action;
    }

    /**
     * Synchronized like the other methods, so it cannot empty the queue inside a pop.
     */
    public final synchronized void clear()
    {
        items.removeAllElements();
    }
}
