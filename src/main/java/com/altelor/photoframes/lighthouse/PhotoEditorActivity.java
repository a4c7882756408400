/*
 * Runs the photo-framing editor. It loads the photo named by the pic extra, shows it in a
 * ZoomableImageView inside previewContainer, and layers frames, overlays, backgrounds, stickers
 * and text over it. photoBitmap is the shared working image: flip replaces it and brightness
 * overwrites it through RenderScript. Filters, blur and saturation read it and show their results
 * elsewhere without changing it. Picker screens are started with request codes 1, 2, 3, 4 and 8,
 * and onActivityResult applies what they return. Saving draws the whole photoLayout view, so what
 * is on screen is what gets written.
 */
package com.altelor.photoframes.lighthouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import brightness.BrightnessScript;
import brightness.SaturationFilter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import utils.BitmapUtils;

public class PhotoEditorActivity extends Activity {
    StickerView stickerView;
    SeekBar brightnessSeekBar;
    SeekBar saturationSeekBar;
    /**
     * Last applied brightness slider value. It is put back into the slider each time the bar
     * opens, and cancel and flip reset it to 0.
     */
    public int brightnessProgress;
    /**
     * Last saturation slider value. It starts at 50, which maps to a saturation factor of 1.0.
     */
    public int saturationProgress;
    /**
     * Created on the first text request and reused for later ones; onDestroy quits its looper.
     */
    private Handler fontHandler = null;
    TextSticker textSticker;
    Gallery filterGallery;
    public Typeface typeface;
    String overlayText;
    LinearLayout brightnessBar;
    LinearLayout saturationBar;
    private SeekBar overlaySeekBar;
    LinearLayout overlayBar;
    private String fontFamilyName;
    private String[] familyNames;
    BitmapUtils imageUtils = null;
    File selectedFile;
    /**
     * Working image. It is the source for filters, blur and the saturation snapshot. Flip replaces
     * it, and brightness overwrites it in place.
     */
    Bitmap photoBitmap;
    /**
     * While true, Back only hides the open tool panels. The brightness, saturation and effect
     * buttons set it, and hideControls clears it.
     */
    boolean modified = false;
    /**
     * Result of the last filter-gallery choice. At first it is the same object as photoBitmap.
     */
    Bitmap previewBitmap;
    ImageView overlayImage;
    private ImageView frameImage;
    FrameLayout previewContainer;
    View previewView;
    /**
     * Brightness input: a copy of photoBitmap's pixels taken when brightnessFilter was built.
     * Every slider move filters this copy, not the latest output.
     */
    private Allocation photoAllocation;
    private RenderScript brightnessRenderScript;
    /**
     * Null means the next opening of the brightness bar must rebuild the snapshot and filter; flip
     * sets it back to null.
     */
    private BrightnessScript brightnessFilter;
    private Allocation brightnessOutput;
    private Allocation sourceAllocation;
    /**
     * Three output buffers for saturation, written in turn, so the result on screen is not the one
     * the next pass writes into.
     */
    private Allocation[] stageAllocations;
    /**
     * Blank bitmaps that the stage allocations are created from and copied back into. They are
     * sized like photoBitmap at load.
     */
    private Bitmap[] stageBitmaps;
    private RenderScript saturationRenderScript;
    private SaturationFilter saturationFilter;
    /**
     * Most recent saturation task; each new slider value cancels it before starting another.
     */
    private FilterTask filterTask = null;
    /**
     * Stage slot the next saturation pass writes to. It is advanced modulo 3 after each pass.
     */
    private int stageIndex = 0;
    ViewGroup photoLayout;
    private String photoPath;

