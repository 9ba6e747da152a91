package com.ralrevia.luaext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridge between the game's scripts and the Java plug-ins. Events are raised by name with their
 * arguments in numbered slots under a call token: token 0 holds the arguments of the event being
 * answered, token 1 what its handler returns, and NewCallToken gives a fresh token for an event a
 * plug-in raises. Values move through one register: SetValStr/SetValBool fill it, SetParam stores
 * it in a slot, GetParam loads a slot into it and GetValStr/GetValNum read it.
 */
public class EventPlugin
{
	private static final Map<String, Runnable> handlers = new HashMap<String, Runnable>();
	private static final Map<Integer, List<Object>> slots = new HashMap<Integer, List<Object>>();
	/**
	 * Tokens 0 and 1 are the argument and return slots of the event being answered, so fresh
	 * tokens start at 2.
	 */
	private static int nextToken = 2;
	private static Object value;

	// A later registration under the same name replaces the earlier one.
	public static synchronized void RegHandler(String name, Runnable handler)
	{
		handlers.put(name, handler);
	}

	public static synchronized int NewCallToken()
	{
		return nextToken++;
	}

	/**
	 * Replaces any earlier slots of the token with count nils. A handler calls it on token 1 to
	 * size its returns.
	 */
	public static synchronized void SetParamCount(int token, int count)
	{
		List<Object> params = new ArrayList<Object>();
		for (int i = 0; i < count; i++) params.add(null);
		slots.put(token, params);
	}

	public static synchronized void SetValStr(String str)
	{
		value = str;
	}

	public static synchronized void SetValBool(boolean b)
	{
		value = b;
	}

	public static synchronized void SetParam(int token, int index)
	{
		List<Object> params = slots.get(token);
		// An unknown token gets a new list, and the gap before index is filled with nils. For
		// example, SetParam(t, 3) on no slots gives [nil, nil, nil, v].
		if (params == null) slots.put(token, params = new ArrayList<Object>());
		while (params.size() <= index) params.add(null);
		params.set(index, value);
	}

	// A slot that was never set loads nil.
	public static synchronized void GetParam(int token, int index)
	{
		List<Object> params = slots.get(token);
		value = params != null && index < params.size() ? params.get(index) : null;
	}

	public static synchronized String GetValStr()
	{
		return value == null ? null : value.toString();
	}

	// Reads a number, or a string that holds one; anything else reads as 0.
	public static synchronized double GetValNum()
	{
		if (value instanceof Number) return ((Number) value).doubleValue();
		try
		{
			// String.valueOf(null) is "null" and a Boolean gives "true" or "false". None of these
			// parse, so nil and booleans read as 0.
			return Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Raises name with the token's slots as its arguments. The handler registered under name, if
	 * any, runs with them as token 0 and with empty return slots, which keep what it wrote for the
	 * raiser to read. The handler under "Call!" holds a result left for the script, so raising it
	 * takes it out and each result is collected once; every other handler stays registered.
	 */
	public static void TrigEvent(String name, int token)
	{
		Runnable handler;
		synchronized (EventPlugin.class)
		{
			// The raiser's slots are taken out, so raising twice with one token passes no
			// arguments the second time.
			List<Object> args = slots.remove(token);
			// A handler that raises another event overwrites tokens 0 and 1 here, losing its own
			// arguments and returns.
			slots.put(0, args == null ? new ArrayList<Object>() : args);
			slots.put(1, new ArrayList<Object>());
			handler = "Call!".equals(name) ? handlers.remove(name) : handlers.get(name);
		}
		// The handler runs outside the lock, so other threads are not held while it works.
		if (handler != null) handler.run();
	}
}
