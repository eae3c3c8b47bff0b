/*
 * Starts the MIDlet once in MicroEmulator through Host, records what held while the splash was up,
 * then drives the shared canvas with key presses and reflective calls and checks its fields after
 * each. All tests share one running canvas, so the tests that move the menu's selection end with
 * select(0), and settle() lets the key thread take queued keys before any field is read. The
 * helper methods build standalone selectors and text fields from the canvas's own styles and
 * renderer. They draw these onto 176 x 208 images so that pixel colours can be checked.
 */
package Uno;

import static Uno.Host.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MIDlet running in MicroEmulator: what a player does, then the rules it rests on.
 */
public class UnoGameTest
{
	/**
	 * Game actions of Canvas, not key codes: Host.press turns each into the device's key code
	 * through getKeyCode.
	 */
	static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8;

	/**
	 * Filled in startMidlet before any key or wait, so that startShowsTheSplashThenTheMenu can
	 * later check the splash state.
	 */
	static int splashState;
	static boolean splashDrawn;
	static int splashView;
	static Object splashImage;
	static Class<?> engine;
	static Class<?> screen;
	static Class<?> sounds;

	/**
	 * Runs once for the class, so every test works on the same MIDlet, canvas and menu.
	 */
	@BeforeClass
	public static void startMidlet() throws Throwable
	{
		start();
		Class<?> uno = type("Uno.UnoGameCanvas");
		engine = type("GameUtil.GameEngine");
		screen = type("Devices.GameScreen");
		sounds = type("GameUtil.SoundPlayer");
		// Expected to read 26, UnoGameCanvas's splash state, because no waiting has happened yet.
		splashState = (Integer) get(engine, "currentState");
		splashDrawn = (Boolean) get(uno, "drawingSplash");
		splashView = (Integer) get(uno, "currentView");
		splashImage = get(canvas, "splashImage");
		// Swallowed: the splash is up.
		press(DOWN);
		// waitFor polls 100 times at 50 ms, so the splash, its setup and its 1500 ms timer must
		// finish within about 5 s.
		waitFor(() -> (Integer) get(engine, "currentState") == 1);
		// Drains the swallowed DOWN so that it cannot move the menu later; the first test expects
		// selection 0.
		settle();
	}

	static Object menu()
	{
		return get(canvas, "menu");
	}

	static int selected()
	{
		return (Integer) get(menu(), "selectedIndex");
	}

	/** The bytes of the last sound handed to the Sound stand-in. */
	static String lastSound()
	{
		// The tests expect effect 6 to read "error" and effect 9 to read "menu_item_select".
		return new String((byte[]) get(get(canvas, "soundPlayer"), "soundData"));
	}

	static void select(int index) throws Throwable
	{
		// Presses one key at a time and settles after each, so selectedIndex is read only once the
		// key has been handled; the menu wraps, so any entry is reached from any start.
		while (selected() != index)
		{
			press(DOWN);
			settle();
		}
	}

	@Test
	public void startShowsTheSplashThenTheMenu() throws Throwable
	{
		assertEquals(26, splashState);
		assertTrue(splashDrawn);
		assertEquals(-1, splashView);
		assertNotNull(splashImage);
		// The view follows the state once the splash ends, giving the menu state 1.
		assertEquals(1, get(type("Uno.UnoGameCanvas"), "currentView"));
		assertFalse((Boolean) get(type("Uno.UnoGameCanvas"), "drawingSplash"));
		assertEquals("the key pressed on the splash", 0, selected());
	}

