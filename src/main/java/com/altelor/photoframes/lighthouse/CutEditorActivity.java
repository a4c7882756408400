/*
 * Hosts a photo editor that shows one scaled picture in a ZoomableImageView and layers a frame, an
 * overlay with adjustable transparency, a background, stickers and font-styled text over it. Each
 * toolbar button opens another activity with startActivityForResult, and onActivityResult
 * dispatches on the request code: 1 text, 2 overlay, 3 frame, 4 background, 5 freehand cut, 8
 * sticker. The picture being edited lives in the bitmap field and reaches ZoomableImageView
 * through its static setImage. After each change, editorView is removed from previewLayout and
 * added back so the preview redraws. Saving snapshots galleryLayout to a JPEG and hands the file
 * path to SavePicActivity.
 */
package com.altelor.photoframes.lighthouse;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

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
import java.util.Arrays;
import java.util.Date;

import utils.BitmapUtils;

public class CutEditorActivity extends Activity
{
	private ImageView frameImage;

	/**
	 * The picture being edited: it starts as the cached picture scaled to the screen, and flip and
	 * cut replace it; each new value is pushed to ZoomableImageView.setImage.
	 */
	Bitmap bitmap;

	StickerView stickerView;
	TextSticker textSticker;
	private SeekBar overlayAlphaBar;
	public Typeface typeface;

	BitmapUtils bitmapUtils = null;

	private boolean overlayShown = false;

	String overlayText;

	private String fontName;

	private String[] fontNames;

	LinearLayout overlayTopBar;

	ImageView overlayImage;

	private Global app;

	View editorView;
	FrameLayout previewLayout;
	ViewGroup galleryLayout;

