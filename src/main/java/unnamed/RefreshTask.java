package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{
	private final MainScreen screen;
	/**
	 * The second argument is ignored.
	 */
	public RefreshTask(MainScreen screen, MainScreen other)
	{
		this.screen = screen;
	}
	
	// Refreshes the data, then repaints the view and restarts the timer.
	public final void run()
	{
		screen.endTapCycle();
		screen.getBuffer().update();
		screen.screen.repaint();
		// The timer is restarted only after data, session and repaint finish, so a failure in an
		// earlier step skips the restart.
		screen.resetTimer();
	}
}
