package com.ralrevia.luaext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game engine's part, under Robolectric: starts MainActivity, asks for the advertising id
 * as a script does and prints it, then prints the notch data. Run it with mvn -B test -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        EventPlugin.TrigEvent("SDK_AdvertisingId", EventPlugin.NewCallToken());
        // The id is only handed back when Call! is raised; GetParam(1, 0) then loads the first
        // value that Call!'s handler returned.
        EventPlugin.TrigEvent("Call!", EventPlugin.NewCallToken());
        EventPlugin.GetParam(1, 0);
        System.out.println("Advertising id: " + EventPlugin.GetValStr());

        System.out.println("Notch data: " + AndroidNotch.GetNotchData(activity));
    }
}