    /**
     * Wires every toolbar button, slider and gallery, then loads the photo. Listeners attached
     * before the photo loads only run after onCreate returns, so they can rely on photoBitmap and
     * stageBitmaps. Any exception, including a missing pic extra, is printed and leaves the screen
     * only partly set up.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        try {
            setContentView(R.layout.activity_frames);
            // Captured for the listeners that need a Context for blur and for creating
            // RenderScript contexts.
            final Activity activity = this;
            imageUtils = new BitmapUtils();

            // Font family names, indexed by the style number that TextActivity returns.
            familyNames = getResources().getStringArray(R.array.family_names);

            ////////emoji Click////////////
            findViewById(R.id.emoji_smily).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Request 8: the sticker picker returns an asset path in imgPath, which
                        // onActivityResult turns into a sticker. The noOfSticker string must parse
                        // as an integer, or the picker is not opened.
                        Intent in = new Intent(getApplicationContext(), ChooseBackgroundsActivity.class);
                        in.putExtra("pos", 1);
                        in.putExtra("total", Integer.parseInt(getResources().getString(R.string.noOfSticker)));
                        in.putExtra("ext", ".png");
                        startActivityForResult(in, 8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
////////Overlays////////
            findViewById(R.id.overlay).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {

                        // Request 2 picks an overlay from Global.overlayFolder. The result sets
                        // overlayImage's background and shows the opacity bar.
                        Intent in = new Intent(getApplicationContext(), ViewAlbumActivity.class);
                        in.putExtra("choice", 2);
                        in.putExtra("path", Global.overlayFolder);
                        startActivityForResult(in, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
////////Frames////////
            findViewById(R.id.frame).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Request 3 picks a frame image, and the result becomes frameImage's
                        // background.
                        Intent in = new Intent(getApplicationContext(), ViewAlbumActivity.class);
                        in.putExtra("choice", 3);
                        in.putExtra("path", Global.packageFolder);
                        startActivityForResult(in, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
////////Backgrounds////////
            findViewById(R.id.backgrounds).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Request 4 picks a background. The result replaces previewContainer's
                        // background, the same place the blur result goes.
                        Intent in = new Intent(getApplicationContext(), ViewAlbumActivity.class);
                        in.putExtra("choice", 4);
                        in.putExtra("path", Global.backColorFile);
                        startActivityForResult(in, 4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
////////blur////////
            findViewById(R.id.blurBg).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        filterGallery.setVisibility(View.GONE);
                        brightnessBar.setVisibility(View.INVISIBLE);
                        saturationBar.setVisibility(View.INVISIBLE);
                        // Blurs a 40% copy of the current photoBitmap. As a background drawable it
                        // is stretched over previewContainer and drawn behind the photo view, and
                        // photoBitmap itself is not changed.
                        Bitmap blurredBitmap = blurBitmap(activity, photoBitmap, 0.4f, 7.5f);
                        Drawable d = new BitmapDrawable(getResources(), blurredBitmap);
                        previewContainer.setBackground(d);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            photoLayout = (ViewGroup) findViewById(R.id.galleryImageLayout);
            previewContainer = (FrameLayout) findViewById(R.id.camera_preview1);
            frameImage = (ImageView) findViewById(R.id.imgFrames);
            overlayImage = (ImageView) findViewById(R.id.imgOverlay);
            overlaySeekBar = (SeekBar) findViewById(R.id.sb_overlay);
            // This is set before the listener below is attached, so it only places the thumb and
            // does not change the overlay's alpha.
            overlaySeekBar.setProgress(2);
            overlayBar = (LinearLayout) findViewById(R.id.topBar_Overlay);

            findViewById(R.id.ok_overlay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    overlayBar.setVisibility(View.INVISIBLE);
                }
            });
            overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps progress to alpha in tenths, with a floor of 0.1. For example, 7 gives
                    // 0.7, while 0 and 1 both give 0.1.
                    float alpha;
                    if (progress > 1)
                        alpha = (float) (progress / 10.0);
                    else
                        alpha = 0.1f;

                    try {
                        overlayImage.setAlpha(alpha);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            stickerView = (StickerView) findViewById(R.id.sticker_view_new);

            //designate stickers' attached icons
            BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this
                    , R.drawable.sticker_ic_close_white_18dp), 0);
            deleteIcon.setIconEvent(new DeleteIconEvent());

            BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this
                    , R.drawable.sticker_ic_scale_white_18dp), 3);
            scaleIcon.setIconEvent(new ZoomIconEvent());

            BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this
                    , R.drawable.sticker_ic_flip_white_18dp), 1);
            flipIcon.setIconEvent(new FlipHorizontallyEvent());

            // These three handles are shown on every sticker, including the text stickers that
            // FontCallback adds later.
            stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
            stickerView.setBackgroundColor(Color.TRANSPARENT);
            stickerView.setLocked(false);
            stickerView.setConstrained(true);
            brightnessSeekBar = (SeekBar) findViewById(R.id.sb_bright);
            saturationSeekBar = (SeekBar) findViewById(R.id.sb_saturation);
            // Saturation starts at 50, which the slider listener maps to 2.0 * 50 / 100 = 1.0.
            brightnessProgress = 0;
            saturationProgress = 50;
            brightnessBar = (LinearLayout) findViewById(R.id.topBar_Brightness);
            saturationBar = (LinearLayout) findViewById(R.id.topBar_Saturation);

            findViewById(R.id.ok_bright).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    brightnessBar.setVisibility(View.INVISIBLE);
                }
            });
            findViewById(R.id.cancel_bright).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Resetting to 0 re-runs the script and writes its output back into
                        // photoBitmap. That output is computed from the snapshot taken when the
                        // bar was first opened, or first opened after a flip.
                        brightnessProgress = 0;
                        // setProgress also calls the slider listener when the value changes, which
                        // already reruns the script; the block below runs it once more with 0.
                        brightnessSeekBar.setProgress(brightnessProgress);
                        // With no snapshot yet (the bar was never opened, or a flip just happened)
                        // nothing is rerun, and the bar is only hidden.
                        if (brightnessFilter != null) {
                            brightnessFilter.setBrightness((float) (brightnessProgress / 255.0));
                            refreshPreview();
                            ZoomableImageView.setImage(photoBitmap);
                            previewContainer.removeView(previewView);
                            previewContainer.addView(previewView);
                        }
                        brightnessBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.ok_saturation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saturationBar.setVisibility(View.INVISIBLE);
                }
            });
            findViewById(R.id.cancel_saturation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // setProgress(50) fires the listener if the value changed, which starts a
                        // task. That task is cancelled just below and replaced by one with factor
                        // 2.0 * 50 / 100 = 1.0.
                        saturationSeekBar.setProgress(50);
                        float progress = (float) (2.0 * (saturationSeekBar.getProgress() / 100.0));
                        if (filterTask != null) {
                            filterTask.cancel(false);
                        }
                        filterTask = new FilterTask();
                        filterTask.execute(progress);
                        saturationBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.flip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        filterGallery.setVisibility(View.GONE);
                        brightnessBar.setVisibility(View.INVISIBLE);
                        saturationBar.setVisibility(View.INVISIBLE);
                        // photoBitmap is replaced by the flipped copy. Brightness, filters, blur
                        // and any saturation snapshot taken afterwards all start from the flipped
                        // image, with the brightness so far kept in it and the slider back at 0.
                        photoBitmap = BitmapUtils.flipBitmap(photoBitmap);
                        // Without this, the next slider move would write output computed from the
                        // unflipped snapshot into the flipped photoBitmap.
                        brightnessFilter = null;
                        brightnessProgress = 0;
                        ZoomableImageView.setImage(photoBitmap);
                        previewContainer.removeView(previewView);
                        previewContainer.addView(previewView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.brightness).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        filterGallery.setVisibility(View.GONE);
                        saturationBar.setVisibility(View.INVISIBLE);

                        if (brightnessBar.getVisibility() == View.VISIBLE) {
                            brightnessBar.setVisibility(View.INVISIBLE);
                        } else {
                            brightnessBar.setVisibility(View.VISIBLE);
                            // The first opening, and the first after a flip, builds the
                            // RenderScript allocations from the current photoBitmap. Later openings
                            // keep that snapshot, so slider moves and cancel act on it rather than
                            // compounding on the script's own output.
                            if (brightnessFilter == null) {
                                // The RenderScript context is created once and kept for later
                                // snapshots.
                                if (brightnessRenderScript == null) {
                                    brightnessRenderScript = RenderScript.create(activity);
                                }
                                // The input allocation holds its own copy of photoBitmap's pixels,
                                // which refreshPreview's later writes to photoBitmap do not touch.
                                photoAllocation = Allocation.createFromBitmap
                                        (brightnessRenderScript, photoBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                                // The output has the same type as the input, so refreshPreview can
                                // copy it straight back into photoBitmap.
                                brightnessOutput = Allocation.createTyped(brightnessRenderScript, photoAllocation.getType());
                                brightnessFilter = new BrightnessScript(brightnessRenderScript, getResources(), R.raw.brightness);
                                //set to filter
                                brightnessFilter.setInAllocation(photoAllocation);
                                brightnessFilter.setOutAllocation(brightnessOutput);
                                brightnessFilter.setScript(brightnessFilter);
                            }
                            //get seek bar setup
                            brightnessSeekBar.setProgress(brightnessProgress);
                        }
                        // Even toggling the bar shut marks the editor modified, so the next Back
                        // press only hides controls.
                        modified = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.saturation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        filterGallery.setVisibility(View.GONE);
                        brightnessBar.setVisibility(View.INVISIBLE);

                        if (saturationBar.getVisibility() == View.VISIBLE) {
                            saturationBar.setVisibility(View.INVISIBLE);
                        } else {
                            saturationBar.setVisibility(View.VISIBLE);
                            // Unlike brightness, each opening takes a fresh snapshot of
                            // photoBitmap, so saturation starts from any brightness change or flip
                            // made since.
                            if (saturationRenderScript == null) {
                                saturationRenderScript = RenderScript.create(activity);
                            }
                            sourceAllocation = Allocation.createFromBitmap
                                    (saturationRenderScript, photoBitmap);

                            // Three fresh stage allocations are made on each opening, each created
                            // from one of the stage bitmaps made at load.
                            stageAllocations = new Allocation[3];
                            for (int i = 0; i < 3; i++) {
                                stageAllocations[i] = Allocation.createFromBitmap
                                        (saturationRenderScript, stageBitmaps[i]);
                            }

                            saturationFilter = new SaturationFilter(saturationRenderScript);
                            // Restoring the saved value fires the listener only if it differs from
                            // the slider's position, so reopening at the same value runs no pass.
                            saturationSeekBar.setProgress(saturationProgress);
                        }
                        modified = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The pic extra must hold a readable file path. The photo is decoded subsampled by
            // file size and turned upright from its EXIF orientation.
            final Intent intent = getIntent();
            photoPath = intent.getExtras().getString("pic");
            photoBitmap = loadPhotoBitmap(photoPath);
            // Both fields start as the same object, so with no filter chosen the preview bitmap is
            // photoBitmap itself.
            previewBitmap = photoBitmap;
            // Later updates call the static ZoomableImageView.setImage and then remove and re-add
            // this view, so the container lays it out and draws it again.
            previewView = new ZoomableImageView(this, photoBitmap);
            previewContainer.addView(previewView);

            //make stage bitmap
            stageBitmaps = new Bitmap[3];
            for (int i = 0; i < 3; i++)
                stageBitmaps[i] = Bitmap.createBitmap(photoBitmap.getWidth(),
                        photoBitmap.getHeight(),
                        photoBitmap.getConfig());
            // With stageIndex at 0, this adds (0 + 1) % 3 = 1, so the first saturation result
            // lands in stage 1, then 2, then 0.
            stageIndex += (stageIndex + 1) % 3;

            brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Moves made before the bar's first opening, or after a flip, are ignored
                    // because no snapshot exists yet.
                    if (brightnessFilter != null) {
                        // Dividing by 255.0 gives the script's brightness value; for example,
                        // progress 51 gives 0.2.
                        brightnessFilter.setBrightness((float) (progress / 255.0));
                        refreshPreview();
                        ZoomableImageView.setImage(photoBitmap);
                        previewContainer.removeView(previewView);
                        previewContainer.addView(previewView);
                        // The saved value only changes while a snapshot exists, so the bar reopens
                        // at the last applied value.
                        brightnessProgress = progress;
                    }


                }
            });

            saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps the slider to a saturation factor of twice its fraction of 100. For
                    // example, 25 gives 0.5 and 50 gives 1.0.
                    float progress2 = (float) (2.0 * (progress / 100.0));
                    // Only the newest value matters. A task still waiting to run is dropped. One
                    // already running finishes, its result is shown, and then the new task's
                    // result replaces it.
                    if (filterTask != null) {
                        filterTask.cancel(false);
                    }
                    filterTask = new FilterTask();
                    filterTask.execute(progress2);
                    saturationProgress = progress;
                }
            });

            // The thumbnails come from a separately decoded small copy, not from photoBitmap, so
            // 31 filtered versions stay cheap.
            Bitmap myBitmap = loadScaledBitmap(photoPath);
            filterGallery = (Gallery) findViewById(R.id.myGallery1);
            ThumbnailAdapter adapter = new ThumbnailAdapter(this, myBitmap);
            // The adapter builds all 31 filtered thumbnails here, on the main thread, before the
            // gallery shows.
            filterGallery.setAdapter(adapter);

            filterGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Filters always start from photoBitmap, so choices replace each other instead
                    // of stacking. A later brightness move or flip redraws photoBitmap on the
                    // preview and so drops the filter.
                    previewBitmap = applyFilter(photoBitmap, position);
                    ZoomableImageView.setImage(previewBitmap);
                    previewContainer.removeView(previewView);
                    previewContainer.addView(previewView);
                    selectedFile = null;
                }
            });
            findViewById(R.id.effect).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        brightnessBar.setVisibility(View.GONE);
                        saturationBar.setVisibility(View.GONE);
                        if (filterGallery.getVisibility() == View.VISIBLE) {
                            filterGallery.setVisibility(View.GONE);
                        } else {
                            filterGallery.setVisibility(View.VISIBLE);
                        }
                        modified = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {
                        filterGallery.setVisibility(View.GONE);
                        brightnessBar.setVisibility(View.GONE);
                        saturationBar.setVisibility(View.GONE);
                        Intent in = new Intent(PhotoEditorActivity.this, TextActivity.class);
                        // Request 1: TextActivity returns text, a style index and a colour, which
                        // onActivityResult turns into a font request.
                        startActivityForResult(in, 1);
                        // Goes through MainActivity's static adManager, which must already be set;
                        // otherwise the exception is printed after the text screen has already
                        // started.
                        MainActivity.adManager.showInterstitial();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Panels are hidden and stickers locked before photoLayout is drawn to a
                        // bitmap; hideControls also clears modified.
                        hideControls();
                        stickerView.setLocked(true);
                        Bitmap bm = BitmapUtils.getBitmapFromView(photoLayout);
                        try {

                            Date now = new Date();
                            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                            // The file is named by the timestamp to the second, so two saves
                            // within one second write the same file. The folder must already
                            // exist, because FileOutputStream does not create directories; if the
                            // file can't be written, the user is told and the editor stays open.
                            String filename = Environment.getExternalStorageDirectory() + getResources().getString(R.string.app_file_path) + "/" + s.format(now) + ".jpeg";
                            FileOutputStream out = new FileOutputStream(filename);
                            // A false return means the bitmap was not encoded. It is turned into
                            // an IOException so it takes the same toast path as an open failure.
                            boolean written = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                            if (!written) {
                                throw new IOException("Not written: " + filename);
                            }
                            File file = new File(filename);

                            // The media-scanner broadcast asks the system to index the new file so
                            // it shows up in gallery apps.
                            Intent mediaScannerIntent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri fileContentUri = Uri.fromFile(file);
                            mediaScannerIntent.setData(fileContentUri);
                            sendBroadcast(mediaScannerIntent);
                            Intent i = new Intent(getApplicationContext(), SavePicActivity.class);
                            i.putExtra("ImagePath", filename);
                            startActivity(i);
                            // The editor closes only after the file is written and SavePicActivity
                            // has been started with its path.
                            finish();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(PhotoEditorActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(PhotoEditorActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a power-of-two sample size from the bounds already in options, doubling while both
     * half-dimensions divided by it stay above 30. For 4000 x 3000, the halves are 2000 and 1500;
     * the size goes 2, 4, 8, 16, 32, 64, and at 64 1500 / 64 = 23, so 64 is returned. Images no
     * larger than 30 on either side keep 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > 30 || width > 30) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Keep halving until both half dimensions drop to 30 pixels or below
            while (halfHeight / inSampleSize > 30 && halfWidth / inSampleSize > 30) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Applies what a picker returned, by request code: 1 text, 2 overlay, 3 frame, 4 background, 8
     * sticker. Any result other than RESULT_OK, such as Back in the picker, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        if (resultCode == RESULT_OK) {

                if (requestCode == 1) {
                    try {
                        overlayText = i.getStringExtra("text");
                        AppStyle.style = i.getExtras().getInt("textTypeface");
                        // The style index must fall within family_names. An index outside it
                        // throws, the exception is printed, and no font is requested.
                        fontFamilyName = familyNames[AppStyle.style];
                        AppStyle.accentColor = i.getExtras().getInt("textColor");
                        LayoutAttributes attributes = new LayoutAttributes(fontFamilyName);
                        String name = attributes.getName();

                        // Build the request for the downloadable font.
                        FontRequest request = new FontRequest("com.google.android.gms.fonts",
                                "com.google.android.gms", name,
                                R.array.com_google_android_gms_fonts_certs);

                        // The callback is used for receiving results from the font requests.
                        FontCallback callback = new FontCallback(this);

                        // Create a thread for carrying out the font requests.
                        if (fontHandler == null) {
                            // The thread is started once and reused for later text requests, and
                            // onDestroy quits its looper.
                            HandlerThread handlerThread = new HandlerThread("fonts");
                            handlerThread.start();
                            fontHandler = new Handler(handlerThread.getLooper());

                        }


                        // FontCallback then either adds the text sticker or shows a toast with the
                        // failure reason.
                        FontsContractCompat.requestFont(this, request, callback,
                                fontHandler);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (requestCode == 2) {
                    if (i != null) {
                        try {
                            String file_path = i.getStringExtra("FILE_PATH");
                            File file = new File(file_path);
                            // A missing file leaves the old overlay in place, but the opacity bar
                            // is still shown.
                            if (file.exists()) {
                                // The chosen file is decoded at full size, with no subsampling.
                                Drawable d = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));
                                overlayImage.setBackground(d);
                            }
                            findViewById(R.id.topBar_Overlay).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (requestCode == 3) {
                    if (i != null) {
                        try {
                            String file_path = i.getStringExtra("FILE_PATH");
                            File file = new File(file_path);
                            if (file.exists()) {
                                Drawable d = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));
                                frameImage.setBackground(d);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (requestCode == 4) {
                    if (i != null) {
                        try {
                            String file_path = i.getStringExtra("FILE_PATH");
                            File file = new File(file_path);
                            if (file.exists()) {
                                Drawable d = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));
                                previewContainer.setBackground(d);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (requestCode == 8) {
                    try {
                        String path = i.getStringExtra("imgPath");
                        // imgPath names an asset packaged in the app, not a file on storage.
                        InputStream stream = getAssets().open(path);
                        Drawable drawable = Drawable.createFromStream(stream, null);
                        stream.close();
                        stickerView.addSticker(new DrawableSticker(drawable));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        super.onActivityResult(requestCode, resultCode, i);
    }

    /**
     * Hides the filter gallery, both adjustment bars and the overlay bar, and clears modified so
     * the next Back press opens the leave dialog. Used before saving and by the first Back press.
     */
    private void hideControls() {
        findViewById(R.id.myGallery1).setVisibility(View.GONE);
        findViewById(R.id.topBar_Brightness).setVisibility(View.GONE);
        findViewById(R.id.topBar_Saturation).setVisibility(View.GONE);
        overlayBar.setVisibility(View.GONE);
        modified = false;
    }


