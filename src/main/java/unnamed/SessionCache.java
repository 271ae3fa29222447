package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class SessionCache
{
	private static SessionCache instance;
	
	/**
	 * The single instance is made eagerly when the class loads.
	 */
	static
	{
		instance = new SessionCache();
	}
	
	// Private constructor to enforce the singleton pattern.
	private SessionCache()
	{
		components = new Vector();
		commands = new Vector();
		hiddenFields = new Hashtable();
	}
	
	// Returns the singleton instance of this class.
	public static SessionCache getInstance()
	{
		return instance;
	}
	
	private Vector components;
	private Vector commands;
	private Hashtable hiddenFields;
	
	// Flushes the cached components and commands.
	public final void clearAll()
	{
		// Hidden fields are kept; clearHidden removes them separately.
		components.removeAllElements();
		commands.removeAllElements();
	}

	// Caches a component of the page for use elsewhere in the app.
	public final synchronized void addComponent(MenuComponent component)
	{
		// Only this method is synchronized; the other accessors take no lock on this object.
		components.addElement(component);
	}
	
	// Retrieves a component from the cache by index.
	public final MenuComponent getComponent(int index)
	{
		return (MenuComponent)components.elementAt(index);
	}
	
	// Returns the number of components that have been cached.
	public final int componentCount()
	{
		return components.size();
	}
	
	// Caches a soft-key command of the page.
	public final void addCommand(ActionItem command)
	{
		commands.addElement(command);
	}
	
	// Retrieves a command from the cache by index.
	public final ActionItem getCommand(int index)
	{
		return (ActionItem)commands.elementAt(index);
	}
	
	// Returns the number of commands that have been cached.
	public final int commandCount()
	{
		return commands.size();
	}
	
	// Returns the hidden fields hashtable.
	public final Hashtable getHiddenFields()
	{
		// Returns the live table, so changes by callers affect the cache itself.
		return hiddenFields;
	}
	
	// Puts a pair of name/value information into the hidden fields.
	public final void putHidden(String name, String value)
	{
		hiddenFields.put(name, value);
	}
	
	// Clears the hidden fields.
	public final void clearHidden()
	{
		hiddenFields.clear();
	}
}
