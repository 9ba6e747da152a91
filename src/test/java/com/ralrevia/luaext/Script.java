package com.ralrevia.luaext;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Plays the game's scripts in tests: raises events and hears the Dist_... events plug-ins raise. */
public class Script {
    public static final List<String> heard = new ArrayList<>();

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Raises name with args and answers the first value its handler returned. */
    public static String raise(String name, Object... args) {
        int token = EventPlugin.NewCallToken();
        // Arguments fill slots 0 to n-1 as strings, so numbers arrive as text for GetValNum to
        // parse.
        EventPlugin.SetParamCount(token, args.length);
        for (int i = 0; i < args.length; i++) {
            EventPlugin.SetValStr(String.valueOf(args[i]));
            EventPlugin.SetParam(token, i);
        }
        EventPlugin.TrigEvent(name, token);
        // Nil when no handler ran or it returned nothing.
        EventPlugin.GetParam(1, 0);
        return EventPlugin.GetValStr();
    }

    /** Forgets what was heard and listens to names: each event is heard as its name and arguments. */
    public static void listen(String... names) {
        heard.clear();
        for (String name : names) {
            // Replaces any handler under the same name. Handlers under other names stay
            // registered.
            EventPlugin.RegHandler(name, () -> {
                StringBuilder event = new StringBuilder(name);
                // Only the first four arguments are heard, and nil slots are skipped.
                for (int i = 0; i < 4; i++) {
                    EventPlugin.GetParam(0, i);
                    if (EventPlugin.GetValStr() != null) event.append(' ').append(EventPlugin.GetValStr());
                }
                heard.add(event.toString());
            });
        }
    }
}
