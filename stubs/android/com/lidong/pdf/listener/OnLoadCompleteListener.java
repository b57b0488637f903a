/* Stand-in for the PDF library's load listener (see PDFView). */
package com.lidong.pdf.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
