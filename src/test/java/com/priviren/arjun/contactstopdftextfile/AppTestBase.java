/*
 * Sets up a Robolectric device before each test and gives the tests helpers that act as a user
 * would: seeding contacts, granting permissions, registering handler apps, starting MainActivity,
 * and tapping views, dialog buttons and row menus. Most helpers idle the main looper after acting,
 * so posted work and dialogs have finished before a test asserts. start must run before any helper
 * that uses activity, and contacts, files and handlers must be in place before start, since the
 * activity is built inside it.
 */
package com.priviren.arjun.contactstopdftextfile;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import contacts.ContactsStore;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** A device with external storage, the contacts store stand-in and AsyncTasks run in order. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    Application app;
    File folder;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTask background work runs at once on the calling thread; results posted back to the
        // main looper still need idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers ContactsStore for ContactsContract.AUTHORITY, so app queries on
        // Phone.CONTENT_URI reach its rows.
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        folder = new File(Environment.getExternalStorageDirectory(), Constants.MY_FOLDER_NAME);
        // Created before start so tests can drop files in first; a test may delete it to check
        // that start recreates it.
        folder.mkdirs();
        // FileProvider keeps its roots across tests, and each test has a new storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * One inserted row per call; the columns match the table that ContactsStore creates.
     */
    void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("sort_key", name);
        values.put(Phone.NUMBER, number);
        app.getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /**
     * Tests that skip this see the activity ask for permissions instead.
     */
    void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Registers an app that handles the given action for any file type. */
    void addHandler(String action) throws Exception {
        // The class name ends in the action, so registering both VIEW and SEND handlers gives two
        // distinct activities.
        ComponentName handler = new ComponentName("handler.app", "handler.app." + action);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so a filter without it
        // would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    void start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    void idle() {
        shadowOf(getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps a save button and returns the name dialog that it opens. */
    Dialog openNameDialog(int buttonId) {
        click(buttonId);
        // Returns null if the click opened no dialog.
        return ShadowDialog.getLatestDialog();
    }

    void enterName(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.et_save)).setText(name);
        dialog.findViewById(R.id.bt_ok).performClick();
        idle();
    }

    /** Picks an item of the first row's options menu. */
    void chooseOption(int itemId) {
        filesList().getChildAt(0).findViewById(R.id.ib_list_options).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item goes straight to the popup's registered listener.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    byte[] readAll(Uri uri) throws Exception {
        // Content URIs, such as FileProvider ones, are read through the app's resolver, giving
        // back the file's bytes.
        return app.getContentResolver().openInputStream(uri).readAllBytes();
    }

    ListView filesList() {
        // Idles first so pending list updates are in place before rows are read.
        idle();
        return activity.findViewById(R.id.lv_saved_files);
    }
}
