/*
 * Checks that AppPrefs reports an empty download URL before any config is saved, then splits a
 * whitespace-padded config string into trimmed entries.
 */
package com.selnotec.qrcode.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void entriesAreSplitOnAnySeparatorAndDownUrlKeepsItsWholeValue() {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("", prefs.getDownApkUrl());
        prefs.saveAdOpenConfig("\n canUpdate=Y,\txdownUrl=http://x/;downUrl=http://h/get?f=q.apk\r\n");
        assertTrue(prefs.hasAdOpenConfigEntry("canUpdate=Y"));
        // xdownUrl comes first but is passed over, and the value keeps its inner '=' and loses the
        // trailing CRLF.
        assertEquals("http://h/get?f=q.apk", prefs.getDownApkUrl());
    }
}