    /**
     * Decodes the photo with a sample size chosen from its byte length, then returns a copy turned
     * upright by its EXIF orientation.
     */
    private Bitmap loadPhotoBitmap(String path) {
        int n = 1;

        long size = 0;
        File file = new File(path);
        size = folderSize(file);

        // size is now in 10,000-byte units. A 3,000,000-byte file gives 300, which falls in the
        // band above 250 and below 1500 and decodes at a quarter of the width and height. The
        // decoder rounds sample sizes that are not powers of two down, so 12 acts like 8.
        size = size / 10000;
        if (size <= 50)
            n = 1;
        else if (size > 50 && size <= 250)
            n = 2;
        else if (size > 250 && size < 1500)
            n = 4;
        else if (size >= 1500 && size < 3000)
            n = 8;
        else if (size >= 3000 && size <= 4500)
            n = 12;
        else if (size >= 4500)
            n = 16;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = n;
        Bitmap bmp1 = BitmapFactory.decodeFile(path, options);
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any orientation other than the three rotations is copied without rotation.
        int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
        );
        Matrix matrix = new Matrix();
        // Every branch, the default included, builds a new bitmap through the matrix.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                bmp1 = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(), matrix, true);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                bmp1 = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(), matrix, true);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                bmp1 = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(), matrix, true);
                break;
            default:
                matrix.postRotate(0);
                bmp1 = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(), matrix, true);
        }
        return bmp1;
    }

    /**
     * Returns a file's length, or for a directory the summed lengths of every entry below it,
     * walked breadth-first through a queue. A missing path gives 0, and a directory that can't be
     * listed adds nothing. Here it is only called with the photo path.
     */
    private static long folderSize(File file) {
        long length = 0;
        if (file.exists()) {
            if (!file.isDirectory()) {
                length = file.length();
            } else {
                List<File> files = new LinkedList<File>();
                files.add(file);
                while (!files.isEmpty()) {
                    File child = files.remove(0);
                    if (child.exists()) {
                        File[] children = child.listFiles();
                        if (children != null && children.length != 0) {
                            for (File f : children) {
                                length += f.length();
                                if (f.isDirectory()) {
                                    files.add(f);
                                }
                            }
                        }
                    }
                }
            }
        }
        return length;
    }

    /**
     * Decodes a small copy for the filter thumbnails. A bounds-only pass fills outWidth and
     * outHeight, calculateInSampleSize turns them into a sample size, and a second pass decodes
     * the pixels. The copy is then rotated by its EXIF orientation; any orientation other than 90,
     * 180 or 270 keeps an identity matrix.
     */
    private static Bitmap loadScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile returns no pixels and only fills in the size fields.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize

        options.inSampleSize = calculateInSampleSize(options, 30, 30);

        options.inDither = false;

        options.inPurgeable = true;

        options.inInputShareable = true;

        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(path, options);
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            Bitmap rotatedBitmap = null;
            Matrix matrix = new Matrix();
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap = rotatedBitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * When modified is set, Back only closes the tool panels. The next Back shows a warning dialog
     * whose Save runs SaveClickListener and whose Exit finishes the editor.
     */
    @Override
    public void onBackPressed() {
        if (modified) {
            hideControls();
        } else {
            final Activity activity = this;

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new SaveClickListener(this))
                    .setCancelText("Exit")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            activity.finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Quits the font thread's looper, which ends that HandlerThread. The handler only exists if
     * text was requested.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fontHandler != null) {
            fontHandler.getLooper().quit();
        }
    }


    /**
     * Returns a filtered bitmap for a gallery position. Position 0, and any position above 30,
     * returns the input object unchanged. Position 2 makes a grayscale copy, and the rest tint the
     * image with a fixed colour through applyColorOverlay. The thumbnail adapter builds positions
     * 0 to 30 in the same order, so a thumbnail's position selects the matching case here.
     */
    public final Bitmap applyFilter(Bitmap mBitmap, int i) {
        switch (i) {
            case 0:

                break;

            case 1: {
                int toReach = Color.rgb(213, 216, 220);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 2: {
                // Saturation 0 maps every pixel to gray. The copy is mutable, so it can be drawn
                // onto itself through the filter.
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);


                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Paint paint = new Paint();
                paint.setColorFilter(f);
                Canvas myCanvas = new Canvas(mBitmap);
                myCanvas.drawBitmap(mBitmap, 0, 0, paint);
                break;
            }
            case 3: {
                int toReach = Color.LTGRAY;
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 4: {
                int toReach = Color.rgb(250, 219, 216);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 5: {
                int toReach = Color.rgb(245, 183, 177);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 6: {
                int toReach = Color.rgb(241, 148, 138);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 7: {
                int toReach = Color.rgb(232, 218, 239);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 8: {
                int toReach = Color.rgb(210, 180, 222);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 9: {
                int toReach = Color.rgb(187, 143, 206);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 10: {
                int toReach = Color.rgb(214, 234, 248);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 11: {
                int toReach = Color.rgb(174, 214, 241);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 12: {
                int toReach = Color.rgb(133, 193, 233);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 13: {
                int toReach = Color.rgb(208, 236, 231);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 14: {
                int toReach = Color.rgb(162, 217, 206);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 15: {
                int toReach = Color.rgb(115, 198, 182);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 16: {
                int toReach = Color.rgb(213, 245, 227);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 17: {
                int toReach = Color.rgb(171, 235, 198);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 18: {
                int toReach = Color.rgb(130, 224, 170);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 19: {

                int toReach = Color.rgb(253, 235, 208);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 20: {
                int toReach = Color.rgb(250, 215, 160);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 21: {
                int toReach = Color.rgb(248, 196, 113);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 22: {
                int toReach = Color.rgb(246, 221, 204);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 23: {
                int toReach = Color.rgb(237, 187, 153);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 24: {
                int toReach = Color.rgb(229, 152, 102);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 25: {
                int toReach = Color.rgb(234, 237, 237);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 26: {
                int toReach = Color.rgb(213, 219, 219);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 27: {
                int toReach = Color.rgb(191, 201, 202);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 28: {
                int toReach = Color.rgb(214, 219, 223);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 29: {
                int toReach = Color.rgb(174, 182, 191);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }
            case 30: {
                int toReach = Color.rgb(133, 146, 158);
                mBitmap = applyColorOverlay(mBitmap, toReach);
                break;
            }

        }
        return mBitmap;
    }

    /**
     * Draws a copy of source back onto itself through a LightingColorFilter that scales each
     * channel by the matching channel of color over 255. With rgb(213, 216, 220), a red of 200
     * becomes about 200 * 213 / 255 = 167. The copy is one pixel narrower and shorter than source;
     * for example, 400 x 300 gives 399 x 299.
     */
    private static Bitmap applyColorOverlay(Bitmap source, int color) {

        int w = source.getWidth() - 1;
        int h = source.getHeight() - 1;

        Bitmap overlay = Bitmap.createBitmap(source, 0, 0, w, h);

        Paint tintPaint = new Paint();
        tintPaint.setColorFilter(new LightingColorFilter(color, 1));

        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(overlay, 0f, 0f, tintPaint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return overlay;
    }

    /**
     * Holds the filtered thumbnails, made once in the constructor, and hands them to the Gallery.
     * getItem returns only the position, so the click handler picks the filter by index.
     */
    public final class ThumbnailAdapter extends BaseAdapter {
        private Context context;
        private Bitmap sourceBitmap = null;
        private ArrayList<Bitmap> thumbnails;
        private int backgroundRes;

        public ThumbnailAdapter(Context context, Bitmap sourceBitmap) {
            this.context = context;
            this.sourceBitmap = sourceBitmap;
            this.backgroundRes = R.drawable.box;
            buildThumbnails(this.sourceBitmap);
        }

        @Override
        public final int getCount() {
            return thumbnails.size();
        }

        @Override
        public final Object getItem(int pos) {
            return pos;
        }

        @Override
        public final long getItemId(int id) {
            return id;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new view is made on each call, 180 x 150 pixels with the box background and
            // 5-pixel padding.
            final ImageView imageView = new ImageView(this.context);
            Bitmap bitmap = thumbnails.get(position);

            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(backgroundRes);
            imageView.setLayoutParams(new Gallery.LayoutParams(180, 150));
            imageView.setPadding(5, 5, 5, 5);
            return imageView;
        }

        private void buildThumbnails(Bitmap sourceBitmap) {
            thumbnails = new ArrayList<Bitmap>();
            // The inclusive bound gives 31 thumbnails, one for each applyFilter case from 0 to 30.
            for (int i = 0; i <= 30; i++) {
                Bitmap thumb = applyFilter(sourceBitmap, i);
                thumbnails.add(thumb);
            }
        }
    }

    /**
     * Scales the image by scaleFactor and then blurs it with radius. The blur button passes 0.4 and
     * 7.5: for example, 1000 x 800 becomes 400 x 320, and the result stays at that smaller size. A
     * 7.5-pixel radius on the 40% copy spreads about 19 pixels at full size.
     */
    public static Bitmap blurBitmap(Context ctx, Bitmap bitmap, float scaleFactor /* Set value between 0 and 1 */, float radius /* Set value between 0 and 25 */) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scaleFactor),
                Math.round(bitmap.getHeight() * scaleFactor), false);

        // The same-sized copy serves as the output buffer, so the input and output allocations
        // match.
        Bitmap blurredBitmap = Bitmap.createBitmap(scaledBitmap);

        // A RenderScript context is created and destroyed on every call.
        RenderScript rs = RenderScript.create(ctx);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, blurredBitmap);
        theIntrinsic.setRadius(radius); //set value between 0 and 25
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);

        // The blurred pixels are copied into blurredBitmap before the context is destroyed.
        tmpOut.copyTo(blurredBitmap);
        rs.destroy();

        return blurredBitmap;
    }

    // All the filtering is happening in this class in doInBackground method
    final class FilterTask extends AsyncTask<Float, Void, Integer> {
        /**
         * Set once doInBackground starts a pass. onCancelled uses it to still show a result that
         * finished despite the cancel.
         */
        private boolean executed = false;

        /**
         * After a cancel, AsyncTask calls this instead of onPostExecute. If doInBackground ran,
         * its stage is still shown; if it never ran, nothing changes.
         */
        @Override
        protected final void onCancelled(Integer index) {
            if (executed) {
                updatePreview(index);
            }
        }

        /**
         * Runs one saturation pass on a background thread. It filters sourceAllocation into the
         * current stage, copies that stage to its bitmap and advances stageIndex. It returns the
         * written slot, or -1 if cancelled before starting. Tasks started with execute run one at
         * a time, so passes never overlap on stageIndex.
         */
        @Override
        protected final Integer doInBackground(Float... value) {
            final int index = -1;

            if (!isCancelled()) {
                executed = true; // Tells onCancelled that the filtering has started
                int returnIndex = stageIndex;
                if (saturationFilter != null) {
                    saturationFilter.setSaturation(value[0]);
                    saturationFilter.apply(sourceAllocation, stageAllocations[returnIndex], null);
                    stageAllocations[returnIndex].copyTo(stageBitmaps[returnIndex]);
                    // Advancing modulo 3 cycles 1, 2, 0, 1, so the next pass writes a different
                    // bitmap from the one just returned for display.
                    stageIndex = (stageIndex + 1) % 3;
                }
                return returnIndex;
            }
            return index;
        }

        /**
         * Runs on the main thread with the slot that doInBackground returned.
         */
        @Override
        protected final void onPostExecute(Integer index) {
            updatePreview(index);
        }

        /**
         * Shared by onPostExecute and onCancelled; -1 means no pass ran, so the preview keeps its
         * current image.
         */
        private void updatePreview(Integer index) {
            // This is the final step. Simply displays the correct bitmap to the preview view.
            if (index != -1) {
                ZoomableImageView.setImage(stageBitmaps[index]);
                previewContainer.removeView(previewView);
                previewContainer.addView(previewView);
            }
        }

    }

    /**
     * Runs the brightness script on the snapshot and copies the output over photoBitmap in place,
     * so the same bitmap object carries the new pixels. It does nothing until the brightness bar
     * has built the filter.
     */
    protected final void refreshPreview() {
        if (brightnessFilter != null) {
            brightnessFilter.apply();
            brightnessOutput.copyTo(photoBitmap);
        }
    }
}
