/*
 * Checks with Robolectric that MyPreference's static get and set keep each value type: a key never
 * set returns the caller's default, and a stored value comes back afterwards in the type of the
 * default that is passed.
 */
package com.norrefen.app;

import static com.norrefen.app.MyPreference.get;
import static com.norrefen.app.MyPreference.set;
import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPreferenceTest {

    @Test
    public void typedValuesRoundTripWithDefaultsAndDoubleAsString() {
        Context c = RuntimeEnvironment.getApplication();
        // Nothing has been stored yet, so each get must hand back its default unchanged.
        assertEquals("d", get(c, "s", "d"));
        assertEquals(7, get(c, "i", 7));
        assertEquals(8L, get(c, "l", 8L));
        assertTrue(get(c, "b", true));
        assertEquals(1.5, get(c, "x", 1.5), 0);

        set(c, "s", "v");
        set(c, "i", 3);
        set(c, "l", 4L);
        set(c, "b", false);
        set(c, "x", "2.25");
        assertEquals("v", get(c, "s", "d"));
        assertEquals(3, get(c, "i", 7));
        assertEquals(4L, get(c, "l", 8L));
        assertFalse(get(c, "b", true));
        // The double was stored as the string "2.25". A double default reads it back parsed, while
        // a string default reads the same key back as the stored text.
        assertEquals(2.25, get(c, "x", 1.5), 0);
        assertEquals("2.25", get(c, "x", ""));
    }
}