	/**
	 * Background handler for font downloads, created on the first text result and reused for later
	 * ones; onDestroy quits its looper.
	 */
	private Handler fontHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.activity_cutcrop_frames);
			bitmapUtils = new BitmapUtils();
			app = (Global) getApplicationContext();

			// Family names indexed by the typeface position that TextActivity returns, so that
			// position must lie inside this array.
			fontNames = getResources().getStringArray(R.array.family_names);

			// Kept so the anonymous listeners below can start activities with this activity as the
			// context.
			final CutEditorActivity activity = this;

			findViewById(R.id.emoji_smily).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					try
					{
						Intent intent = new Intent(getApplicationContext(), ChooseBackgroundsActivity.class);
						// Asks the picker for sticker images: starting position 1, a count parsed
						// from the noOfSticker string, and the PNG extension; the chosen asset
						// path comes back under request 8.
						intent.putExtra("pos", 1);
						intent.putExtra("total", Integer.parseInt(getResources().getString(R.string.noOfSticker)));
						intent.putExtra("ext", ".png");
						startActivityForResult(intent, 8);

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			findViewById(R.id.overlay).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					try
					{
						Intent i = new Intent(getApplicationContext(), ViewAlbumActivity.class);
						// The choice value matches the request code; the picked file comes back as
						// the FILE_PATH extra and is handled under request 2, as the frame and
						// background pickers are under 3 and 4.
						i.putExtra("choice", 2);
						i.putExtra("path", Global.overlayFolder);
						startActivityForResult(i, 2);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			findViewById(R.id.frame).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					try
					{
						Intent i = new Intent(getApplicationContext(), ViewAlbumActivity.class);
						i.putExtra("choice", 3);
						i.putExtra("path", Global.packageFolder);
						startActivityForResult(i, 3);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			findViewById(R.id.backgrounds).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					try
					{
						Intent i = new Intent(getApplicationContext(), ViewAlbumActivity.class);
						i.putExtra("choice", 4);
						i.putExtra("path", Global.backColorFile);
						startActivityForResult(i, 4);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			galleryLayout = (ViewGroup) findViewById(R.id.galleryImageLayout);

			previewLayout = (FrameLayout) findViewById(R.id.camera_preview1);

			frameImage = (ImageView) findViewById(R.id.imgFrames);

			overlayImage = (ImageView) findViewById(R.id.imgOverlay);
			overlayAlphaBar = (SeekBar) findViewById(R.id.sb_overlay);
			// The listener is attached only afterwards, so this starting value does not itself
			// change the overlay's alpha.
			overlayAlphaBar.setProgress(2);

			overlayTopBar = (LinearLayout) findViewById(R.id.topBar_Overlay);

			findViewById(R.id.ok_overlay).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					overlayTopBar.setVisibility(View.INVISIBLE);
				}
			});

			overlayAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// Maps progress to alpha in tenths with a floor of 0.1: progress 0 or 1 gives
					// 0.1, progress 5 gives 0.5 and progress 10 gives 1.0.
					float alpha = 0.1f;
					if (progress > 1)
					{
						alpha = (float) (progress / 10.0);
					}
					try
					{
						overlayImage.setAlpha(alpha);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			});

			stickerView = (StickerView) findViewById(R.id.sticker_view_new);

			// Each sticker gets delete, zoom and flip handles; the second argument places each
			// handle at a corner of the sticker's frame.
			BitmapStickerIcon deleteIcon = new BitmapStickerIcon(
					ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
			deleteIcon.setIconEvent(new DeleteIconEvent());

			BitmapStickerIcon scaleIcon = new BitmapStickerIcon(
					ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
			scaleIcon.setIconEvent(new ZoomIconEvent());

			BitmapStickerIcon flipIcon = new BitmapStickerIcon(
					ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
			flipIcon.setIconEvent(new FlipHorizontallyEvent());

			stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));

			stickerView.setBackgroundColor(Color.TRANSPARENT);
			stickerView.setLocked(false);
			stickerView.setConstrained(true);

			findViewById(R.id.flip).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					try
					{
						// Flips the whole picture, then hands it to the static image holder and
						// re-attaches editorView so the preview redraws with the flipped pixels.
						bitmap = BitmapUtils.flipBitmap(bitmap);
						ZoomableImageView.setImage(bitmap);
						previewLayout.removeView(editorView);

						previewLayout.addView(editorView);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			// The picture handed over by the previous screen through the application object. It is
			// stretched to the exact display size with filtering off, so its aspect ratio is not
			// kept.
			Bitmap temp = app.getCachedBitmap();

			DisplayMetrics dm = new DisplayMetrics();
			try
			{
				getWindowManager().getDefaultDisplay().getMetrics(dm);
			} catch (Exception e)
			{
			}

			bitmap = Bitmap.createScaledBitmap(temp, dm.widthPixels, dm.heightPixels, false);

			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(bitmap, 0, 0, null);

			// Created once; later edits reach it through the static setImage rather than by
			// building a new view.
			editorView = new ZoomableImageView(this, bitmap);
			previewLayout.addView(editorView);

			findViewById(R.id.text).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					try
					{
						Intent i = new Intent(activity, TextActivity.class);
						startActivityForResult(i, 1);
						// The interstitial is shown right after TextActivity is started.
						MainActivity.adManager.showInterstitial();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			findViewById(R.id.cutImg).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(activity, CutBitmapActivity.class);
					startActivityForResult(i, 5);
				}
			});

			findViewById(R.id.save).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						// Hides the overlay controls and locks the stickers before the layout is
						// captured into a bitmap.
						overlayTopBar.setVisibility(View.GONE);

						overlayShown = false;

						stickerView.setLocked(true);

						Bitmap saveImage = BitmapUtils.getBitmapFromView(galleryLayout);

						FileOutputStream out = null;
						try
						{
							Date date = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

							// The file goes under external storage plus the app_file_path
							// resource. Its name is a year-month-day_hour-minute-second timestamp
							// ending in .jpeg, so two saves within the same second get the same
							// name.
							String sDirectoryPath = Environment.getExternalStorageDirectory()
									+ getResources().getString(R.string.app_file_path);
							String sFileName = sDirectoryPath + "/" + sdf.format(date) + ".jpeg";

							try
							{
								out = new FileOutputStream(sFileName);

								// Quality 100 is the highest JPEG setting. A false return from
								// compress is turned into an IOException, so it reaches the same
								// failure toast as a file that cannot be opened.
								boolean written = saveImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.close();
								if (!written)
								{
									throw new IOException("Not written: " + sFileName);
								}

								File file = new File(sFileName);
								// Asks the media scanner to index the new file so gallery apps can
								// see it.
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								intent.setData(Uri.fromFile(file));
								sendBroadcast(intent);

								Intent i = new Intent(getApplicationContext(), SavePicActivity.class);
								i.putExtra("ImagePath", sFileName);
								startActivity(i);
								// The editor finishes only after the write succeeded; if it fails,
								// the user is told and stays here.
								finish();
							} catch (FileNotFoundException e)
							{
								e.printStackTrace();
								Toast.makeText(CutEditorActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
							} catch (IOException e)
							{
								e.printStackTrace();
								Toast.makeText(CutEditorActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
							}

						} catch (Exception e)
						{
							e.printStackTrace();
						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 1)
			{
				try
				{
					Bundle bundle;
					// Request 1 (text): reads the text, typeface index and colour, then requests
					// the font asynchronously. The sticker itself is added by CutFontCallback
					// once the font arrives.
					overlayText = data.getStringExtra("text");

					bundle = data.getExtras();

					// Typeface index and colour are kept in AppStyle's static fields, which other
					// code can read, and the index also selects the family name.
					AppStyle.style = bundle.getInt("textTypeface");

					fontName = fontNames[AppStyle.style];

					AppStyle.accentColor = data.getExtras().getInt("textColor");

					// The provider query string comes from a LayoutAttributes built on the chosen
					// family name.
					LayoutAttributes attributes = new LayoutAttributes(fontName);
					String query = attributes.getName();

					// Requests the font from the Google Play services font provider, whose signing
					// certificates are listed in the com_google_android_gms_fonts_certs array.
					FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms",
							query, R.array.com_google_android_gms_fonts_certs);

					FontsContractCompat.FontRequestCallback callback = new CutFontCallback(this);

					// A single "fonts" thread is started lazily, so repeated text edits share one
					// looper instead of starting a thread each time.
					if (fontHandler == null)
					{
						HandlerThread handlerThread = new HandlerThread("fonts");
						handlerThread.start();
						fontHandler = new Handler(handlerThread.getLooper());
					}

					FontsContractCompat.requestFont(this, request, callback, fontHandler);

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (requestCode == 2)
			{
				// Decodes the chosen file into the overlay's background. The transparency bar is
				// shown even when the file no longer exists.
				if (data != null)
				{
					try
					{
						String path = data.getStringExtra("FILE_PATH");
						File f = new File(path);
						if (f.exists())
						{
							Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
							BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
							overlayImage.setBackground(drawable);
						}
						findViewById(R.id.topBar_Overlay).setVisibility(View.VISIBLE);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			if (requestCode == 3)
			{
				if (data != null)
				{
					try
					{
						String path = data.getStringExtra("FILE_PATH");
						File f = new File(path);
						if (f.exists())
						{
							Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
							BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
							// The frame picture is set as the background of the frame ImageView
							// that sits in the preview.
							frameImage.setBackground(drawable);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			if (requestCode == 4)
			{
				if (data != null)
				{
					try
					{
						String path = data.getStringExtra("FILE_PATH");
						File f = new File(path);
						if (f.exists())
						{
							Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
							BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
							// The chosen background goes on previewLayout itself, behind
							// editorView.
							previewLayout.setBackground(drawable);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			if (requestCode == 5)
			{
				try
				{
					DisplayMetrics dm = new DisplayMetrics();
					try
					{
						getWindowManager().getDefaultDisplay().getMetrics(dm);
					} catch (Exception e)
					{
					}

					int screenWidth = dm.widthPixels;
					int screenHeight = dm.heightPixels;

					Bitmap screenshot = null;
					Bitmap backgroundBmp = app.getCachedBitmap();

					// A blank screen-sized canvas that uses the cached picture's pixel config, so
					// the cut-out lands on an empty image.
					screenshot = Bitmap.createBitmap(screenWidth, screenHeight, backgroundBmp.getConfig());
					Canvas canvas = new Canvas(screenshot);

					Paint paint = new Paint();
					paint.setAntiAlias(true);

					// Build the cut-out shape from the traced points, then keep only the bitmap inside it
					Path p = new Path();
					// Joins the points traced in CutBitmapView, in order, into one path that
					// starts at the first point.
					for (int i = 0; i < CutBitmapView.points.size(); i++)
					{
						if (i == 0)
						{
							p.moveTo(CutBitmapView.points.get(i).x, CutBitmapView.points.get(i).y);
						} else
						{
							p.lineTo(CutBitmapView.points.get(i).x, CutBitmapView.points.get(i).y);
						}
					}

					// Paint's default style is fill, so this paints the inside of the traced shape
					// and that area becomes the mask.
					canvas.drawPath(p, paint);

					// SRC_IN keeps source pixels only where the destination already has coverage,
					// so the picture survives only inside the shape.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

					// The cached picture is drawn at its own size from the top-left corner. It is
					// not scaled to the screen the way the editor bitmap was in onCreate.
					canvas.drawBitmap(backgroundBmp, 0, 0, paint);

					Matrix m = new Matrix();

					// Copying with an identity matrix gives the new picture being edited, which
					// then replaces the shown image.
					bitmap = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), screenshot.getHeight(),
							m, true);

					ZoomableImageView.setImage(bitmap);

					previewLayout.removeView(editorView);
					previewLayout.addView(editorView);

				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}

			if (requestCode == 8)
			{
				try
				{
					// The path is relative to the app's assets; the stream is closed once the
					// drawable has been built from it.
					String imagePath = data.getStringExtra("imgPath");

					AssetManager assetManager = this.getAssets();
					InputStream is = assetManager.open(imagePath);
					Drawable drawable = Drawable.createFromStream(is, null);
					is.close();
					DrawableSticker drawableSticker = new DrawableSticker(drawable);
					stickerView.addSticker(drawableSticker);

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		final CutEditorActivity activity = this;
		// "Save" writes the image and turns this same dialog into a share prompt
		// (CutSaveClickListener). "Exit" finishes without saving.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?")
				.setContentText("Won't be able to recover this file!").setConfirmText("Save")
				.setConfirmClickListener(new CutSaveClickListener(this))
				.setCancelText("Exit").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
				{
					@Override
					public void onClick(SweetAlertDialog sDialog)
					{
						activity.finish();
					}
				}).show();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (fontHandler != null)
		{
			// Quitting the looper lets the font thread end along with the activity.
			fontHandler.getLooper().quit();
		}
	}
}
