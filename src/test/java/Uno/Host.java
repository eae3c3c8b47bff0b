package Uno;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Uno.UnoBase in MicroEmulator, in this JVM, and reaches its objects by reflection: its
 * classes come from MicroEmulator's loader.
 */
final class Host
{
	static Object midlet;
	static Object canvas;

	static void start()
	{
		Headless.main(new String[] { "--rms", "memory", "Uno.UnoBase" });
		midlet = MIDletBridge.getCurrentMIDlet();
		canvas = get(midlet, "canvas");
	}

	static Class<?> type(String name) throws ClassNotFoundException
	{
		return Class.forName(name, true, midlet.getClass().getClassLoader());
	}

	static Field field(Class<?> c, String name)
	{
		for (; c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e) {}
		}
		throw new IllegalArgumentException(name);
	}

	/** Reads a field of an object, or a static one of a class. */
	static Object get(Object target, String name)
	{
		try
		{
			return target instanceof Class ? field((Class<?>) target, name).get(null) : field(target.getClass(), name).get(target);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	static void set(Object target, String name, Object value)
	{
		try
		{
			if (target instanceof Class)
				field((Class<?>) target, name).set(null, value);
			else
				field(target.getClass(), name).set(target, value);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Calls the method of that name and argument count; a static one when target is a Class. */
	static Object call(Object target, String name, Object... args) throws Throwable
	{
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; c != null; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				{
					m.setAccessible(true);
					try
					{
						return m.invoke(target instanceof Class ? null : target, args);
					}
					catch (InvocationTargetException e)
					{
						throw e.getCause();
					}
				}
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Creates an object of a game class through its constructor with that argument count. */
	static Object create(String className, Object... args) throws Throwable
	{
		for (java.lang.reflect.Constructor<?> k : type(className).getConstructors())
		{
			if (k.getParameterTypes().length == args.length)
				return k.newInstance(args);
		}
		throw new IllegalArgumentException(className);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Presses a key given as a game action of Canvas (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8). */
	static void press(int gameAction) throws Throwable
	{
		call(canvas, "keyPressed", call(canvas, "getKeyCode", gameAction));
	}

	/** Waits until the key thread has taken every queued key. */
	static void settle() throws InterruptedException
	{
		waitFor(() -> (Integer) get(canvas, "queueHead") == (Integer) get(canvas, "keyQueueTail"));
		Thread.sleep(100);
	}
}
