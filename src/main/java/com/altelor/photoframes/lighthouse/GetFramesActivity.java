/*
 * Lists downloadable overlays, frames or backgrounds that a remote service returns page by page.
 * onCreate uses the "choice" extra to pick the title, frame_type and package_name, then, if
 * online, asks for the first page with an empty last id. Each response decrypts every frame path,
 * appends the frames to the static frameList and rebinds a FrameAdapter and a load-more listener
 * on the endless view. Reaching the end of the list records the last frame's id and starts
 * FramesLoadTask, which waits on a worker thread and then asks for the next page unless that id
 * was already requested.
 */
package com.altelor.photoframes.lighthouse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.EndlessFramesView;
import utils.FrameAdapter;
import utils.NetworkChecker;

public class GetFramesActivity extends AppCompatActivity {
    private Toolbar toolbar;
    String folderPath;
    EndlessFramesView framesView = null;
    private NetworkChecker networkChecker = null;
    LinearLayout loadingView = null;
    /**
     * Static, so every instance shares it; reset to an empty list in each onCreate and afterwards
     * only appended to by responses.
     */
    public static ArrayList<FrameInfo> frameList = null;
    int frameChoice;
    FramesLoadTask loadTask = null;
    /**
     * Id of the last frame in frameList, set by the load-more listener and read by loadNextPage;
     * empty means the first page.
     */
    String lastFrameId = "";
    /**
     * The last id actually sent for a page, emptied again when that request fails. A new request
     * goes out only when lastFrameId differs from it, ignoring case.
     */
    String requestedFrameId = "";
    /**
     * "0" for overlays and frames, "1" for backgrounds; sent as frame_type.
     */
    private String frameType;
    /**
     * Sent as package_name: a fixed name for overlays, this app's package for frames and
     * backgrounds.
     */
    private String targetPackage;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_get_frames);
            final GetFramesActivity activity = GetFramesActivity.this;
            folderPath = MainActivity.baseUrl+activity.getResources().getString(R.string.folder);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
            getSupportActionBar().setHomeButtonEnabled(true);
            networkChecker = new NetworkChecker(this);
            framesView = (EndlessFramesView) findViewById(R.id.listview);
            loadingView = (LinearLayout) findViewById(R.id.loadingview);
            frameList = new ArrayList<>();
            // choice defaults to 2, the overlay list; a value other than 2, 3 or 4 keeps the
            // default title and leaves frameType and targetPackage null.
            frameChoice = getIntent().getIntExtra("choice",2);
            if(frameChoice==2){
                setTitle(getResources().getString(R.string.get_overlay));
                frameType = "0";
                targetPackage = "myOverlay";
            }else if(frameChoice==3){
                setTitle(getResources().getString(R.string.get_frames));
                frameType = "0";
                targetPackage = getPackageName();
            }else if(frameChoice==4){
                setTitle(getResources().getString(R.string.get_backgrounds));
                frameType = "1";
                targetPackage = getPackageName();
            }
            if(networkChecker.isNetworkAvailable()){
                // lastFrameId is still empty here and requestedFrameId is not set, so the first
                // load-more with a real id differs from requestedFrameId and its request goes out.
                loadFrames(lastFrameId);
                try{
                    findViewById(R.id.llNoInternet).setVisibility(View.GONE);
                }catch (Exception e){}
                LinearLayout adMobLayout  = (LinearLayout) findViewById(R.id.llAd);
                // The banner is only shown when the network check passes.
                MainActivity.adManager.showBanner(adMobLayout);
            }else{
                try{
                    findViewById(R.id.llNoInternet).setVisibility(View.VISIBLE);
                }catch (Exception e){}
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Sends the parameter, not the field, as last_frame_id. The request is asynchronous, so this
     * returns before any frames arrive. A failed request leaves the list as it was, and the next
     * load-more asks for the same page again.
     */
    final void loadFrames(String lastFrameId){
        try{
            final GetFramesActivity activity = GetFramesActivity.this;
            AndroidNetworking.post(MainActivity.framesUrl.trim())
                    .addBodyParameter("package_name",targetPackage)
                    .addBodyParameter("last_frame_id",lastFrameId)
                    .addBodyParameter("frame_type",frameType)
                    .addBodyParameter("pub_name",getResources().getString(R.string.account_name))
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try{
                                if(response != null) {
                                    // A success value other than 1 adds nothing; a missing key
                                    // throws JSONException, which the catch below prints.
                                    if (response.getInt("success") == 1){
                                        JSONArray result = response.getJSONArray("frames");
                                        // An empty page adds nothing and does not rebind, so no
                                        // new load-more listener is set by this response.
                                        if(result !=null && result.length() != 0){
                                            for (int i = 0; i < result.length(); i++) {
                                                JSONObject resultObject = result.getJSONObject(i);
                                                FrameInfo datum = new FrameInfo();
                                                datum.choice = frameChoice;
                                                datum.frameId = resultObject.getString("frame_id");
                                                datum.fileName = resultObject.getString("frame_name");
                                                String frame_path = resultObject.getString("frame_path");
                                                // The frame path arrives encrypted
                                                String decoded = new String(MainActivity.cipher.decrypt(frame_path));
                                                // Example: with folderPath P and a decrypted path
                                                // "x/y.png " the url is P + "x/y.png", because the
                                                // trailing space is trimmed before joining.
                                                datum.fileUrl = folderPath+decoded.trim();
                                                // If a later item throws, the frames already added
                                                // from this page stay in the list.
                                                frameList.add(datum);
                                            }
                                            try{
                                                if (frameList.size()>0){
                                                    // A new adapter over the whole list is built after
                                                    // every non-empty page, and the listener is replaced
                                                    // too, so it always reads the current end of
                                                    // frameList.
                                                    FrameAdapter adapter = new FrameAdapter(activity, frameList,R.layout.list_row_frame_item);
                                                    framesView.showLoadingLayout(R.layout.loading_layout);
                                                    framesView.setFrameAdapter(adapter);
                                                    framesView.setLoadMoreListener(new EndlessFramesView.LoadMoreListener() {
                                                        @Override
                                                        public void onLoadMore() {
                                                            if(frameList.size()>0){
                                                                // The next page starts after the last loaded frame
                                                                FrameInfo frameInfo = frameList.get(frameList.size() - 1);
                                                                // Set on the field, where loadNextPage reads it on
                                                                // the worker thread.
                                                                activity.lastFrameId = frameInfo.frameId;
                                                                try {
                                                                    // An AsyncTask instance can be executed only once,
                                                                    // so each load-more builds a new one.
                                                                    loadTask = new FramesLoadTask();
                                                                    loadTask.execute();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    } );

                                                }
                                            }catch (Exception npe){
                                                npe.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }catch (JSONException je){
                                je.printStackTrace();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            requestedFrameId = "";
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows loadingView before the worker step and hides it afterwards; the worker step only sends
     * the next request, and frames reach the view through the onResponse rebinding.
     */
    final  class FramesLoadTask extends AsyncTask {
        private GetFramesActivity activity;
        private FramesLoadTask() {
            activity = GetFramesActivity.this;
        }
        @Override
        protected Object doInBackground(Object... params) {
            return loadNextPage();
        }
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                loadingView.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        protected void onPostExecute(Object result) {
            // loadNextPage always returns a new empty list, so result2 becomes null below and
            // addFrames(null) is called.
            ArrayList<FrameInfo> result2 = (ArrayList<FrameInfo>) result;
            super.onPostExecute(result2);
            try{
                if(result2 == null || result2.isEmpty())result2=null;
                if(result2!=null){
                    activity.framesView.addFrames(result2);
                }else{
                    activity.framesView.addFrames(null);
                    activity.loadingView.setVisibility(View.GONE);
                }
            }catch (Exception npe){
                npe.printStackTrace();
            } finally {
                // Runs even when addFrames throws, so the loading view is hidden in every case.
                activity.loadingView.setVisibility(View.GONE);
            }
        }
        // Waits, then requests the next page unless that id was already requested
        private ArrayList<FrameInfo> loadNextPage() {
            try {
                Thread.sleep(4000);
                // Example: page 1 ends with id 57, so "57" differs from "" and the request is
                // sent; a second load-more before new frames arrive sees 57 again and skips it,
                // and onError resets requestedFrameId to "" so 57 can be retried.
                if(!lastFrameId.equalsIgnoreCase(requestedFrameId)) {
                    requestedFrameId = lastFrameId;
                    loadFrames(lastFrameId);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The returned list is always empty, whether or not a request was sent or the sleep
            // was interrupted.
            return  new ArrayList<>();
        }
    }

}
