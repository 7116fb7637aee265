/*
 * Holds a saved file's name, creation date, byte size and path, and builds a readable size label
 * once at construction; the date is formatted as day/month/year when requested.
 */
package com.priviren.arjun.contactstopdftextfile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SavedFile {

    private String fileName;
    private Date dateCreated;
    private long fileSize;
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private String fileSizeString;
    String path;

    public SavedFile(String fileName, Date dateCreated, long fileSize, String path) {
        this.fileName = fileName;
        this.dateCreated = dateCreated;
        this.fileSize = fileSize;
        // The long byte count is divided before it becomes a float, so the remainder is dropped:
        // 2,500,999 bytes gives 2500, which is over 1000, so the label is 2.5 Mb, while 1000 or
        // less prints as whole Kb.
        float kbs = fileSize / 1000;
        if (kbs > 1000) {
            float mbs = kbs / 1000;
            this.fileSizeString = String.format("%.1f Mb", mbs);
        } else {
            this.fileSizeString = String.format("%.0f Kb", kbs);
        }
        this.path = path;

    }

    public String getFileName() {
        return this.fileName;
    }

    public String getDateCreated() {
        return simpleDateFormat.format(this.dateCreated);
    }

    public String getFileSizeString() {
        return this.fileSizeString;
    }

    public long getFileSizeBytes() {
        return this.fileSize;
    }

    public long getDateCreatedMillis(){
        return (this.dateCreated.getTime());
    }


}
