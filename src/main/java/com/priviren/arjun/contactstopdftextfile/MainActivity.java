/*
 * Hosts the files list and the save screen, and sets up the toolbar and the folder-location menu
 * entry. On creation it asks the media scanner to index the app's folder if write permission is
 * already held. It then requests whichever of READ_CONTACTS and WRITE_EXTERNAL_STORAGE are
 * missing. As the save screen's FragmentListener, it lets that screen start its work once
 * permissions are granted, refresh and read the files list, open a file and check whether the
 * activity is gone.
 */
package com.priviren.arjun.contactstopdftextfile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements SaveFragment.FragmentListener{

    /**
     * Taken from the layout by id in onCreate; openFile and getSavedFileArrayList go through it.
     */
    FilesFragment filesFragment;
    SaveFragment saveFragment;
    /**
     * Set in onDestroy before super and reported through isActivitydestroyed.
     */
    boolean isActivityDestroyed=false;
    /**
     * REQUEST_CODE tags the request made in onCreate; FRAGMENT_REQUEST_CODE mirrors SaveFragment's
     * code so its results can be recognised here.
     */
    private final int REQUEST_CODE=90,FRAGMENT_REQUEST_CODE=SaveFragment.REQUEST_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l("onCreate");
        setContentView(R.layout.activity_main);
        filesFragment = (FilesFragment)getSupportFragmentManager().findFragmentById(R.id.fr_files);
        setUpToolbar();
        // The scan lists the folder, so it runs only when write permission is already held; on a
        // launch without it no scan happens.
        if(ContextCompat.checkSelfPermission(MainActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
            notifyMediaScanner();
        }
        ArrayList<String> permissionNotAvailable = new ArrayList<>();
        if(ContextCompat.checkSelfPermission(MainActivity.this,Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED){
            permissionNotAvailable.add(Manifest.permission.READ_CONTACTS);
        }
        if(ContextCompat.checkSelfPermission(MainActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
            permissionNotAvailable.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // The missing permissions are requested together; if both are already held, nothing is
        // requested.
        if (permissionNotAvailable.size()!=0){
            String[] permissions = new String[permissionNotAvailable.size()];
            for (int i = 0; i <permissionNotAvailable.size() ; i++) {
                permissions[i]=permissionNotAvailable.get(i);
            }
            ActivityCompat.requestPermissions(MainActivity.this,permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        l("onRequestPermissionsResult");

            // Only results carrying the save screen's code are acted on; other results are just
            // logged.
            if (requestCode==FRAGMENT_REQUEST_CODE){
                // Starts at the result count and drops one per grant; zero means every permission
                // was granted. An empty result means the request was cancelled.
                int notGrantedPermissioncount=grantResults.length;

                // Example: results {granted, denied} take the count from 2 to 1, so the process is
                // not started.
                for (int i = 0; i <grantResults.length ; i++) {
                    if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
                        notGrantedPermissioncount--;
                    }
                }
                // Assumes the SaveFragment is the first fragment in the manager's list.
                if (grantResults.length>0 && notGrantedPermissioncount==0){
                    ((SaveFragment)getSupportFragmentManager().getFragments().get(0)).startProcess();
                    l("Thanks for the permission");
                }
                else{
                    l("You need to give us permissions");
                }

        }
    }

    public void notifyMediaScanner(){

        // Both creating and scanning require storage mounted for writing; read-only or absent
        // storage skips them.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File mainFolder = Environment.getExternalStorageDirectory();
            File myFolder = new File(mainFolder.getAbsolutePath(),Constants.MY_FOLDER_NAME);
            // A newly created folder is empty, so nothing is scanned in this branch.
            if(!myFolder.exists()){
                myFolder.mkdirs();
            }
            else{
                File[] files = myFolder.listFiles();
                String[] paths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    paths[i]= files[i].getPath();
                }
                    // Scanning runs asynchronously, and the callback runs once per file, logging
                    // its path and media URI.
                    MediaScannerConnection.scanFile(this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            l("Scanning completed " + path+" uri "+uri);
                        }
                    });
            }
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case R.id.it_folder:
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.SettingsDialogTheme);
                builder.setTitle("Folder location");
                String dialogMessage = "This app stores the pdf and text files in the external storage in a folder named 'Contacts to pdf & text'. You can navigate to this folder when connected to computer, and perform operations - Print pdfs, copy files to another storage";
                builder.setMessage(dialogMessage);
                builder.setPositiveButton("ok", null);
                builder.create().show();

                return true;

            default:
                return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        l("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        l("onResume");
    }

    @Override
    protected void onPause() {
        l("onPause");
        super.onPause();

    }

    @Override
    protected void onStop() {
        l("onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        l("onDestroy");
        isActivityDestroyed=true;
        super.onDestroy();
    }

    public void setUpToolbar(){
        Toolbar toolbar = findViewById(R.id.tb_main);
        setSupportActionBar(toolbar);
    }
    public void l(String message){
        Log.v(getClass().getSimpleName(),message);
    }

    /**
     * Assumes the FilesFragment is second in the fragment manager's list.
     */
    @Override
    public void refreshFilesFragment() {
        ((FilesFragment)getSupportFragmentManager().getFragments().get(1)).refresh();
    }

    @Override
    public boolean isActivitydestroyed() {
        return isActivityDestroyed;
    }

    /**
     * Opens the entry at index 0, which after a refresh is the newest file.
     */
    @Override
    public void openFile(int pos) {
        filesFragment.handleOpenClick(0);
    }

    /**
     * Returns the fragment's own list object, so callers share its live contents.
     */
    @Override
    public ArrayList<SavedFile> getSavedFileArrayList() {
        return filesFragment.savedFileArrayList;
    }
}
