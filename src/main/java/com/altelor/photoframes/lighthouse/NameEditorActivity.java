/*
 * Runs an editor where the user layers text and image stickers over a background and saves the
 * result as a JPEG on external storage. Three child screens feed it through onActivityResult:
 * request code 1 returns text, a font index and a color, which become a new TextSticker once its
 * downloadable font arrives; 4 returns a file used as the background; 8 returns an asset path that
 * becomes an image sticker. Font requests, for new text and for gallery picks alike, run on one
 * lazily created handler thread that onDestroy stops. The shared AppStyle fields carry the current
 * font index, color and shader between dialogs, results and callbacks. Saving happens from the
 * save button or the back dialog, and each path broadcasts a media scan before leaving.
 */
package com.altelor.photoframes.lighthouse;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import utils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Listens to the font gallery itself, so a swipe in that gallery restyles the selected text
 * sticker through onItemSelected.
 */
public class NameEditorActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Holds the text returned by the text screen until the font callback, which runs later, builds
     * the sticker from it.
     */
    String textContent;
    /**
     * Last typeface delivered by either font callback; each callback overwrites it before applying
     * it.
     */
    public Typeface typeface;

    private Gallery fontGallery;
    /**
     * Font family name picked by index from fontNames when a text result arrives, then passed
     * through LayoutAttributes to form the font query.
     */
    private String selectedFontName;
    /**
     * Font family names from the family_names array; indexes from the gallery and from the text
     * screen's textTypeface extra both point into it.
     */
    private String[] fontNames;

    boolean isLoading = false;


    StickerView stickerView;
    TextSticker textSticker;
    /**
     * Static, so it is shared by every instance of this activity; each handler reassigns it from
     * the sticker view's current sticker before use.
     */
    static TextSticker selectedTextSticker;
    /**
     * The layout captured into a bitmap on save; what it contains is what ends up in the JPEG.
     */
    ViewGroup galleryImageLayout;
    /**
     * Background holder: starts with the b1.webp asset and is replaced by the picture chosen under
     * request code 4.
     */
    private FrameLayout cameraPreviewLayout;
    LinearLayout mainBarLayout;
    LinearLayout textOptionsLayout;
    LinearLayout fontStyleLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One try covers all setup, so an exception at any step is only logged and every listener
        // after that step stays unattached.
        try {
            setContentView(R.layout.activity_name_photo);

            fontNames = getResources().getStringArray(R.array.family_names);

            findViewById(R.id.emoji_smily).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Intent intent = new Intent(getApplicationContext(), ChooseBackgroundsActivity.class);
                        intent.putExtra("pos", 1);
                        // The sticker count comes from a string resource parsed as an int; a
                        // non-numeric value throws here, the catch logs it and no screen opens.
                        int stickerCount = Integer.parseInt(getResources().getString(R.string.noOfSticker));
                        intent.putExtra("total", stickerCount);
                        String inExtension = ".png";
                        intent.putExtra("ext", inExtension);
                        // Request code 8; the chosen asset path comes back in onActivityResult
                        // under imgPath.
                        startActivityForResult(intent, 8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.backgrounds).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String path = Global.backColorFile;
                        final Intent i = new Intent(getApplicationContext(), ViewAlbumActivity.class);
                        // Choice 4 with Global.backColorFile as path; the result returns under
                        // request code 4 with a FILE_PATH extra.
                        i.putExtra("choice", 4);
                        i.putExtra("path", path);
                        startActivityForResult(i, 4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            galleryImageLayout = (ViewGroup) findViewById(R.id.galleryImageLayout);

            cameraPreviewLayout = (FrameLayout) findViewById(R.id.camera_preview1);

            // Opened from the assets folder; if it is missing, the IOException jumps to the outer
            // catch and the rest of onCreate is skipped.
            InputStream stream = getAssets().open("b1.webp");
            Drawable d = Drawable.createFromStream(stream, null);
            stream.close();
            cameraPreviewLayout.setBackground(d);

            stickerView = (StickerView) findViewById(R.id.sticker_view_new);
            BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(NameEditorActivity.this, R.drawable.sticker_ic_close_white_18dp),
                    0);
            deleteIcon.setIconEvent(new DeleteIconEvent());

            BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(NameEditorActivity.this, R.drawable.sticker_ic_scale_white_18dp),
                    3);
            zoomIcon.setIconEvent(new ZoomIconEvent());

            BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(NameEditorActivity.this, R.drawable.sticker_ic_flip_white_18dp),
                    1);
            flipIcon.setIconEvent(new FlipHorizontallyEvent());

            // Icons drawn around the selected sticker: delete, zoom and horizontal flip, each
            // bound to its library event.
            stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));

            stickerView.setBackgroundColor(Color.TRANSPARENT);
            stickerView.setLocked(false);
            stickerView.setConstrained(true);


            mainBarLayout = (LinearLayout) findViewById(R.id.llMainBar);
            textOptionsLayout = (LinearLayout) findViewById(R.id.llTextOptions);
            fontStyleLayout = (LinearLayout) findViewById(R.id.llFontStyle);

            // Only the main bar shows at first; the text button swaps in the text options, and
            // textBack swaps back while also hiding the font style row.
            fontStyleLayout.setVisibility(View.GONE);
            textOptionsLayout.setVisibility(View.GONE);
            mainBarLayout.setVisibility(View.VISIBLE);


            findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        textOptionsLayout.setVisibility(View.VISIBLE);
                        mainBarLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Locking before capture stops editing and keeps the library from drawing
                        // the selection border and icons, so the bitmap holds only the content.
                        stickerView.setLocked(true);
                        Bitmap bitmap = BitmapUtils.getBitmapFromView(galleryImageLayout);


                        Date netDate = new Date();

                        // Names the file by the current time to the second in
                        // year-month-day_hour-minute-second form; two saves in the same second
                        // yield the same path, and the second write replaces the first.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                        String date = sdf.format(netDate);
                        String fileNamePath;
                        // app_file_path is appended directly to the storage root, so it must start
                        // with a separator. The directory is not created here, and if it is
                        // missing the stream fails with FileNotFoundException, which is caught:
                        // the user is told, and the editor stays open.
                        fileNamePath =
                                Environment.getExternalStorageDirectory() + getResources()
                                        .getString(R.string.app_file_path) + "/" + date + ".jpeg";

                        OutputStream fOutputStream = null;
                        File file = null;

                        try {
                            fOutputStream = new FileOutputStream(fileNamePath);
                            // Quality 100 is the maximum; compress returns false when it could not
                            // write, which is turned into an IOException so both failure paths end
                            // in the same toast.
                            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                            fOutputStream.close();
                            if (!written) {
                                throw new IOException("Not written: " + fileNamePath);
                            }
                            file = new File(fileNamePath);


                            // Asks the media scanner to index the new file so gallery apps can see
                            // it.
                            Intent intent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            sendBroadcast(intent);

                            // Hands the saved path to SavePicActivity and finishes, so going back
                            // from there does not return to this editor.
                            Intent intent1 = new Intent(getApplicationContext(), SavePicActivity.class);
                            intent1.putExtra("ImagePath", fileNamePath);
                            startActivity(intent1);
                            finish();

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(NameEditorActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(NameEditorActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            fontNames = getResources().getStringArray(R.array.family_names);

            fontGallery = (Gallery) findViewById(R.id.fontGalley);
            // Gallery items come from the same fontNames array, so any gallery position is a valid
            // index into it.
            fontGallery.setAdapter(new TextListAdapter(this, fontNames));
            fontGallery.setOnItemSelectedListener(this);


            findViewById(R.id.textBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textOptionsLayout.setVisibility(View.GONE);
                    fontStyleLayout.setVisibility(View.GONE);
                    mainBarLayout.setVisibility(View.VISIBLE);
                }
            });


            findViewById(R.id.btnTextAdd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent textEditorIntent = new Intent(getApplicationContext(), TextActivity.class);
                    startActivityForResult(textEditorIntent, 1);

                    // Requests the interstitial through MainActivity's static adManager right
                    // after launching the text screen.
                    MainActivity.adManager.showInterstitial();
                }
            });


            findViewById(R.id.btnTextColor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Color applies only to a text sticker; any other sticker, or no selection,
                    // gets the Select Text toast.
                    if (stickerView.getCurrentSticker() instanceof TextSticker) {
                        selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();

                        final NameEditorActivity activity = NameEditorActivity.this;

                        // Starts from AppStyle.accentColor, the last color chosen here or returned
                        // by the text screen, so the picker reopens where it left off.
                        ColorPickerDialogBuilder
                                .with(activity)
                                .setTitle(activity.getResources().getString(R.string.title_font_color))

                                .initialColor(AppStyle.accentColor)
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setOnColorSelectedListener(new OnColorSelectedListener() {
                                    // Live changes while the wheel moves are ignored; only the OK
                                    // button applies a color.
                                    @Override
                                    public void onColorSelected(int selectedColor) {

                                    }
                                })
                                .setPositiveButton(activity.getResources().getString(R.string.action_ok), new ColorPickerClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                        try {
                                            // Saved back to the shared accent color so the next
                                            // picker opens on it.
                                            AppStyle.accentColor = selectedColor;
                                            // apply the chosen color to the selected text sticker
                                            if (stickerView.getCurrentSticker() instanceof TextSticker) {
                                                selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                                                selectedTextSticker.setTextColor(selectedColor);
                                                // The shader is cleared because a paint with a
                                                // shader ignores its plain color; without this,
                                                // shaded text would not show the new color.
                                                AppStyle.shader = null;
                                                selectedTextSticker.setShader(AppStyle.shader);
                                                // replace and invalidate make the view redraw with
                                                // the updated sticker.
                                                stickerView.replace(selectedTextSticker);
                                                stickerView.invalidate();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton(activity.getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                                    // Cancel only closes the picker; the sticker keeps its old
                                    // color.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .build()
                                .show();
                    } else {
                        Toast.makeText(NameEditorActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            findViewById(R.id.btnFontStyle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the font style row: a second tap hides it, and it opens only while a
                    // text sticker is selected.
                    if (fontStyleLayout.getVisibility() == View.VISIBLE) {
                        fontStyleLayout.setVisibility(View.GONE);
                    } else {
                        if (stickerView.getCurrentSticker() instanceof TextSticker) {
                            selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                            fontStyleLayout.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(NameEditorActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results are handled; a cancelled child screen leaves the editor as it
        // is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    textContent = intent.getStringExtra("text");
                    // getInt returns 0 when textTypeface is absent, so the first font is used; an
                    // index past the end of fontNames throws, the catch logs it and no sticker is
                    // added.
                    AppStyle.style = intent.getExtras().getInt("textTypeface");
                    selectedFontName = fontNames[AppStyle.style];


                    // The returned color becomes the shared accent color, which the new sticker
                    // and the next color picker both use.
                    AppStyle.accentColor = intent.getExtras().getInt("textColor");


                    String query = selectedFontName;
                    LayoutAttributes attributes = new LayoutAttributes(query);
                    query = attributes.getName();

                    // The query is the family name after LayoutAttributes; the certificate array
                    // is what the request matches against the provider package's signing
                    // certificates.
                    FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms",
                            query,
                            R.array.com_google_android_gms_fonts_certs);
                    FontsContractCompat.FontRequestCallback requestCallback = new FontsContractCompat.FontRequestCallback() {

                        @Override
                        public void onTypefaceRetrieved(Typeface typefaceLoaded) {
                            // The sticker is built only here, once the font arrives; if the
                            // request fails, the text is never added and only a toast appears.
                            typeface = typefaceLoaded;
                            textSticker = new TextSticker(NameEditorActivity.this);
                            // A transparent drawable gives the text sticker its bounds; resizeText
                            // then fits the text into them before the sticker is added.
                            textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                            textSticker.setText(textContent);
                            textSticker.setTypeface(typeface);
                            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            textSticker.setTextColor(AppStyle.accentColor);
                            textSticker.resizeText();

                            stickerView.addSticker(textSticker);
                        }

                        @Override
                        public void onTypefaceRequestFailed(int reason) {

                            // The failure reason code is formatted into the request_failed string.
                            Toast.makeText(NameEditorActivity.this, getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();


                        }
                    };
                    // The fetch runs on the shared font handler thread rather than on the main
                    // thread.
                    FontsContractCompat.requestFont(NameEditorActivity.this, request, requestCallback,
                            getFontHandler());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (requestCode == 4) {
                // A null intent is skipped; a missing FILE_PATH makes new File throw, which the
                // catch logs, and a path that does not exist leaves the background unchanged.
                if (intent != null)
                    try {
                        String path = intent.getStringExtra("FILE_PATH");
                        File file = new File(path);
                        if (file.exists()) {
                            // Decodes the file at full size and sets it as the background behind
                            // the stickers.
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));
                            cameraPreviewLayout.setBackground(bitmapDrawable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            if (requestCode == 8) {
                try {
                    // imgPath is read as a path inside the assets folder, not the file system.
                    String path = intent.getStringExtra("imgPath");
                    InputStream stream = getAssets().open(path);
                    Drawable d = Drawable.createFromStream(stream, null);
                    stream.close();

                    // Wraps the drawable as a sticker, which gets the same delete, zoom and flip
                    // icons as text.
                    DrawableSticker drawableSticker = new DrawableSticker(d);
                    stickerView.addSticker(drawableSticker);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        try {
            // Font picks act only while a text sticker is selected; with none selected, scrolling
            // the gallery does nothing, not even updating AppStyle.style.
            if (position >= 0) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    // The chosen index becomes the shared font index used for later lookups.
                    AppStyle.style = position;
                    String query = fontNames[AppStyle.style];

                    LayoutAttributes attributes = new LayoutAttributes(query);

                    query = attributes.getName();

                    FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms",
                            query,
                            R.array.com_google_android_gms_fonts_certs);

                    FontsContractCompat.FontRequestCallback requestCallback = new FontsContractCompat.FontRequestCallback() {

                        @Override
                        public void onTypefaceRetrieved(Typeface typefaceLoaded) {
                            typeface = typefaceLoaded;

                            // The selection is checked again because the font arrives later, and
                            // by then the user may have selected another sticker or none; the font
                            // goes to whatever text sticker is current.
                            if (stickerView.getCurrentSticker() instanceof TextSticker) {
                                selectedTextSticker = (TextSticker) stickerView.getCurrentSticker();
                                selectedTextSticker
                                        .setTypeface(typeface);
                                stickerView.replace(selectedTextSticker);
                                stickerView.invalidate();


                            }
                        }


                        @Override
                        public void onTypefaceRequestFailed(int reason) {

                            Toast.makeText(NameEditorActivity.this, getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();

                        }

                    };
                    // we are requesting a downloadable font from the Google
                    // Fonts provider.

                    FontsContractCompat.requestFont(NameEditorActivity.this, request, requestCallback,
                            getFontHandler());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private Handler mFontHandler = null;

    // get the Handler for processing requests for downloadable fonts, creating
    // one if necessary.
    private Handler getFontHandler() {
        // The thread is started on the first request and every later font request reuses it;
        // onDestroy quits its looper.
        if (mFontHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            mFontHandler = new Handler(handlerThread.getLooper());
        }
        return mFontHandler;
    }

    @Override
    public void onBackPressed() {
        final NameEditorActivity nameEditor = NameEditorActivity.this;
        // Back opens a two-step dialog: Save writes the picture and then offers to share it, while
        // Exit closes the editor without saving.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("Won't be able to recover this file!")
                .setConfirmText("Save")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sDialog) {

                        // Captures the layout as it is now; the file name follows the same
                        // time-based pattern as the save button.
                        Bitmap bitmap = BitmapUtils.getBitmapFromView(galleryImageLayout);
                        Date netDate = new Date();

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                        String date = sdf.format(netDate);
                        final String fileNamePath = Environment.getExternalStorageDirectory() + getResources()
                                .getString(R.string.app_file_path) + "/" + date + ".jpeg";

                        OutputStream fOutputStream = null;
                        File file = null;

                        try {
                            // On FileNotFoundException the stream stays null, which the saved
                            // check below turns into a failure toast.
                            fOutputStream = new FileOutputStream(fileNamePath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Only a file that opened and took the whole picture counts as saved;
                        // otherwise the user is told and the dialog stays as it is.
                        boolean saved = fOutputStream != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

                        try {
                            if (fOutputStream != null) {
                                fOutputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed close means the data may be incomplete, so it also counts
                            // as not saved.
                            saved = false;
                        }
                        if (!saved) {
                            Toast.makeText(NameEditorActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
                            return;
                        }

                        file = new File(fileNamePath);

                        // Registers the file with the media scanner, as the save button does.
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        sendBroadcast(intent);

                        // The same dialog is turned into a success dialog instead of opening a new
                        // one, and its buttons now lead to sharing or closing.
                        sDialog.setTitleText("Image Saved")
                                .setContentText("Share Image?")
                                .setConfirmText("Share")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        // Share closes the dialog, opens SavePicActivity with the
                                        // saved path and finishes this editor.
                                        sDialog.cancel();

                                        Intent intent = new Intent(getApplicationContext(), SavePicActivity.class);
                                        intent.putExtra("ImagePath", fileNamePath);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .setCancelText("Not now")
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Not now finishes the editor; the file is already
                                        // written.
                                        finish();
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                })
                .setCancelText("Exit")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Exit finishes without writing anything.
                        nameEditor.finish();
                    }
                })

                .show();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFontHandler != null) {
            // Quitting the looper ends the font thread, and font requests still queued on it are
            // not processed.
            mFontHandler.getLooper().quit();
        }
    }

}