	@Test
	public void pauseAndResumeHoldTheTimersAndHideStopsSound() throws Throwable
	{
		call(midlet, "pauseApp");
		assertTrue((Boolean) get(canvas, "timersPaused"));
		call(midlet, "startApp");
		assertFalse((Boolean) get(canvas, "timersPaused"));

		set(canvas, "exitPending", true);
		call(midlet, "pauseApp");
		call(midlet, "startApp");
		assertTrue("after an exit request", (Boolean) get(canvas, "timersPaused"));
		set(canvas, "exitPending", false);
		call(midlet, "startApp");

		// Effect 9 must really start a player first, so that hideNotify is seen releasing it.
		call(canvas, "requestSound", 9, 1);
		waitFor(() -> get(sounds, "player") != null);
		call(canvas, "hideNotify");
		assertTrue((Boolean) get(engine, "hidden"));
		assertTrue((Boolean) get(canvas, "timersPaused"));
		assertNull(get(sounds, "player"));
		// Asked for while hidden, so the last sound handed over must still be the one from before
		// the hide.
		call(canvas, "requestSound", 6, 1);
		Thread.sleep(200);
		assertEquals("no new sound while hidden", "menu_item_select", lastSound());
		call(canvas, "showNotify");
		assertFalse((Boolean) get(engine, "hidden"));
		assertFalse((Boolean) get(canvas, "timersPaused"));
	}

	@Test
	public void keysMoveTheMenuAndSplashViewDropsSoftKeys() throws Throwable
	{
		select(0);
		press(DOWN);
		settle();
		assertEquals(1, selected());
		press(UP);
		press(UP);
		settle();
		assertEquals("wraps to the last entry", 3, selected());

		Class<?> uno = type("Uno.UnoGameCanvas");
		set(uno, "currentView", -1);
		call(canvas, "keyPressed", -5);
		call(canvas, "keyPressed", -7);
		set(uno, "currentView", 1);
		settle();
		assertEquals(3, selected());
		assertFalse((Boolean) get(canvas, "exitPending"));
		select(0);
	}

	@Test
	public void timersFireCountDownPauseAndTimerThreeCancelsItself() throws Throwable
	{
		// Two repeats at 50 ms run out, leaving the timer inactive with its count at 0.
		call(canvas, "startTimerRepeat", 2, 50, 2);
		waitFor(() -> !((boolean[]) get(canvas, "timerActive"))[2]);
		assertEquals(0, ((int[]) get(canvas, "timerRepeats"))[2]);

		// A timer started without a count keeps -1; timer 3 is expected to stop itself after
		// firing.
		call(canvas, "startTimer", 3, 50);
		waitFor(() -> !((boolean[]) get(canvas, "timerActive"))[3]);
		assertEquals("unlimited, stopped by its own cancel", -1, ((int[]) get(canvas, "timerRepeats"))[3]);

		call(canvas, "startTimerRepeat", 2, 150, 1);
		// 400 ms of pause is longer than the 150 ms period, so the timer still being active proves
		// that pausing holds it.
		call(canvas, "pauseTimers");
		Thread.sleep(400);
		assertTrue("paused", ((boolean[]) get(canvas, "timerActive"))[2]);
		call(canvas, "resumeTimers");
		waitFor(() -> !((boolean[]) get(canvas, "timerActive"))[2]);
		Thread.sleep(100);
		assertEquals("the idle timer thread waits again", 0, get(canvas, "timerPending"));
	}

	@Test
	public void soundsLoadAndPlayTheirOwnResourceUnlessMuted() throws Throwable
	{
		assertTrue((Boolean) get(screen, "soundsLoaded"));
		assertEquals(18, get(engine, "loadedSoundCount"));
		call(canvas, "requestSound", 6, 1);
		waitFor(() -> "error".equals(lastSound()));
		assertNotNull(get(sounds, "player"));

		set(screen, "soundVolume", 0);
		call(canvas, "requestSound", 9, 1);
		Thread.sleep(200);
		set(screen, "soundVolume", 50);
		assertEquals("silent at volume 0", "error", lastSound());

		call(canvas, "stopSound");
		assertNull(get(sounds, "player"));
	}

