/*
 * Holds the name of the folder on external storage where the app's files are listed.
 */
package com.priviren.arjun.contactstopdftextfile;

public class Constants {
    static public final String MY_FOLDER_NAME = "Contacts to Pdf & text";
    static public final  String BACKUP_FOLDER_NAME = "Backup";

}
