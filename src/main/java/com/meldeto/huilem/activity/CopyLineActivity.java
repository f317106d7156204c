/*
 * Shows a link in a text view and copies it to the system clipboard when the copy button is
 * pressed, confirming with a toast.
 */
package com.meldeto.huilem.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.view.UiUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.copy_link)

public class CopyLineActivity extends BaseActivity {

    @ViewInject(R.id.tv_copy_link)
    TextView tvLink;


    @ViewInject(R.id.bt_copy)
    Button btCopy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        btCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever text the view holds at click time, as plain text through the
                // clipboard service.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvLink.getText().toString());
                UiUtil.showToast("复制成功");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("复制链接");

    }
}
