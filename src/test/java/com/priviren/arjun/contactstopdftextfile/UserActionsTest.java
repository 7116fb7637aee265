/*
 * Drives MainActivity through each user action on the AppTestBase device and checks the screen,
 * the folder and the intents it starts. Each test seeds contacts or files, grants permissions and
 * registers handlers as it needs, then calls start, since the activity lists the folder and, per
 * these tests, takes contacts while starting. Saved PDFs are read back with OpenPDF's text
 * extractor and text files line by line, so the expected layouts are exact strings.
 */
package com.priviren.arjun.contactstopdftextfile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test for each thing the user does, each started the way a user starts it. */
public class UserActionsTest extends AppTestBase {

    @Test
    public void startShowsPanelsAndAsksForMissingPermissions() throws Exception {
        // With no permissions granted, the folder is removed here, and the later start with
        // permissions is expected to recreate it.
        folder.delete();
        start();
        assertEquals("Contacts to PDF & Text", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pdf).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_empty_view).getVisibility());
        // Both permissions are requested together, in this order, when neither is held.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        grantPermissions();
        start();
        assertTrue(folder.isDirectory());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        File saved = new File(folder, "a.txt");
        saved.createNewFile();
        // A third start with a file in the folder is expected to hand that file's path to the
        // media scanner.
        start();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }

    @Test
    public void savesContactsAsPdfAndOpensIt() throws Exception {
        // Asha is inserted after Ben, yet the PDF lists her first, and her two numbers come out
        // digits only, with "+91" and "-" dropped: "+91 98450-12345" becomes 9845012345.
        addContact("Ben", "98860 54321");
        addContact("Asha", "+91 98450-12345");
        addContact("Asha", "(080) 2345 6789");
        grantPermissions();
        addHandler(Intent.ACTION_VIEW);
        start();

        Dialog dialog = openNameDialog(R.id.rl_pdf);
        enterName(dialog, "Backup");

        assertFalse(dialog.isShowing());
        File pdf = new File(folder, "Backup.pdf");
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        // The total counts names, not rows: three inserted rows give 2.
        assertTrue(text, text.contains("Total contacts  2"));
        assertTrue(text, text.contains("Srno Name Phone number"));
        assertTrue(text, text.contains("1 Asha 9845012345, 08023456789"));
        assertTrue(text, text.contains("2 Ben 9886054321"));
        assertEquals(1, filesList().getCount());
        // The VIEW handler is registered, so after saving the app is expected to open the new PDF.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("Backup.pdf", opened.getData().getLastPathSegment());
    }

    @Test
    public void savesContactsAsTextInOneColumn() throws Exception {
        // The first two numbers reduce to the same digits, so TempContactHandler.addContact keeps
        // one, and Asha's line shows 9845012345 only once.
        addContact("Asha", "+91 98450-12345");
        addContact("Asha", "9845012345");
        addContact("Asha", "(080) 2345 6789");
        addContact("Ben", "98860 54321");
        grantPermissions();
        start();

        enterName(openNameDialog(R.id.rl_text_file), "My Contacts 1");

        List<String> lines = Files.readAllLines(new File(folder, "My Contacts 1.txt").toPath());
        assertEquals("\tTotal Contacts      2", lines.get(0));
        assertEquals("\tName    Number", lines.get(3));
        assertEquals("\tAsha    9845012345, 08023456789", lines.get(5));
        assertEquals("\tBen     9886054321", lines.get(6));
    }

    @Test
    public void nameDialogKeepsBadNamesAndReusesLoadedContacts() throws Exception {
        // An existing "My Contacts 1.pdf" makes the dialog suggest "My Contacts 2".
        new File(folder, "My Contacts 1.pdf").createNewFile();
        addContact("Asha", "9845012345");
        grantPermissions();
        start();

        Dialog dialog = openNameDialog(R.id.rl_pdf);
        assertEquals("My Contacts 2", ((TextView) dialog.findViewById(R.id.et_save)).getText().toString());
        // An empty name and a taken name both leave the dialog open.
        enterName(dialog, "");
        assertTrue(dialog.isShowing());
        enterName(dialog, "My Contacts 1");
        assertTrue(dialog.isShowing());
        assertEquals("File named \"My Contacts 1.pdf\" already exists\nType another name", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(dialog.isShowing());

        // Ben is added after the contacts were loaded at start; the saved file must still lack
        // him, showing the loaded list is reused.
        addContact("Ben", "9886054321");
        dialog = openNameDialog(R.id.rl_text_file);
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        enterName(openNameDialog(R.id.rl_text_file), "Reused");
        String text = new String(Files.readAllBytes(new File(folder, "Reused.txt").toPath()));
        assertTrue(text.contains("Asha"));
        assertFalse(text.contains("Ben"));
    }

    @Test
    public void saveAsksForMissingPermissionsAndGoesOnOnceGranted() {
        start();
        click(R.id.rl_pdf);
        // No name dialog opens while permissions are missing.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(SaveFragment.REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(SaveFragment.REQUEST_CODE, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial opens nothing.
        assertNull(ShadowDialog.getLatestDialog());
        // Asked before and no rationale: never ask again was chosen, so settings are offered.
        click(R.id.rl_pdf);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cant save contacts without your permission", shadowOf(settings).getTitle().toString());
        // Cleared so the check after granting sees only the dialog opened from then on.
        ShadowDialog.reset();

        grantPermissions();
        activity.onRequestPermissionsResult(SaveFragment.REQUEST_CODE, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The name dialog appears only after the main looper has run.
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_save));
    }

    @Test
    public void listsSavedFilesNewestFirstAndRescansOnResume() throws Exception {
        File older = new File(folder, "older.pdf");
        // 1999 bytes are expected to show as "1 Kb", so the size is not rounded up, and 2,500,000
        // bytes as "2.5 Mb".
        Files.write(older.toPath(), new byte[1999]);
        // Modification times set the order: newer.txt, at 1.5e12 ms, comes before older.pdf, at
        // 1e12 ms.
        older.setLastModified(1_000_000_000_000L);
        File newer = new File(folder, "newer.txt");
        try (RandomAccessFile big = new RandomAccessFile(newer, "rw")) {
            // setLength gives a 2.5 MB file without writing its bytes.
            big.setLength(2_500_000);
        }
        newer.setLastModified(1_500_000_000_000L);
        // A .doc file is not listed, so only two rows are expected.
        new File(folder, "notes.doc").createNewFile();
        grantPermissions();
        start();

        ListView list = filesList();
        assertEquals(2, list.getCount());
        assertRow(list.getChildAt(0), "newer.txt", "2.5 Mb", R.drawable.ic_textfile_icon_svg);
        assertRow(list.getChildAt(1), "older.pdf", "1 Kb", R.drawable.ic_pdf_icon_svg);
        // The expected date uses the default time zone, as the row does.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(1_000_000_000_000L)),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_date_created)).getText().toString());

        new File(folder, "latest.txt").createNewFile();
        // Pausing and resuming is expected to rescan the folder and pick up latest.txt, giving 3
        // rows.
        controller.pause().resume();
        idle();
        assertEquals(3, filesList().getCount());
    }

    private void assertRow(View row, String name, String size, int icon) {
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals(size, ((TextView) row.findViewById(R.id.tv_file_size)).getText().toString());
        // The icon is identified by the drawable resource it was created from.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_file_type_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingARowOpensTheFile() throws Exception {
        Files.write(new File(folder, "a.txt").toPath(), "hello".getBytes());
        grantPermissions();
        addHandler(Intent.ACTION_VIEW);
        start();

        filesList().getChildAt(0).findViewById(R.id.ll_list_item_open).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        // The file is shared through the app's FileProvider authority, not as a file path.
        assertEquals("com.priviren.arjun.contactstopdftextfile.provider", opened.getData().getAuthority());
        // Without the read grant, the handler app could not read the content URI.
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("hello", new String(readAll(opened.getData())));
    }

    @Test
    public void rowOptionsSendShowPathAndDelete() throws Exception {
        File file = new File(folder, "a.pdf");
        Files.write(file.toPath(), "pdf".getBytes());
        grantPermissions();
        addHandler(Intent.ACTION_SEND);
        start();

        chooseOption(R.id.it_send);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send intent carries the file's content URI in EXTRA_STREAM.
        assertEquals("pdf", new String(readAll(sent.getParcelableExtra(Intent.EXTRA_STREAM))));

        chooseOption(R.id.it_file_path);
        assertEquals(file.getPath(), ShadowToast.getTextOfLatestToast());

        chooseOption(R.id.it_delete);
        // Advancing the clock a second runs delayed main-thread tasks that plain idle leaves
        // queued; only then is the file expected to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(file.exists());
        assertEquals(0, filesList().getCount());
    }

    @Test
    public void folderLocationMenuSaysWhereFilesAre() {
        grantPermissions();
        start();
        // The options menu item is clicked directly, with no menu opened.
        shadowOf(activity).clickMenuItem(R.id.it_folder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Folder location", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("'Contacts to pdf & text'"));
    }
}
