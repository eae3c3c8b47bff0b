package Uno;

import static Uno.Host.*;
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Exit from the menu: it asks, another key takes it back, and confirm ends the MIDlet.
 */
public class ExitTest
{
	@Test
	public void exitAsksThenConfirmEndsTheMidlet() throws Throwable
	{
		start();
		Class<?> engine = type("GameUtil.GameEngine");
		waitFor(() -> (Integer) get(engine, "currentState") == 1);
		press(1);
		press(8);
		settle();
		assertTrue((Boolean) get(canvas, "exitPending"));
		press(6);
		settle();
		assertFalse((Boolean) get(canvas, "exitPending"));
		assertEquals("the question swallowed the key", 3, get(get(canvas, "menu"), "selectedIndex"));

		press(8);
		press(8);
		waitFor(() -> (Boolean) get(canvas, "finished"));
		assertFalse((Boolean) get(midlet, "started"));
		waitFor(() -> get(canvas, "timerThread") == null);
	}
}
