/*
 * Checks the toasts for three failures on a single saved file. No handler is registered, so
 * opening and sending find no app, and the file is removed outside the app before it is deleted.
 */
package com.priviren.arjun.contactstopdftextfile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** Failure paths of opening, sending and deleting the saved files. */
public class FailurePathsTest extends AppTestBase {

    @Test
    public void missingAppsAndAFileAlreadyGoneShowToasts() throws Exception {
        File file = new File(folder, "a.pdf");
        file.createNewFile();
        grantPermissions();
        start();

        filesList().getChildAt(0).findViewById(R.id.ll_list_item_open).performClick();
        assertEquals("No app available for opening this file", ShadowToast.getTextOfLatestToast());
        chooseOption(R.id.it_send);
        assertEquals("Cannot find app to send this file", ShadowToast.getTextOfLatestToast());

        // The row stays listed after this, so the delete fails and the list still counts 1.
        file.delete();
        chooseOption(R.id.it_delete);
        assertEquals("File deletion Failed!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, filesList().getCount());
    }
}
