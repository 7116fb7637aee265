/*
 * Stand-in for the iText 5 PDF API (AGPL, not usable here): only what SaveFragment calls, handing
 * the work on to OpenPDF (com.lowagie.text), which has the same document model.
 */
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