	@Test
	public void menuVariantsSwitchSoundAndVibration() throws Throwable
	{
		select(0);
		// RIGHT moves entry 0 to variant 1, which handleAction reads as off, so the volume becomes
		// 0; LEFT brings back variant 0 and 50.
		press(RIGHT);
		settle();
		assertEquals(0, get(screen, "soundVolume"));
		assertEquals(1, ((int[]) get(menu(), "variantIndex"))[0]);
		press(LEFT);
		settle();
		assertEquals(50, get(screen, "soundVolume"));
		// The change sound is heard only from the LEFT press, because the RIGHT press had just
		// muted the volume.
		assertEquals("menu_item_change", lastSound());

		press(DOWN);
		// Vibration entry: RIGHT sets variant 1 (0 ms), and a second RIGHT cycles back to variant
		// 0 (500 ms).
		press(RIGHT);
		settle();
		assertEquals(0, get(screen, "vibrateMillis"));
		press(RIGHT);
		settle();
		assertEquals(500, get(screen, "vibrateMillis"));
		select(0);
	}

	@Test
	public void textResourcesFillFieldsInOrder() throws Throwable
	{
		Class<?> text = type("Uno.TextResources");
		assertEquals("SaveGame", get(text, "saveFileName"));
		assertEquals("NAME", get(text, "uiText2"));
		assertEquals("VIBRATION OFF", ((String[]) get(text, "uiTextArray69"))[1]);
		assertEquals("SOUND ON", ((String[][]) get(text, "uiTextTable75"))[0][0]);
		// Entries the text file does not fill are expected to read as their own field path.
		assertEquals("uiTextTable75[1][0]", ((String[][]) get(text, "uiTextTable75"))[1][0]);
		assertEquals("uiText101", get(text, "uiText101"));

		ByteArrayInputStream in = new ByteArrayInputStream("ab^cd".getBytes());
		assertEquals("ab", call(text, "readString", in));
		// The first call takes "ab" up to the caret; the rest, "cd", has no caret, so null is
		// returned.
		assertNull("unterminated", call(text, "readString", in));
	}

	@Test
	public void imagesLoadByIndexAndMinusOneThrows() throws Throwable
	{
		Class<?> loader = type("obbevex.images.ImageLoader");
		assertEquals(64, call(call(loader, "loadImage", 0, 0), "getWidth"));
		try
		{
			// Host.call rethrows the cause, so the IOException reaches the catch itself rather
			// than inside InvocationTargetException.
			call(loader, "loadImage", -1, 0);
			fail();
		}
		catch (IOException e) {}
	}

	static Object selector(int scrollMode, int rows) throws Throwable
	{
		Object style = ((Object[]) get(canvas, "fontStyles"))[0];
		int rowHeight = (Integer) get(style, "fontHeight") + 5;
		String[][] items = { { "A" }, { "B", "b" }, { "C" }, { "D" }, { "E" } };
		// Height is rows times (fontHeight + 5), which the tests expect to give visibleCount equal
		// to rows; only entry 1 has two variants.
		return create("GameUtil.ScrollSelector", items, new int[] { 10, 11, 12, 13, 14 }, style, get(canvas, "renderer"),
				20, 40, 100, rowHeight * rows, true, scrollMode, 0xFFFFFF, 0x808080, 0xFFFF00);
	}

