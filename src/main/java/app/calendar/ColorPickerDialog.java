/*
 * Builds a color picker view in which three seek bars set red, green and blue and a preview
 * TextView shows the result. Below it are one row of preset cells and one row of shade cells, one
 * shade cell per preset. Each cell keeps its color as decimal text. A click parses that text and
 * animates the sliders to the color. A preset click also rebuilds the shade row as a
 * black-to-color-to-white gradient, and an overlay over each shade fades the old shade out. The
 * constructor builds the views and the public builder, which has only a cancel button; getColor
 * reads the chosen color from the sliders.
 */
package app.calendar;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import style_7.calendarcreator_7.R;

/**
 * Color picker dialog with RGB sliders, preset colors and a row of shades
 */
public class ColorPickerDialog implements
        SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    /**
     * RGB values with no alpha; alpha is added only when painting a background. The array's length
     * (13) sets the number of cells in both rows.
     */
    public static final int[] PRESET_COLORS = {
            0xFF0000,
            0xFF8000,
            0xFFFF00,
            0x80FF00,
            0x00FF00,
            0x00FF80,
            0x00FFFF,
            0x0080FF,
            0x0000FF,
            0x8000FF,
            0xFF00FF,
            0xFF0080,
            0x808080,
    };

    public AlertDialog.Builder builder;
    public SeekBar seekBarRed;
    public SeekBar seekBarGreen;
    public SeekBar seekBarBlue;
    public TextView colorText;
    public View dialogView;

    /**
     * Keeps an overlay visible only while its fade runs, so the cell's own new color shows once
     * the fade ends.
     */
    public class SwatchFadeListener implements Animation.AnimationListener {
        public View view;

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Paints a gradient one pixel per shade cell and samples each pixel as that cell's color. The
     * chosen color sits at the middle, black at the left end and white at the right end. Each
     * cell's old value moves to its overlay, which fades out over the new color.
     */
    public void updateSwatches(View dialogView, int color) {
        // Forces full alpha so the gradient's middle stop is opaque; for example, 0x00FF80 becomes
        // 0xFF00FF80.
        int opaqueColor = Color.BLACK | (color & 0x00FFFFFF);
        Bitmap bitmap = Bitmap.createBitmap(PRESET_COLORS.length, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(
                0,
                0,
                bitmap.getWidth(),
                0,
                new int[]{Color.BLACK, opaqueColor, Color.WHITE},
                null,
                Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);

        for (int i = 0; i < PRESET_COLORS.length; i++) {
            int colorGradient = bitmap.getPixel(i, 0);

            // For a gray color the first and the last shade are pure black and white
            if (Color.blue(opaqueColor) == Color.red(opaqueColor) &&
                    Color.blue(opaqueColor) == Color.green(opaqueColor)) {
                if (i == 0) {
                    // Set black
                    colorGradient = Color.BLACK;
                } else if (i == PRESET_COLORS.length - 1) {
                    // Set white
                    colorGradient = Color.WHITE;
                }
            }
            // Shade cells have ids from 1000, their fading overlays from 2000
            TextView textView = (TextView) dialogView.findViewById(1000 + i);
            // Cells start with no text, so the first call treats the previous color as 0, which is
            // fully transparent.
            String colorStr = textView.getText().toString();
            if (colorStr.length() == 0) {
                colorStr = "0";
            }
            // Opaque colors are negative ints, for example "-16777216" for black, which parseInt
            // reads back correctly.
            int previousColor = Integer.parseInt(colorStr);
            textView.setBackgroundColor(colorGradient);
            // Text in the background color keeps the stored value out of sight.
            textView.setTextColor(colorGradient);
            textView.setText("" + colorGradient);

            textView = (TextView) dialogView.findViewById(2000 + i);
            // The overlay paints the old shade above the new one and fades it over 500 ms.
            textView.setBackgroundColor(previousColor);
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setInterpolator(new LinearInterpolator());
            fadeOut.setDuration(500);

            SwatchFadeListener swatchFadeListener = new SwatchFadeListener();
            swatchFadeListener.view = textView;
            fadeOut.setAnimationListener(swatchFadeListener);
            textView.startAnimation(fadeOut);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for animated changes too, so the preview follows animateTo frame by frame.
        colorText.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public ColorPickerDialog(Activity activity, int currentColor, String title) {
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.pref_color, null);

        seekBarRed = (SeekBar) dialogView.findViewById(R.id.seekBarR);
        seekBarGreen = (SeekBar) dialogView.findViewById(R.id.seekBarG);
        seekBarBlue = (SeekBar) dialogView.findViewById(R.id.seekBarB);
        colorText = (TextView) dialogView.findViewById(R.id.textView);
        animateTo(currentColor);
        seekBarRed.setOnSeekBarChangeListener(this);
        seekBarGreen.setOnSeekBarChangeListener(this);
        seekBarBlue.setOnSeekBarChangeListener(this);

        DisplayMetrics metrics = dialogView.getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide portrait screen gives 72-pixel preset cells and 48-pixel
        // shade cells (2 * 72 / 3).
        int cellHeight = Math.min(metrics.widthPixels, metrics.heightPixels) / 15;
        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.preset);
        LinearLayout layoutGradient =
                (LinearLayout) dialogView.findViewById(R.id.gradient);
        // Weight 1 together with width 0 splits each row evenly among the cells.
        LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);
        FrameLayout.LayoutParams frLayPar = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // A 1-pixel left margin leaves a thin gap between cells.
        linLayPar.setMargins(1, 0, 0, 0);
        for (int i = 0; i < PRESET_COLORS.length; i++) {
            // Preset cells have ids below 1000
            TextView textView = new TextView(dialogView.getContext());
            textView.setHeight(cellHeight);
            textView.setWidth(0);
            textView.setBackgroundColor(Color.BLACK | PRESET_COLORS[i]);
            textView.setTextColor(PRESET_COLORS[i]);
            textView.setText("" + PRESET_COLORS[i]);
            // Gives ids 999 down to 987, all below 1000, which is how onClick tells a preset from
            // a shade.
            textView.setId(1000 - i - 1);
            textView.setOnClickListener(this);
            layout.addView(textView, linLayPar);

            FrameLayout fl = new FrameLayout(dialogView.getContext());
            textView = new TextView(dialogView.getContext());
            int shadeHeight = 2 * cellHeight / 3;
            textView.setHeight(shadeHeight);
            textView.setWidth(0);
            // Ids 1000 + i and 2000 + i are the ones updateSwatches looks up; the overlay is added
            // to the FrameLayout second, so it draws on top.
            textView.setId(1000 + i);
            textView.setOnClickListener(this);
            TextView overlayView = new TextView(dialogView.getContext());
            overlayView.setHeight(shadeHeight);
            overlayView.setWidth(0);
            overlayView.setId(2000 + i);
            overlayView.setVisibility(View.INVISIBLE);
            fl.addView(textView, frLayPar);
            fl.addView(overlayView, frLayPar);
            layoutGradient.addView(fl, linLayPar);
        }
        // The shade row first follows the first preset (red), not currentColor.
        updateSwatches(dialogView, PRESET_COLORS[0]);

        builder.setView(dialogView)
                .setTitle(title)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        }
                );

        // The created dialog is discarded; only the configured builder is kept.
        builder.create();
    }

    /**
     * Always fully opaque; each channel is a slider's progress.
     */
    public int getColor() {
        return Color.argb(255,
                seekBarRed.getProgress(),
                seekBarGreen.getProgress(),
                seekBarBlue.getProgress());
    }

    /**
     * Starts three separate 500 ms animators, one per channel, each from that slider's current
     * progress to the channel's target. The alpha of newColor is ignored.
     */
    public void animateTo(int newColor) {
        ValueAnimator valueAnimator =
                ValueAnimator.ofInt(
                        seekBarRed.getProgress(),
                        Color.red(newColor));
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int animatedValue = (int) valueAnimator.getAnimatedValue();
                        seekBarRed.setProgress(animatedValue);
                    }
                });
        valueAnimator.start();
        valueAnimator =
                ValueAnimator.ofInt(
                        seekBarGreen.getProgress(),
                        Color.green(newColor));
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int animatedValue = (int) valueAnimator.getAnimatedValue();
                        seekBarGreen.setProgress(animatedValue);
                    }
                });
        valueAnimator.start();
        valueAnimator =
                ValueAnimator.ofInt(
                        seekBarBlue.getProgress(),
                        Color.blue(newColor));
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int animatedValue = (int) valueAnimator.getAnimatedValue();
                        seekBarBlue.setProgress(animatedValue);
                    }
                });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        TextView textView = (TextView) v;
        String buttonText = textView.getText().toString();
        // Presets hold unsigned RGB text and shades hold signed ARGB text; Color.red, green and
        // blue read both the same way.
        int newColor = Integer.parseInt(buttonText);

        animateTo(newColor);
        // Only a preset rebuilds the shades. Clicking a shade keeps the row, so its neighbouring
        // shades stay available to pick.
        if (v.getId() < 1000) {
            updateSwatches(dialogView, newColor);
        }
    }
}
