/*
 * A non-cancelable dialog showing a round progress bar and a message; its views exist only after
 * onCreate, which runs on first show.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;
import com.bralefen.detail.view.RoundProgressBar;

public class ProgressBarDialog extends Dialog {

    private RoundProgressBar progressBar;
    private TextView messageView;

    public ProgressBarDialog(@NonNull Context context) {
        super(context, R.style.vb);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Before first show the bar is null and the value is dropped.
     */
    public void setProgress(int progress){
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setMessage(String message){
        // Requires onCreate to have run, since messageView is null until then.
        messageView.setText(message);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (progressBar != null) {
            // Reset to 0 so the next show starts empty.
            progressBar.setProgress(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o3);
        progressBar = findViewById(R.id.b9);
        messageView = findViewById(R.id.Rx);
    }
}
