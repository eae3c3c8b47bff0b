package Uno;

import GameUtil.GameEngine;
import GameUtil.LayoutInfo;
import GameUtil.ListRenderer;
import GameUtil.MultiTapTextField;
import GameUtil.ScrollSelector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import obbevex.images.ImageLoader;

/**
 * The game's canvas: the splash while setup runs, then the menu, the name entry and the exit
 * question.
 */
public final class UnoGameCanvas extends GameEngine
{
	/** True while the splash is drawn; GameEngine.keyPressed then swallows every key. */
	public static boolean drawingSplash;

	/** The view shown: -1 for the splash, else the state. */
	public static int currentView = -1;

	/** States; the menu is GameEngine's initialState. */
	static final int STATE_NAME = 2;
	static final int STATE_SPLASH = 26;

	/** Menu entry ids. */
	static final int ID_SOUND = 0;
	static final int ID_VIBRATION = 1;
	static final int ID_NAME = 2;
	static final int ID_EXIT = 3;

	/** SoundPlayer's effects. */
	static final int SFX_ERROR = 6;
	static final int SFX_CHANGE = 8;
	static final int SFX_SELECT = 9;

	/** The one-shot timer that keeps the splash up after setup, and its period. */
	static final int SPLASH_TIMER = 0;
	static final int SPLASH_MILLIS = 1500;

	Image splashImage;
	ScrollSelector menu;
	MultiTapTextField nameField;
	String playerName = "";

	public UnoGameCanvas(UnoBase midlet)
	{
		super(midlet);
	}

	public void enterState(int state)
	{
		currentView = state;

		if (state == STATE_SPLASH)
		{
			drawingSplash = true;
			currentView = -1;

			try
			{
				splashImage = ImageLoader.loadImage(0, 0);
			}
			catch (Exception e) {}

			// Setup runs on its own thread; its end arrives as -5.
			startThread(3);
		}
		else if (state == STATE_NAME)
		{
			nameField.text = playerName;
		}
	}

	public void exitState(int state)
	{
		if (state == STATE_SPLASH)
		{
			drawingSplash = false;
			splashImage = null;
		}
	}

	/**
	 * Runs on the task-3 thread while the splash shows.
	 */
	public void initGame() throws Throwable
	{
		new TextResources("/text.txt");
		loadSounds(0, 18, ".ott");

		// The menu's style, and the name field's, which sets its own colour.
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		fontStyles = new LayoutInfo[] { new LayoutInfo(font, 0xFFFFFF), new LayoutInfo(font, 0) };
		renderer = new ListRenderer();

		String[][] items =
		{
			TextResources.uiTextArray67,
			TextResources.uiTextArray69,
			{ TextResources.uiText2 },
			{ TextResources.uiText3 },
		};
		int rowHeight = fontStyles[0].fontHeight + 5;
		menu = new ScrollSelector(items, new int[] { ID_SOUND, ID_VIBRATION, ID_NAME, ID_EXIT }, fontStyles[0], renderer,
				20, height / 4, width - 40, rowHeight * 4, true, 1, 0xFFFFFF, 0x808080, 0xFFFF00);
		menu.hasVariants = true;
		menu.showArrows = true;
		menu.arrowColor = 0xFFFFFF;
		menu.setHighlight(true, 0x3050A0);
		menu.sfxSelect = SFX_CHANGE;
		menu.sfxVariant = SFX_CHANGE;
		menu.sfxConfirm = SFX_SELECT;
		menu.sfxBack = SFX_SELECT;

		nameField = new MultiTapTextField(2, 1, 10, fontStyles[1], renderer, 10, height / 2, width - 20, rowHeight + 4);
		nameField.focused = true;
		nameField.sfxEdit = SFX_CHANGE;
		nameField.sfxConfirm = SFX_SELECT;
		nameField.sfxBack = SFX_SELECT;
	}

	public void runTask(int task)
	{
	}

	public boolean handleAction(int key)
	{
		// Setup has ended: keep the splash up a little longer.
		if (key == -5)
		{
			startTimerRepeat(SPLASH_TIMER, SPLASH_MILLIS, 1);
			return false;
		}

		if (key == -4)
		{
			if (commandCode == SPLASH_TIMER && currentState == STATE_SPLASH)
			{
				changeState(initialState, false);
				return true;
			}
			return false;
		}

		if (currentState == STATE_NAME)
			return handleName(key);

		if (currentState != initialState)
			return false;

		// The exit question: confirm finishes, any other key takes it back.
		if (exitPending)
		{
			if (key == -24 || key == -1)
				quit(false);
			else
				exitPending = false;
			return true;
		}

		int result = menu.handleCommand(key);

		if (result == -4 || result == -5)
		{
			// Variant 0 is on, 1 off.
			boolean on = menu.variantIndex[menu.selectedIndex] == 0;

			if (menu.getSelectedId() == ID_SOUND)
			{
				soundVolume = on ? 50 : 0;
			}
			else if (menu.getSelectedId() == ID_VIBRATION)
			{
				vibrateMillis = on ? 500 : 0;
				vibrate();
			}
			return true;
		}

		if (result == ID_NAME)
		{
			changeState(STATE_NAME, true);
			return true;
		}

		if (result == ID_EXIT)
		{
			quit(false);
			return true;
		}

		return result == -3;
	}

	boolean handleName(int key)
	{
		int result = nameField.handleKeyInput(key);

		if (result == -2 && (key == -24 || key == -1))
		{
			requestSound(SFX_ERROR, 1);
		}
		else if (result == -3 && (key == -24 || key == -1))
		{
			playerName = nameField.text;
			menu.items[menu.indexOf(ID_NAME)] = new String[] { TextResources.uiText2 + " " + playerName };
			changeState(previousState, false);
		}
		else if (result == -3 && (key == -2 || key == -3))
		{
			changeState(previousState, false);
		}

		return true;
	}

	public void drawFrame()
	{
		Graphics g = graphics;
		g.setColor(0);
		g.fillRect(0, 0, width, height);

		if (currentState == STATE_SPLASH)
		{
			if (splashImage != null)
				g.drawImage(splashImage, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}
		else if (currentState == STATE_NAME)
		{
			renderer.drawItem(g, fontStyles[0], TextResources.uiText2, width >> 1, nameField.y - fontStyles[0].fontHeight - 8, 0);
			nameField.drawTextField(g);
		}
		else
		{
			menu.drawList(g);

			if (exitPending)
				renderer.drawItem(g, fontStyles[0], TextResources.uiText4, width >> 1, height - fontStyles[0].fontHeight * 2, 0);
		}
	}

	public void onDestroy()
	{
		try
		{
			stopSound();
		}
		catch (Throwable e) {}

		((UnoBase) midlet).quitGame();
	}
}
