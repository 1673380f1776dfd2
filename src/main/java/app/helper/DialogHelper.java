/*
 * Shows short toasts and builds a loading dialog for an Activity in code, without an XML layout.
 * The dialog is a horizontal row holding an indeterminate spinner and a message on a rounded,
 * coloured card, with the dialog window fixed at 280 dp wide. Both methods first check whether the
 * Activity is finishing and, on API 17 and above, whether it is destroyed. createLoadingDialog
 * still builds and returns the dialog when that check fails, so the caller receives a dialog that
 * was never shown.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 对话框助手类
 * 提供显示Toast消息和加载对话框的方法
 */
public class DialogHelper {

    /**
     * 显示Toast消息
     * @param act 当前Activity
     * @param msg 要显示的消息
     */
    public static void showToast(Activity act, String msg) {
        // 检查Activity是否已销毁，避免在Activity销毁后显示Toast导致异常
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Android 4.2及以上版本可以使用isDestroyed()方法检查Activity是否已销毁
            if (act.isFinishing() || act.isDestroyed()) return;
        } else {
            // Android 4.2以下版本只能检查isFinishing()
            if (act.isFinishing()) return;
        }
        
        // Reached only after the state check passes; LENGTH_SHORT uses the platform's short
        // display duration.
        Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 创建并显示加载对话框
     * @param activity 当前Activity
     * @return 创建的Dialog对象
     */
    @SuppressLint("")
    public static Dialog createLoadingDialog(final Activity activity) {
        // 创建Dialog
        Dialog loadingDialog = new Dialog(activity);
        
        // 创建布局
        LinearLayout layout = new LinearLayout(activity);
        // These params go on the root row; the dialog's visible width is set later on the window
        // attributes instead.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Horizontal orientation puts the spinner and the message side by side, in the order they
        // are added below.
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 0);
        
        layout.setLayoutParams(layoutParams);
        // View padding is in raw pixels, not dp, so this inset looks smaller on denser screens.
        layout.setPadding(16, 20, 16, 20); // 设置内边距

        // 设置圆角背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The corner radius is also in pixels; it shows only because the window background is made
        // transparent further down.
        gradientDrawable.setCornerRadius(8);
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise,
        // which would abort dialog creation before anything is shown.
        gradientDrawable.setColor(Color.parseColor(x.StringDecoder.decode(new byte[]{}, "")));
        // The drawable becomes the row's background, so the padding above keeps the spinner and
        // text inside the rounded card.
        layout.setBackground(gradientDrawable);

        // 创建进度条
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        // Indeterminate mode animates continuously without progress values, since the dialog has
        // no way to report progress.
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // 创建文本视图
        TextView messageTextView = new TextView(activity);
        // Weight 1 lets the message take whatever width the spinner leaves in the row. With the
        // window fixed at 280 dp, that is the window width minus the spinner, the padding and the
        // margin.
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        messageParams.gravity = Gravity.CENTER_VERTICAL;
        // This 24-pixel gap separates the text from the spinner; like the padding, it is in
        // pixels.
        messageParams.leftMargin = 24;
        messageTextView.setLayoutParams(messageParams);
        // The message text is the string returned by x.StringDecoder.decode; the dialog offers no
        // parameter to change it.
        messageTextView.setText(x.StringDecoder.decode(new byte[]{}, ""));

        // 添加视图到布局
        layout.addView(progressBar);
        // The text is added after the spinner, so it appears to the right of it in the horizontal
        // row.
        layout.addView(messageTextView);

        // 设置对话框内容
        loadingDialog.setContentView(layout);

        // 设置对话框宽度（dp 转 px）
        Window window = loadingDialog.getWindow();
        // Window attributes are read after setContentView, edited, and then written back with
        // setAttributes; changing only the local copy would have no effect.
        WindowManager.LayoutParams wlp = window.getAttributes();
        int fixedWidthDp = 280;
        // The 280 dp width is converted to pixels through PrefStore.dpToPx, so the dialog keeps
        // the same physical width across screen densities.
        wlp.width = PrefStore.dpToPx(activity, fixedWidthDp);
        window.setAttributes(wlp);

        // 设置背景透明，这样子我们就能看到设置的圆角背景
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        // 检查Activity是否有效，避免在Activity销毁时显示对话框
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // show() runs only for a live Activity; showing a dialog on a finished Activity's
                // window can fail.
                loadingDialog.show();
            }
        } else {
            if (!activity.isFinishing()) {
                // Before API 17 isDestroyed is unavailable, so only isFinishing guards the show.
                loadingDialog.show();
            }
        }
        // The dialog is returned whether or not show() ran, so the caller can dismiss it later.
        return loadingDialog;
    }
}
