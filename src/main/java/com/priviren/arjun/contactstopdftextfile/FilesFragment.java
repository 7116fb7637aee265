/*
 * Shows the pdf and txt files found in the app's folder on external storage, newest first, and
 * acts on them. The fragment owns savedFileArrayList and hands that same list to
 * CustomListAdapter. refresh rebuilds the list in place on every resume and whenever another
 * caller asks. Row taps come back through HandleClickListener: a tap opens the file in another app
 * with a VIEW intent, and the options menu can open, share, show the path of, or delete it.
 * Deleting animates the row away, then refreshes the list and tells the media scanner.
 */
package com.priviren.arjun.contactstopdftextfile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FilesFragment extends Fragment implements AdapterView.OnItemClickListener, CustomListAdapter.HandleClickListener{

    /**
     * Filled only by refresh and read by the adapter and the click handlers; it must be cleared
     * and refilled rather than replaced, because the adapter keeps this exact object.
     */
    ArrayList<SavedFile> savedFileArrayList;
    CustomListAdapter adapter ;
    ListView mFilesListView;
    Comparator<SavedFile> fileComparator;

    public FilesFragment(){
        l("FilesFragment");

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedFileArrayList = new ArrayList<>();
        // newest files first
        fileComparator = new Comparator<SavedFile>() {
            @Override
            public int compare(SavedFile s1, SavedFile s2) {
                // Reversed comparison of lastModified millis: with s1 at 1000 and s2 at 2000 the
                // result is positive, so s2, the newer file, sorts first.
                return Long.valueOf(s2.getDateCreatedMillis()).compareTo(Long.valueOf(s1.getDateCreatedMillis()));
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_files,container,false);
        mFilesListView = view.findViewById(R.id.lv_saved_files);
        // The adapter exists only once the view is created; refresh calls notifyDataSetChanged on
        // it, and onResume, which calls refresh, runs after this method.
        adapter = new CustomListAdapter(getActivity(),savedFileArrayList,this);
        mFilesListView.setAdapter(adapter);
        mFilesListView.setEmptyView(view.findViewById(R.id.lv_empty_view));
        mFilesListView.setOnItemClickListener(this);

        return view;

    }

    public void l(String message){
        Log.v(getClass().getSimpleName(),message);
    }

    @Override
    public void onStart() {
        super.onStart();
        l("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        l("onResume");
        // Rescanning on each resume picks up files written or removed while the fragment was
        // hidden.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        l("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        l("onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refresh() {
        l("refresffffffffffffffffff");
        // The scan is skipped while storage is unmounted or write permission is missing, and in
        // that case the list keeps its previous contents.
        if (!Environment.MEDIA_UNMOUNTED.equals(Environment.getExternalStorageState())) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                savedFileArrayList.clear();
                File mainFolder = Environment.getExternalStorageDirectory();
                File myFolder = new File(mainFolder.getPath(), Constants.MY_FOLDER_NAME);
                // mkdir creates only the last folder level, so this relies on the external storage
                // root already existing.
                if (!myFolder.exists()) {
                    myFolder.mkdir();
                }

                File[] allFiles = myFolder.listFiles();

                // An exception in the loop, including one from a null listing, is printed and ends
                // the scan; files added before it stay in the list and are still sorted and shown.
                try {
                    String name;
                    for (File f : allFiles) {
                        name = f.getName();
                        // Only names ending exactly in ".pdf" or ".txt" are kept; other files in
                        // the folder are ignored.
                        if (name.endsWith(".pdf") || name.endsWith(".txt")) {
                            Date date = new Date(f.lastModified());

                            long size = f.length();
                            savedFileArrayList.add(new SavedFile(name, date, size, f.getPath()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sorting runs after the whole scan, so the adapter sees one ordered list on a
                // single notifyDataSetChanged.
                Collections.sort(savedFileArrayList,fileComparator);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void showToast(String message){
        Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void handleOpenClick(final int pos) {
        File file = new File(savedFileArrayList.get(pos).path);
        Uri uri = Uri.fromFile(file);
        // The MIME type comes from the extension alone: "contacts.pdf" gives "pdf" and then
        // "application/pdf", while an unknown extension gives a null type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        // From Lollipop on, the file goes out as a FileProvider content URI with a read grant, so
        // the receiving app can read it without the raw path. The authority must match a
        // FileProvider set up for this package, or getUriForFile throws. Older versions send the
        // plain file URI.
        if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            Uri contentUri = FileProvider.getUriForFile(getActivity(),"com.priviren.arjun.contactstopdftextfile.provider",file);
            Intent openFile = new Intent(Intent.ACTION_VIEW);
            openFile.setDataAndType(contentUri, type);
            openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openFile.putExtra(Intent.EXTRA_TITLE, file.getName());
            // A null resolveActivity means no installed app handles this type, so a toast is shown
            // instead of calling startActivity.
            if(openFile.resolveActivity(getActivity().getPackageManager())!=null){
                startActivity(openFile);
            }
            else{
                showToast("No app available for opening this file");
            }
        }
        else {
            Intent openFile = new Intent(Intent.ACTION_VIEW);
            openFile.setDataAndType(Uri.fromFile(file), type);
            openFile.putExtra(Intent.EXTRA_TITLE, file.getName());
            if(openFile.resolveActivity(getActivity().getPackageManager())!=null){
                startActivity(openFile);
            }
            else{
                showToast("No app available for opening this file");
            }

        }
    }

    /**
     * Builds the same kind of content URI as handleOpenClick, through the same provider authority.
     */
    private Uri getContentUriForFileAtPos(int pos){
        File f = new File(savedFileArrayList.get(pos).path);
        return FileProvider.getUriForFile(getActivity(),"com.priviren.arjun.contactstopdftextfile.provider",f);
    }


    @Override
    public void handleOptionsClick(final int pos, final View view) {
        // The menu is anchored to the tapped options button, and pos is captured when the menu
        // opens.
        PopupMenu popupMenu = new PopupMenu(getActivity(),view);
        popupMenu.inflate(R.menu.list_item_options_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.it_open:
                        handleOpenClick(pos);
                        return true;

                    case R.id.it_send:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        Uri uri = getContentUriForFileAtPos(pos);
                        // The type is taken from the content resolver, which for a FileProvider
                        // URI is derived from the file's extension.
                        intent.setDataAndType(uri, getContext().getContentResolver().getType(uri));
                        intent.putExtra(Intent.EXTRA_STREAM, getContentUriForFileAtPos(pos));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if(intent.resolveActivity(getContext().getPackageManager())!=null){
                            startActivity(intent);
                        }
                        else{
                            showToast("Cannot find app to send this file");
                        }
                        return true;

                    case R.id.it_file_path:
                        showToast(savedFileArrayList.get(pos).path);
                        return true;

                    case R.id.it_delete:
                        // A file that no longer exists counts as a failed deletion, since
                        // isDeleted stays false.
                        final File f = new File(savedFileArrayList.get(pos).path);
                        boolean isDeleted = false;
                        if(f.exists()){
                            isDeleted =f.delete();
                        }
                        // The row, which is the options button's parent, slides right by 500 px
                        // and fades out over 300 ms before the list is rebuilt.
                        if(isDeleted){
                            ((View)view.getParent()).animate().setInterpolator(new AccelerateDecelerateInterpolator())
                                    .setDuration(300)
                                    .alpha(0)
                                    .translationX(500)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The adapter recycles this row view, so its alpha and
                                            // offset are reset after the refresh; otherwise a
                                            // later row drawn in it would stay invisible.
                                            refresh();
                                            ((View)view.getParent()).setAlpha(1);
                                            ((View)view.getParent()).setTranslationX(0);
                                            // Scanning the deleted path lets the media store drop
                                            // its entry for the file.
                                            MediaScannerConnection.scanFile(getContext(),new String[]{f.getPath()},null,null);
                                        }
                                    })
                                    .start();
                        }
                        else{
                            showToast("File deletion Failed!");
                        }
                        return true;

                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }
}
