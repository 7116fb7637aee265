package com.priviren.arjun.contactstopdftextfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app as a launcher would, on a device with the contacts of stubs/contacts.csv and both
 * permissions allowed, and writes a picture of the screen. Run by the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void startAndPicture() throws Exception {
        // Read relative to the working directory; each line is name, comma, number.
        for (String line : Files.readAllLines(Paths.get("stubs/contacts.csv"))) {
            // A line without a comma throws; text after a second comma is dropped.
            addContact(line.split(",")[0], line.split(",")[1]);
        }
        grantPermissions();
        start();
        View screen = activity.getWindow().getDecorView();
        // The window has its size only after start(); createBitmap throws on zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + picture.getAbsolutePath());
    }
}
