package com.ralrevia.luaext;

/**
 * Screen and notch data that AndroidNotch hands the engine; sizes are in pixels, in portrait order.
 */
public class NotchConfig
{
	public boolean IsNotch;
	public int NotchWidth;
	public int NotchHeight;
	public int ScreenWidth;
	public int ScreenHeight;

	// The five values in field order, comma-separated.
	public String ToString()
	{
		// For example "true,120,80,480,800"; the boolean prints as true or false.
		return IsNotch + "," + NotchWidth + "," + NotchHeight + "," + ScreenWidth + "," + ScreenHeight;
	}
}