	@Test
	public void scrollSelectorStopsSkipsScrollsAndFindsIds() throws Throwable
	{
		Object list = selector(0, 3);
		assertEquals(3, get(list, "visibleCount"));
		// Mode 0 stops at the ends: up from the top returns -2 and stays put.
		assertEquals(-2, call(list, "handleCommand", -23));
		((boolean[]) get(list, "mb_Active"))[1] = false;
		assertEquals(-3, call(list, "handleCommand", -20));
		assertEquals("skips the inactive entry", 2, get(list, "selectedIndex"));
		call(list, "handleCommand", -20);
		call(list, "handleCommand", -20);
		assertEquals(4, get(list, "selectedIndex"));
		// Index 4 with 3 visible rows needs offset 4 - 3 + 1 = 2.
		assertEquals("scrolled to keep it in the window", 2, get(list, "scrollOffset"));
		assertEquals(-2, call(list, "handleCommand", -20));
		// Confirm (-24) returns the id of the selection, 14; RIGHT with no variants returns -1.
		assertEquals(14, call(list, "handleCommand", -24));
		assertEquals(-1, call(list, "handleCommand", -22));

		assertEquals(true, call(list, "selectId", 13));
		assertEquals(13, call(list, "getSelectedId"));
		// Entry 11 is inactive, so selectId refuses it and returns false.
		assertEquals(false, call(list, "selectId", 11));
		assertEquals(-1, call(list, "indexOf", 99));
		call(list, "selectId", 12);
		boolean[] active = (boolean[]) get(list, "mb_Active");
		active[0] = active[3] = active[4] = false;
		assertEquals(-2, call(list, "handleCommand", -20));
		assertEquals("stays when the rest below is inactive", 2, get(list, "selectedIndex"));
		assertEquals(-2, call(list, "handleCommand", -23));
		assertEquals("and above", 2, get(list, "selectedIndex"));

		// Mode 1 wraps: UP from index 0 goes to 4, and the window scrolls to offset 2.
		Object wrap = selector(1, 3);
		set(wrap, "hasVariants", true);
		call(wrap, "handleCommand", -23);
		assertEquals(4, get(wrap, "selectedIndex"));
		assertEquals(2, get(wrap, "scrollOffset"));
		call(wrap, "selectId", 11);
		// Entry B has two variants: RIGHT steps 0 to 1 and back to 0, returning -5 each time; LEFT
		// from 0 wraps to 1 and returns -4.
		assertEquals(-5, call(wrap, "handleCommand", -22));
		assertEquals(-5, call(wrap, "handleCommand", -22));
		assertEquals("cycles back", 0, ((int[]) get(wrap, "variantIndex"))[1]);
		assertEquals(-4, call(wrap, "handleCommand", -21));
		assertEquals(1, ((int[]) get(wrap, "variantIndex"))[1]);
	}

	/** Draws through drawCall onto a 176 x 208 image and returns its pixels. */
	static int[] draw(String drawCall, Object target) throws Throwable
	{
		Object image = call(type("javax.microedition.lcdui.Image"), "createImage", 176, 208);
		call(target, drawCall, call(image, "getGraphics"));
		int[] rgb = new int[176 * 208];
		// A scan length of 176 lays row y at y * 176, which has() relies on.
		call(image, "getRGB", rgb, 0, 176, 0, 0, 176, 208);
		return rgb;
	}

	static boolean has(int[] rgb, int x0, int y0, int x1, int y1, int color)
	{
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if ((rgb[y * 176 + x] & 0xFFFFFF) == color)
					return true;
		return false;
	}

	@Test
	public void scrollSelectorDrawsRowsHighlightAndArrows() throws Throwable
	{
		Object list = selector(1, 3);
		set(list, "showArrows", true);
		set(list, "hasVariants", true);
		set(list, "arrowColor", 0x00FF00);
		call(list, "setHighlight", true, 0x0000FF);
		// Selects index 1, so the second row begins at 40 + row; the bar is checked in the 4
		// pixels above that.
		call(list, "selectId", 11);
		int[] rgb = draw("drawList", list);
		int row = (Integer) get(((Object[]) get(canvas, "fontStyles"))[0], "fontHeight") + 5;
		assertTrue("highlight bar", has(rgb, 20, 40 + row - 4, 120, 40 + row, 0x0000FF));
		assertTrue("selected text", has(rgb, 20, 40 + row - 3, 120, 40 + 2 * row, 0xFFFF00));
		assertTrue("other rows", has(rgb, 20, 37, 120, 40 + row - 4, 0xFFFFFF));
		assertTrue("variant arrow", has(rgb, 0, 40 + row, 20, 40 + 2 * row, 0x00FF00));
		// Above the list and around its centre, 20 + 100 / 2 = 70.
		assertTrue("scroll arrow", has(rgb, 60, 20, 80, 40, 0x00FF00));
		// Mode 2 with room for 13 rows and only 5 entries.
		assertTrue("centred, a short list wraps", has(draw("drawList", selector(2, 13)), 20, 40, 120, 208, 0xFFFF00));
	}

