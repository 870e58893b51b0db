/*
 * Stand-in for the MaterialStyledDialogs library, which no registry serves: a Builder with the
 * calls the app makes, handing on to material-dialogs' MaterialDialog. The dialog shows a coloured
 * header (the icon, or the title with HEADER_WITH_TITLE), the title, the description, the custom
 * view and the buttons; onPositive runs on the positive button.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public final class MaterialStyledDialog {
    private MaterialStyledDialog() {
    }

    public static class Builder {
        private final Context context;
        private CharSequence title = "";
        private CharSequence description = "";
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private Style style = Style.HEADER_WITH_ICON;
        private int icon = 0;
        private int headerColor = Color.DKGRAY;
        private boolean darkerOverlay = false;
        private boolean cancelable = true;
        private View customView;
        private int[] customPadding;
        private MaterialDialog.SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.icon = iconRes;
            return this;
        }

        /** A colour resource. */
        public Builder setHeaderColor(int colorRes) {
            this.headerColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setHeaderColorInt(int color) {
            this.headerColor = color;
            return this;
        }

        public Builder withDarkerOverlay(boolean darker) {
            this.darkerOverlay = darker;
            return this;
        }

        /** Padding in dp around the view. */
        public Builder setCustomView(View view, int left, int top, int right, int bottom) {
            this.customView = view;
            this.customPadding = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNeutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Here show returns material-dialogs' MaterialDialog, while the library's show returns a
         * MaterialStyledDialog.
         */
        public MaterialDialog show() {
            float dp = context.getResources().getDisplayMetrics().density;
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);

            LinearLayout header = new LinearLayout(context);
            header.setGravity(Gravity.CENTER);
            header.setBackgroundColor(headerColor);
            header.setMinimumHeight((int) (64 * dp));
            if (style == Style.HEADER_WITH_TITLE) {
                header.addView(text(title, 20, Color.WHITE));
            } else if (icon != 0) {
                ImageView img = new ImageView(context);
                img.setImageResource(icon);
                header.addView(img);
            }
            body.addView(header);
            if (style == Style.HEADER_WITH_ICON) {
                body.addView(text(title, 20, Color.BLACK));
            }
            body.addView(text(description, 16, Color.DKGRAY));
            if (customView != null) {
                customView.setPadding((int) (customPadding[0] * dp), (int) (customPadding[1] * dp),
                        (int) (customPadding[2] * dp), (int) (customPadding[3] * dp));
                body.addView(customView);
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .customView(body, true)
                    .cancelable(cancelable);
            if (positiveText != null) builder.positiveText(positiveText);
            if (negativeText != null) builder.negativeText(negativeText);
            if (neutralText != null) builder.neutralText(neutralText);
            if (onPositive != null) builder.onPositive(onPositive);
            MaterialDialog dialog = builder.show();
            // Here the darker overlay dims the window behind the dialog to 0.8, while in the
            // library withDarkerOverlay darkens the header image.
            if (darkerOverlay && dialog.getWindow() != null) dialog.getWindow().setDimAmount(0.8f);
            return dialog;
        }

        private TextView text(CharSequence value, int sizeSp, int color) {
            TextView txt = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            txt.setPadding(pad, pad, pad, 0);
            txt.setText(value);
            txt.setTextSize(sizeSp);
            txt.setTextColor(color);
            return txt;
        }
    }
}
