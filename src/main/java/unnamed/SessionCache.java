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
		requests = new Vector();
		events = new Vector();
		settings = new Hashtable();
	}
	
	// Returns the singleton instance of this class.
	public static SessionCache getInstance()
	{
		return instance;
	}
	
	private Vector requests;
	private Vector events;
	private Hashtable settings;
	
	// Flushes the cached requests and events.
	public final void clearAll()
	{
		// Settings are kept; clearSettings removes them separately.
		requests.removeAllElements();
		events.removeAllElements();
	}

	// Caches a request for use elsewhere in the app.
	public final synchronized void addRequest(MenuComponent request)
	{
		// Only this method is synchronized; the other accessors take no lock on this object.
		requests.addElement(request);
	}
	
	// Retrieves a request from the cache by index.
	public final MenuComponent getRequest(int index)
	{
		return (MenuComponent)requests.elementAt(index);
	}
	
	// Returns the number of requests that have been cached.
	public final int requestCount()
	{
		return requests.size();
	}
	
	// Caches an event that occurred during this session.
	public final void addEvent(ActionItem command)
	{
		events.addElement(command);
	}
	
	// Retrieves an event from the cache by index.
	public final ActionItem getEvent(int index)
	{
		return (ActionItem)events.elementAt(index);
	}
	
	// Returns the number of events that have been cached.
	public final int eventCount()
	{
		return events.size();
	}
	
	// Returns the settings hashtable.
	public final Hashtable getSettings()
	{
		// Returns the live table, so changes by callers affect the cache itself.
		return settings;
	}
	
	// Puts a pair of name/value information into the settings.
	public final void putSetting(String name, String value)
	{
		settings.put(name, value);
	}
	
	// Clears the settings information.
	public final void clearSettings()
	{
		settings.clear();
	}
}
