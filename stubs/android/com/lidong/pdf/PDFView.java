/*
 * Stand-in for the PDF rendering library's view (a renderer, not rebuilt here): it opens the PDF
 * file, counts its pages and reports them to the listeners, and shows the file's name and page
 * count instead of drawing the pages.
 */
package com.lidong.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens path (absolute, or under dir) and reports its page count. */
    public void fileFromLocalStorage(OnPageChangeListener pageListener, OnLoadCompleteListener loadListener,
                                     OnDrawListener drawListener, String path, String dir) {
        File file = new File(path).isFile() ? new File(path) : new File(dir, path);
        int pages = 0;
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            in.close();
            Matcher matcher = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
            while (matcher.find()) {
                pages++;
            }
        } catch (IOException e) {
            setText("无法打开 " + file.getName());
            return;
        }
        setText(file.getName() + "（共" + pages + "页）");
        // Reported before this returns, and drawListener is never called, unlike the library,
        // which loads in the background and calls it as pages are drawn.
        loadListener.loadComplete(pages);
        if (pages > 0) {
            pageListener.onPageChanged(1, pages);
        }
    }
}
