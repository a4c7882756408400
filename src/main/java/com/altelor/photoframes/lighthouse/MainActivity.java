/*
 * Home screen. onCreate decrypts the base URL and the frames endpoint into static fields, creating
 * the static cipher and adManager along the way; GetFramesActivity reads all of these, so this
 * screen must have run first. When online it starts two background tasks that post requests for
 * the ad configuration and for the promoted app list; their results arrive later through
 * listeners. The buttons launch the camera, gallery pickers, album, name editor, privacy dialog
 * and store page. onActivityResult turns a returned image into a file path for
 * PhotoEditorActivity, or caches it in Global for Crop, and back presses go through an exit
 * screen.
 */
package com.altelor.photoframes.lighthouse;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.FrameRecord;
import utils.NetworkChecker;
import utils.StringCipher;

public class MainActivity extends AppCompatActivity {
    /**
     * Hex ciphertext that the cipher turns into baseUrl in onCreate.
     */
    private String encryptedBaseUrl = "79ef2b864f3b8746fe371daf058e33cfc5c4360543d342a736260e5294d36116";
    /**
     * Static; GetFramesActivity and both background tasks prefix their paths with it.
     */
    public static String baseUrl;
    private String cipherKey,cipherIv;
    /**
     * Content Uri made before the camera starts; when it is null, onActivityResult saves the
     * returned thumbnail to get one.
     */
    private Uri cameraImageUri;
    public static String framesUrl;
    public static StringCipher cipher;
    /**
     * Used as the ad configuration record; AdsConfigTask replaces it with a record that the
     * response listener fills later.
     */
    FrameRecord adsConfig = new FrameRecord();
    LinearLayout adLayout;
    public static String appsUrl;
    /**
     * AppListTask replaces it with a list that is filled only when the response arrives.
     */
    public static ArrayList<AppItem> appList = new ArrayList<>();
    private NetworkChecker networkChecker = null;
    private Global globalApp;
    /**
     * Static, so GetFramesActivity can show its banner through the same manager.
     */
    public static AdManager adManager;
    private Uri pickedImageUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            networkChecker = new NetworkChecker(this);
            setContentView(R.layout.activity_home);
            adLayout  = (LinearLayout) findViewById(R.id.llAd);
            // Created before any configuration arrives; init is called only from the loadAdsConfig
            // callbacks.
            adManager = new AdManager(this.getApplicationContext(),this);
            // Key and IV used to decrypt the service endpoints
            cipherKey = "YOUR_KEY_16CHARS";
            cipherIv = "YOUR_IV_16_CHARS";
            AndroidNetworking.initialize(getApplicationContext());
            // The IV is passed first and the key second.
            cipher = new StringCipher(cipherIv,cipherKey);
            baseUrl = new String(cipher.decrypt(encryptedBaseUrl));
            baseUrl = baseUrl.trim();
            // The endpoint resource is stored encrypted too and is decrypted with the same cipher.
            String encoded_frames = new String(cipher.decrypt(getResources().getString(R.string.lsr_frm)));
            framesUrl = baseUrl+encoded_frames.trim();
            if(networkChecker.isNetworkAvailable()) {
                // Without network neither task runs, so adManager.init is not reached from here.
                new AdsConfigTask().execute();
                new AppListTask().execute();
            }
            final MainActivity activity  = MainActivity.this;
            findViewById(R.id.imgCamera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Inserting an empty row gives a Uri that the camera can write the
                        // full-size image into; request code 1.
                        cameraImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (cameraImageUri != null) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        }
                        activity.startActivityForResult(intent, 1);
                    } catch (Exception ex){
                        ex.printStackTrace();
                        Toast.makeText(activity, R.string.camera_failed, Toast.LENGTH_LONG).show();
                    }

                }
            });
            findViewById(R.id.imgAlbum).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        Intent intent = new Intent(activity.getApplicationContext(), ViewAlbumActivity.class);
                        // choice 1 together with the app's save folder from Global.
                        intent.putExtra("choice", 1);
                        intent.putExtra("path", Global.appFilePath);
                        activity.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            findViewById(R.id.imgGallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 leads to PhotoEditorActivity with index_photo 1.
                    activity.startActivityForResult(photoPickerIntent,2);
                }
            });
            findViewById(R.id.imgNamePhoto).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   Intent intent = new Intent(activity.getApplicationContext(), NameEditorActivity.class);
                   activity.startActivity(intent);
               }
            });
            findViewById(R.id.imgCutPhoto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 3 leads to Crop through the bitmap cached in Global.
                    activity.startActivityForResult(photoPickerIntent,3);
                }
            });
            findViewById(R.id.imgPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View licenseView = LayoutInflater.from(activity).inflate(R.layout.privacy_policy, null);
                    TextView txtHTML = (TextView) licenseView.findViewById(R.id.txtHTML);
                    txtHTML.setText(Html.fromHtml(getResources().getString(R.string.licesense_one)));
                    txtHTML.setMovementMethod(LinkMovementMethod.getInstance());

                    AlertDialog.Builder adBuilder = new AlertDialog.Builder(activity);
                    adBuilder.setTitle("Privacy Policy");
                    adBuilder.setView(licenseView);
                    adBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    adBuilder.create().show();

                }
            });
            findViewById(R.id.imgRateUs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Tries the store app's market scheme first; if no app handles it,
                        // ActivityNotFoundException falls back to the web page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException anfe) {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, and any exception inside is caught and dropped, so a
        // failure just returns to this screen.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 1) {
                    if (cameraImageUri == null) {
                        // Without EXTRA_OUTPUT the camera returns only a small bitmap in the
                        // "data" extra, so it is saved to MediaStore to get a Uri.
                        Bitmap photo = (Bitmap) data.getExtras().get("data");
                        Context inContext = getApplicationContext();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), photo, "Title", null);
                        cameraImageUri = Uri.parse(path);
                    }
                    // Only the DATA column is read, which gives the file path passed on below.
                    String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(cameraImageUri, projection, null, null, null);
                    c.moveToFirst();
                    String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    c.close();
                    Intent i = new Intent(getApplicationContext(), PhotoEditorActivity.class);
                    i.putExtra("pic", path);
                    // index_photo 0 marks a camera photo and 1 a gallery pick.
                    i.putExtra("index_photo", 0);
                    startActivity(i);
                }
                if (requestCode == 2) {
                    pickedImageUri = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(pickedImageUri, projection, null, null, null);
                    String path;
                    try {
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    } finally {
                        cursor.close();
                    }
                    Intent i = new Intent(getApplicationContext(), PhotoEditorActivity.class);
                    i.putExtra("pic", path);
                    i.putExtra("index_photo", 1);
                    startActivity(i);
                }
                if (requestCode == 3) {
                    pickedImageUri = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(pickedImageUri, projection, null, null, null);
                    String path;
                    try {
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    } finally {
                        cursor.close();
                    }
                    // Crop is started with no extras, so it has to read the decoded bitmap from
                    // Global.
                    Bitmap myBitmap = BitmapFactory.decodeFile(path);
                    globalApp = (Global)getApplicationContext();
                    globalApp.setCachedBitmap(myBitmap);
                    startActivity(new Intent(this,Crop.class));
                }
                if(requestCode == 5){
                    // The exit screen returns "11" when the user confirms leaving
                    String code = data.getStringExtra("code");
                    // If the extra is missing, getStringExtra gives null, equals throws, the outer
                    // catch drops it and the app stays open.
                    if(code.equals("11")){
                        finish();
                    }
                }
            } catch (Exception e) { }
        }
    }
    /**
     * Builds the ads endpoint from baseUrl on a worker thread and posts the request; the
     * configuration is applied when the response or error arrives.
     */
    final class AdsConfigTask extends AsyncTask{
        private MainActivity activity;
        private AdsConfigTask(){
            this.activity = MainActivity.this;
        }
        protected Object doInBackground(Object[] objects) {
            return fetchAdsConfig();
        }
        private Void fetchAdsConfig(){
            try{
                String ads_encoded = new String(cipher.decrypt(activity.getResources().getString(R.string.ads)));
                String new_url = baseUrl+ads_encoded.trim();
                // loadAdsConfig returns at once with an empty record that its listener fills in
                // later.
                adsConfig = activity.loadAdsConfig(new_url);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

    }
    final class AppListTask extends AsyncTask{
        private MainActivity activity;
        private AppListTask(){
            this.activity = MainActivity.this;
        }
        protected Object doInBackground(Object[] objects) {
            return fetchApps();
        }
        private Void fetchApps(){
            try{
                String apps_encoded = new String(cipher.decrypt(activity.getResources().getString(R.string.lsr)));
                appsUrl = baseUrl+apps_encoded.trim();
                appsUrl = appsUrl.trim();
                // Asks for "6" apps; the list returned here is filled only when the response
                // arrives.
                appList = activity.loadAppList("6",appsUrl);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

  /**
   * Posts the request and returns the list right away, still empty; the listener adds items when
   * the response comes, and on error it stays empty.
   */
  final ArrayList<AppItem> loadAppList(String no_apps,String url){
        final ArrayList<AppItem> items = new ArrayList<>();
        try {
            AndroidNetworking.post(url.trim())
                    .addBodyParameter("no_apps", no_apps)
                    .addBodyParameter("app_package", getPackageName())
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response != null) {
                                    if (response.getInt("success") == 1) {
                                        JSONArray result = response.getJSONArray("result");
                                        // An item missing a key throws JSONException and stops the
                                        // loop, keeping the items added before it.
                                        if (result != null && result.length()!=0){
                                            for (int i = 0; i < result.length(); i++) {
                                                JSONObject rawItem = result.getJSONObject(i);
                                                AppItem item = new AppItem();
                                                item.name = rawItem.getString("app_name");
                                                item.icon = rawItem.getString("app_image");
                                                item.link = rawItem.getString("app_url");
                                                items.add(item);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException je) {
                                je.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }catch (Exception  e){
            e.printStackTrace();
        }
        return items;
    }
    /**
     * Returns the record at once; the listener fills it, then calls adManager.init and shows the
     * banner.
     */
    final FrameRecord loadAdsConfig(String url){
        final FrameRecord config = new FrameRecord();
        try {
            final MainActivity activity = MainActivity.this;
            AndroidNetworking.post(url.trim())
                    .addBodyParameter("app_package", getPackageName())
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response != null) {
                                    if (response.getInt("success") == 1) {
                                        JSONObject result = response.getJSONObject("result");
                                        int result_ads = result.getInt("active_ads");
                                        config.setType(result_ads);
                                        // AdMob ids are read only when active_ads is 1; the other
                                        // keys are always read, so a missing one throws before
                                        // init runs.
                                        if(result_ads == 1){
                                            config.setLocalPath(result.getString("admob_app_id"));
                                            config.setTitle(result.getString("admob_banner"));
                                            config.setFileName(result.getString("admob_inter"));
                                        }
                                        config.setUrl(result.getString("startapp_pub_id"));
                                        config.setThumbnailUrl(result.getString("startapp_app_id"));
                                        config.setFavorite(result.getBoolean("return_ads"));
                                        config.setDownloaded(result.getBoolean("auto_inter"));
                                        config.setHidden(result.getBoolean("splash_ads"));
                                        // Only reached when success is 1; another success value
                                        // calls neither init nor showBanner.
                                        adManager.init(config);
                                        adManager.showBanner(activity.adLayout);
                                    }
                                }
                            } catch (JSONException je) {
                                je.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            // Falls back to the default configuration
                            adManager.init(config);
                            adManager.showBanner(activity.adLayout);
                        }
                    });
        }catch (Exception  e){
            e.printStackTrace();
        }
        return config;
    }
    @Override
    public void onBackPressed() {
        // Back opens ExitAppActivity with request code 5 instead of finishing; onActivityResult
        // finishes only when it returns code "11".
        startActivityForResult(new Intent(this,ExitAppActivity.class), 5);
    }
}
