/* Stand-in for the PDF library's page listener (see PDFView). */
package com.lidong.pdf.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
