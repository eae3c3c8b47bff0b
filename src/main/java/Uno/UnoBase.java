package Uno;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class UnoBase extends MIDlet
{
	
	
	/** Whether the canvas has been created. */
	boolean started;
	
	/** The game's canvas. */
	UnoGameCanvas canvas;
	
	
	protected final void pauseApp() 
	{
		if (canvas != null) canvas.pauseTimers();
	}
	
	
	
	/**
	 * Called again after every pauseApp; started tells the first start apart from a resume.
	 */
	protected final void startApp() throws MIDletStateChangeException 
	{	    
		// If the canvas hasn't been created yet, create and show it.
		if (!started)
		{
            started = true;

			canvas = new UnoGameCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);

            // Switch the canvas to its start state.
			canvas.changeState(26, false);
			canvas.repaintNow(true); // force repaint
		}
		else if (canvas != null)
		{
			// After an exit request the timers stay paused.
			if (!canvas.exitPending)
				canvas.resumeTimers(); // resume timers
			
			canvas.repaintNow(true); // force repaint
		}
		
	}
	

	protected final void destroyApp(boolean unconditional) 
	{
		if (canvas != null) canvas.quit(true);
	}
	
	public final void quitGame()
	{
		// Mark as not started and exit from the MIDlet.
		started = false;
		// notifyDestroyed does not call destroyApp, so canvas.quit is not run on this path.
		notifyDestroyed();
	}
	
}
