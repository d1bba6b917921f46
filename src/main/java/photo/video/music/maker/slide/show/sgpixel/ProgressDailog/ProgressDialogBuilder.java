/*
 * Builds a title-less dialog in code with a hidden spinner and a text line side by side. Callers
 * create it through create, then set the message, show the spinner through setProgressStyle and
 * set the window dim.
 */
package photo.video.music.maker.slide.show.sgpixel.ProgressDailog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, built in code.
 */
public class ProgressDialogBuilder extends Dialog {
    public enum ProgressStyle { SPIN_DETERMINATE }

    private final ProgressBar spinner;
    private final TextView message;

    private ProgressDialogBuilder(Context context) {
        super(context);
        // The title feature has to be requested before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 24 dp in pixels: at density 2.0 that is 48 px of padding around the row and between the
        // spinner and the text.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        spinner = new ProgressBar(context);
        spinner.setVisibility(View.GONE);
        message = new TextView(context);
        message.setPadding(pad, 0, 0, 0);
        layout.addView(spinner);
        layout.addView(message);
        setContentView(layout);
    }

    public static ProgressDialogBuilder create(Context context) {
        return new ProgressDialogBuilder(context);
    }

    /**
     * The only style is the spinner; without a style only the message shows.
     */
    public void setProgressStyle(ProgressStyle style) {
        spinner.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setDimAmount(float amount) {
        getWindow().setDimAmount(amount);
    }
}
