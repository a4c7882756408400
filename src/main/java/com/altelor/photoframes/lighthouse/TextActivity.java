/*
 * Collects text, a font index and a colour. The colour lives in a field that swatch taps update
 * and colorPreview mirrors, and Done packs all three into the result Intent. setResult is called
 * only from Done, so leaving with back gives the caller RESULT_CANCELED and no extras.
 */
package com.altelor.photoframes.lighthouse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Text entry for the editors' text stickers. It returns RESULT_OK with the "text", the index of the
 * chosen font in R.array.family_names as "textTypeface", and the chosen colour as "textColor".
 */
public class TextActivity extends AppCompatActivity {
    private EditText textInput;
    private Spinner fontSpinner;
    private View colorPreview;
    /**
     * Stays black until a swatch is tapped, so pressing Done without a pick returns Color.BLACK.
     */
    private int textColor = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textInput = (EditText) findViewById(R.id.txtInput);
        fontSpinner = (Spinner) findViewById(R.id.spinnerFont);
        colorPreview = findViewById(R.id.colorPreview);
        fontSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.family_names)));

        // Each swatch of the colour row picks its own background colour.
        ViewGroup colors = (ViewGroup) findViewById(R.id.llColors);
        for (int i = 0; i < colors.getChildCount(); i++) {
            colors.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each swatch needs a plain ColorDrawable background. Any other drawable makes
                    // this cast throw ClassCastException.
                    textColor = ((ColorDrawable) view.getBackground()).getColor();
                    colorPreview.setBackgroundColor(textColor);
                }
            });
        }
        colorPreview.setBackgroundColor(textColor);

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                result.putExtra("text", textInput.getText().toString());
                // The spinner's position equals the index in family_names because its adapter was
                // built from that array in order. With nothing selected it is INVALID_POSITION,
                // which is -1.
                result.putExtra("textTypeface", fontSpinner.getSelectedItemPosition());
                result.putExtra("textColor", textColor);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
