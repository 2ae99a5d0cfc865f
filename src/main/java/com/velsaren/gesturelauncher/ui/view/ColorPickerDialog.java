/*
 * Lays out a preview swatch above four 0..255 slider rows, each reporting to this dialog. Every
 * slider change rebuilds an ARGB int from the four bars and repaints the swatch; the OK button
 * hands that same value to the listener, if one is set. The hidden alpha row still counts in the
 * picked colour.
 */
package com.velsaren.gesturelauncher.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velsaren.gesturelauncher.R;

/**
 * Dialog with red, green, blue and (optionally) alpha sliders and a preview swatch. OK hands the
 * picked colour to the listener; Cancel hands nothing.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {
    private final ColorPickerPanelView previewView;
    private final SeekBar redBar, greenBar, blueBar, alphaBar;
    private ColorChangedListener listener;

    public ColorPickerDialog(Context context, @ColorInt int color) {
        super(context);
        // 16 dp in pixels; at density 2 that is 32 px of padding, and the swatch below is three
        // times that, 96 px tall.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        previewView = new ColorPickerPanelView(context);
        previewView.setColor(color);
        content.addView(previewView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 3));
        redBar = addSlider(content, "R", Color.red(color));
        greenBar = addSlider(content, "G", Color.green(color));
        blueBar = addSlider(content, "B", Color.blue(color));
        // The alpha row starts hidden; its untouched value keeps the starting alpha.
        alphaBar = addSlider(content, "A", Color.alpha(color));
        setAlphaSliderVisible(false);
        setView(content);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
        // With a null listener Cancel only dismisses the dialog, so onClick runs for OK alone.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    /**
     * Adds a labelled 0..255 slider row to parent and returns its SeekBar.
     */
    private SeekBar addSlider(LinearLayout parent, String label, int value) {
        LinearLayout row = new LinearLayout(getContext());
        TextView labelView = new TextView(getContext());
        labelView.setText(label);
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(255);
        // Progress is set before the listener is attached, so building a row does not call
        // onProgressChanged, which would read bars not yet assigned.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(this);
        row.addView(labelView);
        // Zero width with weight 1 gives the bar all of the row's width left after the label.
        row.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        parent.addView(row);
        return seekBar;
    }

    public void setColorChangedListener(ColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows or hides the alpha slider row.
     */
    public void setAlphaSliderVisible(boolean visible) {
        ((View) alphaBar.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @ColorInt
    private int getPickedColor() {
        // With bars alpha 255, red 255, green 0 and blue 0 the result is opaque red, 0xFFFF0000.
        return Color.argb(alphaBar.getProgress(), redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any bar change, by the user or by code, repaints the preview from all four current
        // values.
        previewView.setColor(getPickedColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a listener, OK just closes the dialog.
        if (listener != null) {
            listener.onColorSelected(getPickedColor());
        }
    }
}
