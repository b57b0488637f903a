/*
 * Displays a local PDF whose path and title arrive as the string arguments "arg0" and "arg1". On
 * API 23 and above it checks the storage write permission and asks for it if missing. The file is
 * then opened either right away or from onRequestPermissionsResult once the permission is granted.
 * The activity registers itself as the viewer's draw, load and page listener, though those
 * callbacks are empty.
 */
package com.elvitec.pat.msupportworker.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;
import com.elvitec.pat.msupportworker.R;

import modulebase.utils.date.DateUtils;
import modulebase.ui.activity.BaseActivity;

/**
 * 本地保存的pdf文件
 */
public class PdfActivity extends BaseActivity implements OnDrawListener, OnLoadCompleteListener, OnPageChangeListener {

    private PDFView pdfView;
    private String filePath;
    private String fileTitle;
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_varify_file_details22);
        initStatusBar();
        initTitleBar();
        pdfView = findViewById(R.id.pdfView);

        filePath = getStringArg("arg0");
        fileTitle = getStringArg("arg1");
        // With an empty path nothing is loaded and the title is left unset.
        if(!TextUtils.isEmpty(filePath)) {
            // Concatenating with "" turns a null title into the text "null" instead of passing
            // null.
            setBarText(1,""+fileTitle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // 222 serves only as the request code, matched again in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);

                } else {
                    pdfView.fileFromLocalStorage(this, this, this, filePath, DateUtils.getExternalPath());
                }

            } else {
                // Below API 23 permissions are granted at install time, so the file is opened
                // directly.
                pdfView.fileFromLocalStorage(this, this, this, filePath, DateUtils.getExternalPath());
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 222:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pdfView.fileFromLocalStorage(this, this, this, filePath, DateUtils.getExternalPath());
                } else {
                    Toast.makeText(PdfActivity.this,
                            "很遗憾你把读写权限禁用了。请务必开启读写权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes are passed on to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

}
