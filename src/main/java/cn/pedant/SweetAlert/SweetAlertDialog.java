package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert with a title, an optional content line and one confirm button. Without a listener the
 * confirm button closes the dialog; back and (unless turned off) a touch outside cancel it.
 */
public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int WARNING_TYPE = 1;

    private final TextView title;
    private final TextView content;
    private final Button confirm;
    private OnSweetClickListener confirmListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int type) {
        super(context);
        // The title bar has to be dropped before setContentView below, because window features can
        // only be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp in pixels, so 40 px at density 2.0. The content line gets half of it as its top
        // gap and the button gets all of it.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        title = new TextView(context);
        title.setTextSize(20);
        // A warning shows its question in orange.
        title.setTextColor(type == WARNING_TYPE ? 0xffff9800 : 0xff333333);
        root.addView(title);

        content = new TextView(context);
        content.setTextSize(16);
        content.setTextColor(0xff666666);
        content.setPadding(0, pad / 2, 0, 0);
        // Hidden until setContentText is called, so a title-only alert leaves no empty gap under
        // the title.
        content.setVisibility(View.GONE);
        root.addView(content);

        confirm = new Button(context);
        confirm.setText("确定");
        confirm.setTextColor(0xffffffff);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(confirm, lp);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener replaces the default close, so it must call dismiss() itself if the
                // dialog should go.
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // Applied here so the blue button is the default; callers switch it afterwards.
        setConfirmButtonColor(false);
        setContentView(root);
        // As wide as the screen lets it be, so that a title's lines get the height they need.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Every setter returns this, so the calls can be chained before show().
     */
    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    /**
     * Any call makes the line visible, whatever text it is given.
     */
    public SweetAlertDialog setContentText(String text) {
        content.setText(text);
        content.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    // true: red, for notices that something cannot be done (expired camera, no playback);
    // false: the app's blue.
    public SweetAlertDialog setConfirmButtonColor(boolean alert) {
        confirm.setBackgroundColor(alert ? 0xffe53935 : 0xff11c5ff);
        return this;
    }

    // false: a touch outside the dialog does not close it.
    public SweetAlertDialog setTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }
}
