/*
 * Exports the phone's contacts to a new PDF or plain-text file in a folder on external storage. A
 * tap on either button stores the format in the static SAVE_TYPE and checks the read-contacts and
 * write-storage permissions. It then either loads contacts on a background task or goes straight
 * to a file-name dialog. Loaded rows fill a TempContactHandler that both writers read later;
 * contactsChangePossible says whether it must be refilled, and onStop sets it again. Confirming
 * the dialog starts a second background task that writes the file, has the media scanner index it,
 * and asks the host activity to refresh and open a file.
 */
package com.priviren.arjun.contactstopdftextfile;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SaveFragment extends Fragment implements View.OnClickListener {
    /**
     * Values of SAVE_TYPE; getExt, saveContacts and ContactsSavingTask all branch on them, so a
     * new format needs a case in each.
     */
    public static final int PDF = 0;
    public static final int TEXT = 1;
    /**
     * Request code passed with the runtime permission request made in onClick.
     */
    public static final int REQUEST_CODE = 10;
    /**
     * Preference key in the activity's private preferences; it is set once permissions have been
     * requested, which lets onClick tell a first request apart from a later refusal.
     */
    private static final String PERMISSIONS_REQUESTED = "permissionsRequested";
    /**
     * Permissions found missing on the latest click; cleared and rebuilt on every click.
     */
    ArrayList<String> permissionNotAvailable;
    /**
     * The file-name dialog most recently shown; cancel() and the OK handler dismiss this instance.
     */
    Dialog dialog;
    /**
     * Rows loaded by ContactsLoadingTask and read by addBasicInfo, addTable and saveToText; it is
     * cleared only just before a reload.
     */
    TempContactHandler tempContactHandler;
    /**
     * Static, so the chosen format is shared by every instance and is read again by
     * ContactsSavingTask on its background thread when the save runs.
     */
    public static int SAVE_TYPE = PDF;
    View mPdfButton, mTextFileButton;
    LinearLayout mSaveFragmentLinearLayout;
    ProgressBar progressBar;
    /**
     * Display size in pixels, filled in onCreate; its x value sets the file-name dialog's width.
     */
    Point screenInfo;
    ContactsLoadingTask contactsLoadingTask;
    //  Whether the contacts may have changed since they were last loaded
    boolean contactsChangePossible = true;
    FragmentListener fragmentListener;
    public boolean loaded = false;

    /**
     * Point sizes for the PDF; table titles are one point larger than table rows, so 13 against 12
     * with these values.
     */
    int basicInfoFontSize = 12, tableInfoFontSize = 12, tableTitleFontSize = tableInfoFontSize + 1;

    public SaveFragment() {
        log("SaveFragment");
    }

    /**
     * Binds the host activity as the listener and fails fast with ClassCastException if the
     * activity does not implement FragmentListener, since later steps call it without checking.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        log("onAttach");
        if (!(getActivity() instanceof FragmentListener)) {
            throw new ClassCastException("Activity does not implement Fragment Listener");
        }
        fragmentListener = (FragmentListener) getActivity();
    }

    /**
     * Creates the helper objects once per fragment instance, before any view exists, and records
     * the screen size for sizing the dialog later.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        screenInfo = new Point();
        permissionNotAvailable = new ArrayList<>();
        tempContactHandler = new TempContactHandler();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenInfo);
    }

    /**
     * Inflates the two format buttons and the progress bar and styles them by API level. Below M
     * they get plain state-list drawables. From M on they get press animators and ripple
     * backgrounds, and the progress bar is clipped to an oval, given a white fill and raised with
     * elevation so it shows as a floating circle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");
        View view = inflater.inflate(R.layout.fragment_save, container, false);
        mPdfButton = view.findViewById(R.id.rl_pdf);
        mTextFileButton = view.findViewById(R.id.rl_text_file);
        mPdfButton.setOnClickListener(this);
        mTextFileButton.setOnClickListener(this);
        progressBar = view.findViewById(R.id.pb);
        mSaveFragmentLinearLayout = view.findViewById(R.id.ll_save_fragment);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mPdfButton.setBackgroundResource(R.drawable.state_list_drawable_pdf_button);
            mTextFileButton.setBackgroundResource(R.drawable.state_list_drawable_text_button);
            progressBar.setBackground(null);
        } else {
            mPdfButton.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getActivity(), R.animator.state_list_animator_button));
            mPdfButton.setBackgroundResource(R.drawable.ripple_pdf_button);
            mTextFileButton.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getActivity(), R.animator.state_list_animator_button));
            mTextFileButton.setBackgroundResource(R.drawable.ripple_text_button);
            // The outline is recomputed from the view's current size, so the oval follows the
            // progress bar's measured width and height.
            progressBar.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            progressBar.setBackgroundColor(Color.parseColor("#ffffff"));
            progressBar.setClipToOutline(true);
            progressBar.setElevation(8f);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        log("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
    }

    @Override
    public void onPause() {
        log("onPause");
        super.onPause();
    }


    /**
     * The user may edit contacts while the fragment is stopped, so the next save reloads them
     * instead of reusing the cached rows.
     */
    @Override
    public void onStop() {
        log("onStop");
        contactsChangePossible = true;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
    }

    public void log(String s) {
        Log.v(getClass().getSimpleName(), s);
    }

    /*
   * Shows a dialog that leads the user to the app's settings page.
   */
    public void showSettingsDialog() {

        //Opens Settings from where the permissions can be granted
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.SettingsDialogTheme);
        builder.setTitle("Cant save contacts without your permission");
        builder.setMessage("Permissions are required to store and read your contacts. " +
                "Tap ok to grant us permissions from the settings app. Click on\n" +
                " >Permissions>contacts and storage");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Take the user to settings
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                intent.setData(uri);
                startActivity(intent);

            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Records the format from the tapped view's id, then checks both permissions. Only when
     * neither is missing does it go on to startProcess; otherwise it asks for just the missing
     * ones. The result of that request arrives through the activity, because the request is made
     * with ActivityCompat on getActivity().
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_pdf)
            SAVE_TYPE = PDF;
        else if (view.getId() == R.id.rl_text_file)
            SAVE_TYPE = TEXT;
        //Check permission required for saving requires write permission and reading requires read contact permission
        permissionNotAvailable.clear();
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            permissionNotAvailable.add(Manifest.permission.READ_CONTACTS);
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            permissionNotAvailable.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With nothing missing the export goes ahead at once; any missing permission sends control
        // to the request branch, which does not call startProcess.
        if (permissionNotAvailable.size() == 0)
            startProcess();
        else {
            // Permission has not been granted yet. Request it directly. Without a rationale after an
            // earlier request, the user chose never ask again, so the settings dialog is shown.
            if (getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean(PERMISSIONS_REQUESTED, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                //Show a settings dialog so the user can grant us permission
                showSettingsDialog();
            }
            //requestPermissions can be called multiple times initially but after clicking never ask again it wont ask again
            String[] permissions = new String[permissionNotAvailable.size()];
            for (int i = 0; i < permissionNotAvailable.size(); i++)
                permissions[i] = permissionNotAvailable.get(i);
            ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE);
            // Stored after the request so that the next refusal without a rationale is read as a
            // permanent denial.
            getActivity().getPreferences(Context.MODE_PRIVATE).edit().putBoolean(PERMISSIONS_REQUESTED, true).apply();
        }
    }

    /**
     * Loads contacts when they may be stale, which ends by showing the file-name dialog, or shows
     * the dialog directly when the cached rows are still current. loadContacts checks the same
     * flag itself, so with the flag true the reload always happens.
     */
    public void startProcess() {
        if (contactsChangePossible) {
            loadContacts();
            contactsChangePossible = false;
        } else
            getUserInputForFile();
    }

    /**
     * Maps SAVE_TYPE to a file extension; any value other than PDF or TEXT gives ".any".
     */
    public String getExt() {
        return SAVE_TYPE == PDF ? ".pdf" : SAVE_TYPE == TEXT ? ".txt" : ".any";
    }

    /*
     * Shows a dialog where the user enters the file name.
     */
    public void getUserInputForFile() {
        dialog = new Dialog(getActivity());
        View dialView = getLayoutInflater().inflate(R.layout.dialog_custom_view, null, false);
        Button cancel, ok;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cancel = dialView.findViewById(R.id.bt_cancel);
            ok = dialView.findViewById(R.id.bt_ok);
            cancel.setBackgroundResource(R.drawable.state_list_drawable_list_item);
            ok.setBackgroundResource(R.drawable.state_list_drawable_list_item);
            // On Lollipop the press animators of the two buttons are removed along with the
            // state-list backgrounds.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                ok.setStateListAnimator(null);
                cancel.setStateListAnimator(null);
            }
        } else {
            EditText edDialog = dialView.findViewById(R.id.et_save);
            edDialog.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#202020")));
            cancel = dialView.findViewById(R.id.bt_cancel);
            ok = dialView.findViewById(R.id.bt_ok);
            cancel.setStateListAnimator(null);
            ok.setStateListAnimator(null);
            cancel.setBackgroundResource(R.drawable.dialog_button_background);
            ok.setBackgroundResource(R.drawable.dialog_button_background);
        }
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialView);
        Window window = dialog.getWindow();
        window.setLayout(screenInfo.x - 100, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.card));
        // An outside tap does not close the dialog, but Back does; Back fires the cancel listener
        // registered below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        ok = dialog.findViewById(R.id.bt_ok);
        //Suggests a file name
        int num = 1;
        boolean flag = false;
        ArrayList<SavedFile> files = fragmentListener.getSavedFileArrayList();
        String mFileName;
        do {
            flag = false;
            mFileName = "My Contacts " + num;
            for (SavedFile file : files)
                if (file.getFileName().equals(mFileName + getExt()))
                    flag = true;
            num++;
        } while (flag);

        final EditText fileNameEditText = dialog.findViewById(R.id.et_save);
        final Button cancelButton = dialog.findViewById(R.id.bt_cancel);
        fileNameEditText.setText(mFileName);
        // An empty name is ignored, and the dialog stays open when saveContacts returns false (for
        // example, the file exists), so the user can type another name.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = fileNameEditText.getText().toString();
                if (!text.equals("")) {
                    if (saveContacts(text))
                        dialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel();
            }
        });
    }

    public void cancel() {
        dialog.dismiss();
    }

    /**
     * Clears the cached rows and starts the background load only when they may be stale; the
     * task's onPostExecute then opens the file-name dialog, so the dialog appears only after
     * loading ends.
     */
    public void loadContacts() {
        if (contactsChangePossible) {
            tempContactHandler.clear();
            contactsLoadingTask = new ContactsLoadingTask();
            contactsLoadingTask.execute();
            contactsChangePossible = false;
        } else
            getUserInputForFile();
    }

    /**
     * Returns true only when a save task was started, which is the signal for the OK handler to
     * dismiss the dialog. The name is trimmed, given the extension for SAVE_TYPE, and placed in
     * Constants.MY_FOLDER_NAME under external storage, which is created if absent. An existing
     * file of that name shows a toast and returns false, and an unmounted external storage does
     * the same.
     */
    public boolean saveContacts(String pFile) {
        boolean ret = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED))
            showToast("External Storage not found");
        else {
            String fileName = pFile.trim();
            File mainFolder = Environment.getExternalStorageDirectory();
            File mFolder = new File(mainFolder.getAbsolutePath(), Constants.MY_FOLDER_NAME);
            if (!mFolder.exists())
                mFolder.mkdirs();
            log(mFolder.getAbsolutePath());
            if (SAVE_TYPE == PDF) {
                fileName += ".pdf";
                File file = new File(mFolder.getAbsolutePath(), fileName);
                if (file.exists()) {
                    showToast("File named \"" + file.getName() + "\" already exists" + "\nType another name");
                } else {
                    new ContactsSavingTask().execute(file);
                    ret = true;
                }
            } else if (SAVE_TYPE == TEXT) {
                fileName += ".txt";
                File file = new File(mFolder.getAbsolutePath(), fileName);
                if (file.exists()) {
                    showToast("File named \"" + file.getName() + "\" already exists" + "\nType another name");
                } else {
                    new ContactsSavingTask().execute(file);
                    ret = true;
                }
            } else {//not possible to get to here
                log("Problem");
            }
        }
        return ret;
    }

    /**
     * Greys out the screen and blocks both buttons while a background task runs, so a second load
     * or save cannot start on top of it.
     */
    private void disableInput() {
        mPdfButton.setEnabled(false);
        mTextFileButton.setEnabled(false);
        mSaveFragmentLinearLayout.setAlpha(0.5f);
    }

    private void enableInput() {
        mSaveFragmentLinearLayout.setAlpha(1.0f);
        mPdfButton.setEnabled(true);
        mTextFileButton.setEnabled(true);
    }

    /*
    * Loads the phone contacts into temp contacts
    * */
    private class ContactsLoadingTask extends AsyncTask<Void, Void, Void> {
        public ContactsLoadingTask() {
            log("ContactsLoadingTask");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            disableInput();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Cursor c = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            "sort_key",
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, "sort_key ASC");
            String number;
            while (c.moveToNext()) {
                // Strips hyphens, spaces, parentheses and the literal text "+91" from the number.
                // Example: "+91 (98) 765-43" becomes "9876543".
                number = c.getString(1).replaceAll("([- )(]|\\+91)", "");
                // The sort_key column is passed as the contact's name; merging of repeated names
                // into one contact happens in the handler.
                tempContactHandler.addContact(c.getString(0), number);
            }
            c.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(null);
            progressBar.setVisibility(View.INVISIBLE);
            enableInput();
            getUserInputForFile();
        }
    }

    /*
     * Saves the temp contacts to a new pdf or text file and updates folder
     */
    private class ContactsSavingTask extends AsyncTask<File, Void, Boolean> {
        public ContactsSavingTask() {
            log("ContactsSavingTask");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            disableInput();
        }

        @Override
        protected Boolean doInBackground(File... pFile) {
            boolean isSaved = false;
            if (SAVE_TYPE == PDF) {
                isSaved = saveToPdf(pFile[0]);
            } else if (SAVE_TYPE == TEXT) {
                try {
                    isSaved = saveToText(pFile[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return isSaved;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progressBar.setVisibility(View.INVISIBLE);
            enableInput();
            if (aBoolean && !fragmentListener.isActivitydestroyed()) {
                fragmentListener.refreshFilesFragment();
                fragmentListener.openFile(0);
            } else if (!fragmentListener.isActivitydestroyed()) {
                showToast("Save failed");
            }
            log("ContactsSavingtask OnPostExecute");
        }
    }

    /*
     * Shows toast with given texts.
     */
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Attaches a PdfWriter to the file before opening the document, which iText needs for the
     * content to reach the file. It then writes the header and the table and closes the document
     * to finish it. DocumentException and FileNotFoundException return false before the media
     * scan; the scan runs only after a completed write.
     */
    public boolean saveToPdf(File pFile) {
        Document document = new Document();
        try {
            PdfWriter.getInstance(document, new FileOutputStream(pFile));
            document.setPageSize(PageSize.A4);
            document.open();

            addBasicInfo(document);

            // Adding table to PDF
            addTable(document);

            // Closing the document
            document.close();
        } catch (DocumentException de) {
            de.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        notifySystemForFileUpdate(pFile);
        return true;
    }

    /**
     * Header block with the contact count and the creation time; the blank paragraph adds a line
     * of space before the table.
     */
    private void addBasicInfo(Document document) throws DocumentException {
        Font basicInfoFont = new Font(Font.FontFamily.HELVETICA, basicInfoFontSize, Font.BOLD, BaseColor.BLACK);
        Paragraph preface = new Paragraph();
        preface.add(new Paragraph("Total contacts  " + tempContactHandler.getTotalContacts(), basicInfoFont));
        // Uses the 12-hour clock with an AM/PM marker, for example "05/03/2024   04:07 PM".
        preface.add(new Paragraph("Date Created    " + new SimpleDateFormat("dd/MM/yyyy   hh:mm aa").format(new Date()), basicInfoFont));
        preface.add(new Paragraph(" ", basicInfoFont));
        document.add(preface);
    }

    /**
     * Builds a three-column table whose widths are relative, 1:3:3, so the serial number column
     * gets one seventh of the page width. Every cell is left-aligned with a 4-point indent.
     */
    private void addTable(Document document) throws DocumentException {
        Font tableTitleFont = new Font(Font.FontFamily.HELVETICA, tableTitleFontSize, Font.BOLD, BaseColor.BLACK);
        Font tableInfoFont = new Font(Font.FontFamily.HELVETICA, tableInfoFontSize, Font.BOLD, BaseColor.BLACK);
        PdfPTable table = new PdfPTable(new float[]{1, 3, 3});
        PdfPCell cell1 = new PdfPCell(new Phrase("Srno", tableTitleFont));
        cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell1.setIndent(4.0f);
        table.addCell(cell1);
        PdfPCell cell2 = new PdfPCell(new Phrase("Name", tableTitleFont));
        cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell2.setIndent(4.0f);
        table.addCell(cell2);
        PdfPCell cell3 = new PdfPCell(new Phrase("Phone number", tableTitleFont));
        cell3.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell3.setIndent(4.0f);
        table.addCell(cell3);
        // Marks the first row as the header, so iText repeats the column titles at the top of each
        // new page.
        table.setHeaderRows(1);
        for (int i = 0; i < tempContactHandler.getTotalContacts(); i++) {
            // Serial numbers start at 1 and follow the handler's order, which is the sort_key
            // order from loading.
            PdfPCell c21 = new PdfPCell(new Phrase("" + (i + 1), tableInfoFont));
            c21.setHorizontalAlignment(Element.ALIGN_LEFT);
            c21.setIndent(4f);
            table.addCell(c21);
            PdfPCell c22 = new PdfPCell(new Phrase(tempContactHandler.tempContacts.get(i).name, tableInfoFont));
            c22.setHorizontalAlignment(Element.ALIGN_LEFT);
            c22.setIndent(4f);
            table.addCell(c22);
            // Joins the numbers with ", " and then deletes the trailing space and comma. Example:
            // "123" and "456" give "123, 456, ", which becomes "123, 456".
            StringBuilder phnos = new StringBuilder();
            for (String p : tempContactHandler.tempContacts.get(i).phno) {
                phnos.append(p).append(", ");
            }
            phnos.deleteCharAt(phnos.length() - 1);
            phnos.deleteCharAt(phnos.length() - 1);
            PdfPCell c23 = new PdfPCell(new Phrase(phnos.toString(), tableInfoFont));
            c23.setHorizontalAlignment(Element.ALIGN_LEFT);
            c23.setIndent(4f);
            table.addCell(c23);
        }
        document.add(table);
    }

    /**
     * Writes a tab-indented text table with the count and date on top, then a title row, then one
     * row per contact with the numbers aligned in a column. IO errors return false; the writers
     * are closed in finally on every path, and true is returned only when no exception occurred.
     */
    public boolean saveToText(File pFile) throws Exception {
        FileWriter mFileWriter = null;
        BufferedWriter mBufferedWriter = null;
        try {
            mFileWriter = new FileWriter(pFile);
            mBufferedWriter = new BufferedWriter(mFileWriter);
            // Column width for the name field. For example, if max is 10 then space is 14: "Name"
            // gets 10 spaces, and a 6-letter name gets 8, so "Number" and every number line up 14
            // characters after the tab.
            int space = tempContactHandler.max + 4;
            mBufferedWriter.write("\tTotal Contacts      " + tempContactHandler.getTotalContacts());
            mBufferedWriter.newLine();
            mBufferedWriter.write("\tDate Created        " + new SimpleDateFormat("dd/MM/yyyy   hh:mm aa").format(new Date()));
            mBufferedWriter.newLine();
            mBufferedWriter.newLine();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\tName");
            appendSpaces(stringBuilder, space - 4);
            stringBuilder.append("Number");
            mBufferedWriter.write(stringBuilder.toString());
            mBufferedWriter.newLine();
            mBufferedWriter.newLine();
            for (TempContacts c : tempContactHandler.tempContacts) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("\t").append(c.name);
                appendSpaces(stringBuilder, space - c.name.length());
                for (String pno : c.phno)
                    stringBuilder.append(pno).append(", ");
                // Removes the trailing ", " left after the last number, as the PDF writer does.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                mBufferedWriter.write(stringBuilder.toString());
                mBufferedWriter.newLine();
            }
            // Flushed first, so the scan sees the whole file before the writers are closed in finally.
            mBufferedWriter.flush();
            notifySystemForFileUpdate(pFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (mBufferedWriter != null)
                mBufferedWriter.close();//flush is done here
            if (mFileWriter != null)
                mFileWriter.close();
        }
        return true;
    }

    /**
     * Asks the media scanner to index the new file so other apps can see it; it is skipped when
     * the activity is gone, because the scan needs the activity as its context.
     */
    public void notifySystemForFileUpdate(File pFile) {
        //FileScanner
        if (!fragmentListener.isActivitydestroyed())
            MediaScannerConnection.scanFile(getActivity(), new String[]{pFile.getPath()}, null, null);
        else
            log("Act des");
    }

    /**
     * Appends the given number of spaces; a zero or negative count appends none.
     */
    private void appendSpaces(StringBuilder s, int space) {
        for (int i = 0; i < space; i++)
            s.append(" ");
    }

    /**
     * Callbacks the host activity must provide: whether it is destroyed, the list used to avoid
     * duplicate suggested names, and the refresh and open actions run after a successful save.
     */
    public interface FragmentListener {
        boolean isActivitydestroyed();

        ArrayList<SavedFile> getSavedFileArrayList();

        void refreshFilesFragment();

        void openFile(int pos);
    }

}
