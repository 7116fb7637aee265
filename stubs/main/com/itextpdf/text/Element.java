/*
 * Stand-in for the iText 5 PDF API (AGPL, not usable here): only what SaveFragment calls, handing
 * the work on to OpenPDF (com.lowagie.text), which has the same document model.
 */
package com.itextpdf.text;

public interface Element extends com.lowagie.text.Element {
}
