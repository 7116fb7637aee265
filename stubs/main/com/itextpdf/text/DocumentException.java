/*
 * Stand-in for the iText 5 PDF API (AGPL, not usable here): only what SaveFragment calls, handing
 * the work on to OpenPDF (com.lowagie.text), which has the same document model.
 */
package com.itextpdf.text;

/** Checked, as in iText; OpenPDF's own DocumentException is unchecked and is rethrown as this. */
public class DocumentException extends Exception {
    public DocumentException(Exception cause) {
        super(cause);
    }
}
