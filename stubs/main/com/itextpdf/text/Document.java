/*
 * Stand-in for the iText 5 PDF API (AGPL, not usable here): only what SaveFragment calls, handing
 * the work on to OpenPDF (com.lowagie.text), which has the same document model.
 */
package com.itextpdf.text;

public class Document {
    public final com.lowagie.text.Document document = new com.lowagie.text.Document();

    public boolean setPageSize(com.lowagie.text.Rectangle pageSize) {
        return document.setPageSize(pageSize);
    }

    public void open() {
        document.open();
    }

    public boolean add(com.lowagie.text.Element element) throws DocumentException {
        try {
            return document.add(element);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void close() {
        document.close();
    }
}