	@Test
	public void nameEntryTypesOnTheKeypadAndShowsOnTheMenu() throws Throwable
	{
		select(2);
		press(FIRE);
		settle();
		assertEquals(2, get(engine, "currentState"));
		// An empty name on confirm is refused: handleName plays the error effect and stays in
		// state 2.
		press(FIRE);
		settle();
		assertEquals("refused while empty", 2, get(engine, "currentState"));
		assertEquals("error", lastSound());

		// The test expects these presses, RIGHT to end a letter, and one more press to spell
		// "Cha".
		for (int key : new int[] { 50, 50, 50, 52, 52 })
			call(canvas, "keyPressed", key);
		press(RIGHT);
		call(canvas, "keyPressed", 50);
		settle();
		assertEquals("Cha", get(get(canvas, "nameField"), "text"));
		press(LEFT);
		call(canvas, "keyPressed", 50);
		// 1300 ms lets the pending letter time out, so the next press of the same key begins a new
		// letter instead of cycling.
		Thread.sleep(1300);
		call(canvas, "keyPressed", 50);
		settle();
		assertEquals("timed out into a new letter", "Chaa", get(get(canvas, "nameField"), "text"));
		press(FIRE);
		settle();
		assertEquals(1, get(engine, "currentState"));
		// handleName writes the menu entry as uiText2, a space, then the name.
		assertEquals("NAME Chaa", ((String[][]) get(menu(), "items"))[2][0]);

		press(FIRE);
		call(canvas, "keyPressed", 50);
		call(canvas, "keyPressed", -6);
		settle();
		// Backing out keeps the old name, because only confirm copies the field's text.
		assertEquals("back leaves it unchanged", "NAME Chaa", ((String[][]) get(menu(), "items"))[2][0]);
		assertEquals(1, get(engine, "currentState"));
		select(0);
	}

	@Test
	public void digitModeAndLengthLimitsAndCursor() throws Throwable
	{
		Object style = ((Object[]) get(canvas, "fontStyles"))[1];
		// The test expects these arguments to allow digits only, up to a length of 3.
		Object field = create("GameUtil.MultiTapTextField", 1, 2, 3, style, get(canvas, "renderer"), 10, 50, 150, 24);
		assertEquals("unfocused", -1, call(field, "handleKeyInput", 34));
		set(field, "focused", true);
		assertEquals(-2, call(field, "handleKeyInput", -24));
		for (int key : new int[] { 34, 34, 41, 41 })
			call(field, "handleKeyInput", key);
		assertEquals("digits only, up to maxLength", "229", get(field, "text"));
		// Key -3 deletes the last character and returns -2; confirm on a non-empty field returns
		// -3.
		assertEquals(-2, call(field, "handleKeyInput", -3));
		assertEquals("22", get(field, "text"));
		assertEquals(-3, call(field, "handleKeyInput", -24));

		set(field, "cursorColor", 0xFF0000);
		int[] rgb = draw("drawTextField", field);
		assertTrue("text", has(rgb, 14, 51, 60, 74, 0));
		assertTrue("cursor", has(rgb, 14, 51, 60, 74, 0xFF0000));
	}

	@Test
	public void paintClearsOnceAfterShowAndResetsTranslation() throws Throwable
	{
		set(canvas, "needsClear", true);
		Object image = call(type("javax.microedition.lcdui.Image"), "createImage", 176, 208);
		Object g = call(image, "getGraphics");
		call(g, "translate", 5, 7);
		call(canvas, "paint", g);
		assertFalse((Boolean) get(canvas, "needsClear"));
		assertEquals(0, call(g, "getTranslateX"));
		assertEquals(0, call(g, "getTranslateY"));

		int[] rgb = draw("paint", canvas);
		// initGame gives the menu this highlight colour.
		assertTrue("the menu's highlight", has(rgb, 0, 0, 176, 208, 0x3050A0));

		set(canvas, "repainting", true);
		long begin = System.currentTimeMillis();
		// With repainting left true, repaintNow must wait at least 250 ms; the flag is reset
		// afterwards so that later paints are not held.
		call(canvas, "repaintNow", true);
		assertTrue("waits out a repaint in progress", System.currentTimeMillis() - begin >= 250);
		set(canvas, "repainting", false);
	}
}
