/*
 * Stand-in for the iText 5 PDF API (AGPL, not usable here): only what SaveFragment calls, handing
 * the work on to OpenPDF (com.lowagie.text), which has the same document model.
 */
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {
    public enum FontFamily {
        HELVETICA(com.lowagie.text.Font.HELVETICA);

        final int family;

        FontFamily(int family) {
            this.family = family;
        }
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        super(family.family, size, style, color);
    }
}
