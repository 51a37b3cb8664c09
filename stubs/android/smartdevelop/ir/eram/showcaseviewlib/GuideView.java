// Stand-in for the GuideView showcase library: it is not served by the repositories available here.
// A small first-run overlay: dims the screen, shows a title and message below a target view, dismisses on touch.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {

    public enum DismissType { outside, anywhere, targetView }

    public interface GuideListener {
        void onDismiss(View view);
    }

    private String title;
    private String contentText;
    private View targetView;
    private Typeface titleTypeface;
    private Typeface contentTypeface;
    private DismissType dismissType = DismissType.anywhere;
    private GuideListener listener;

    private GuideView(Context context) {
        super(context);
    }

    public void show() {
        // The whole screen is dimmed evenly here. The GuideView library instead cuts a highlighted
        // shape around the target and draws a pointer to it.
        setBackgroundColor(0xB0000000);
        setClickable(true);

        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(titleTypeface, Typeface.BOLD);
        box.addView(titleView);

        TextView messageView = new TextView(getContext());
        messageView.setText(contentText);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (contentTypeface != null) {
            messageView.setTypeface(contentTypeface);
        }
        box.addView(messageView);

        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The message box always starts at the target's bottom edge, or at the top when there is
        // no target. The GuideView library places it above or below the target depending on where
        // the target sits.
        boxParams.topMargin = targetBottom();
        addView(box, boxParams);

        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (listener != null) {
            listener.onDismiss(targetView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every dismiss type closes the guide on any touch.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        dismiss();
        return true;
    }

    private int targetBottom() {
        if (targetView == null) {
            return 0;
        }
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int bottom = location[1] + targetView.getHeight();
        return bottom > 0 ? bottom : targetView.getBottom();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final GuideView view;

        public Builder(Context context) {
            view = new GuideView(context);
        }

        public Builder setTitle(String title) {
            view.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            view.contentText = contentText;
            return this;
        }

        public Builder setTargetView(View targetView) {
            view.targetView = targetView;
            return this;
        }

        public Builder setTitleTypeFace(Typeface typeface) {
            view.titleTypeface = typeface;
            return this;
        }

        public Builder setContentTypeFace(Typeface typeface) {
            view.contentTypeface = typeface;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            view.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            view.listener = listener;
            return this;
        }

        public GuideView build() {
            return view;
        }
    }
}
