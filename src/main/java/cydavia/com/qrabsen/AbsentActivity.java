/*
 * Scans a QR code with the camera and posts one attendance record built from the scanned text, the
 * member id kept in the session and the location extras of the launching intent. onResume
 * registers this activity as the scanner's result handler and starts the camera, and onPause stops
 * it. handleResult runs for each decoded code and uses the check field so that PostAbsent is
 * called at most once. PostAbsent sends the record as JSON through AQuery behind a progress
 * dialog, and its callback picks a dialog or toast by HTTP status code. Only the 200 and 203
 * dialogs lead on to MainActivity.
 */
package cydavia.com.qrabsen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

import cydavia.com.qrabsen.utility.Constant;
import cydavia.com.qrabsen.utility.SessionManager;

/**
 * Implements the scanner's ResultHandler, so the scanner view delivers each decode to handleResult
 * on this activity.
 */
public class AbsentActivity extends Activity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    /**
     * Goes from 0 to 1 after the first qualifying scan is posted; nothing in this class sets it
     * back to 0, so one instance posts at most once.
     */
    int check = 0;
    /**
     * Built from the application context in onCreate; PostAbsent uses it to send the request and
     * drive the progress dialog.
     */
    AQuery aq;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
        aq = new AQuery(getApplicationContext());

    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    /**
     * Called by the scanner for every decoded code. The preview is resumed each time so the camera
     * stays live, but scans after the first are ignored once check is 1, and so are texts shorter
     * than 13 characters, which hold no meeting id.
     */
    @Override
    public void handleResult(Result rawResult) {
        Log.v("tes result", rawResult.getText()); // Prints scan results
        Log.v("tes result", rawResult.getBarcodeFormat().toString()); // Prints the scan format

        // Only the first scan is posted
        if(check == 0 && rawResult.getText().length() >= 13){
            String userid = "";
            try {
                // The member record is a JSON string stored in the session under "jsonmember"; if
                // it does not parse or has no "id", userid stays empty and the request is still
                // sent.
                JSONObject member = new JSONObject(SessionManager.getUserObject(getApplicationContext(), "jsonmember"));
                userid = member.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The location values come from the extras of the intent that started this activity;
            // getStringExtra returns null for any extra that was not supplied.
            Intent intent = getIntent();
            String sLong = intent.getStringExtra("longitude");
            String sLat = intent.getStringExtra("latitude");
            String sAddress = intent.getStringExtra("address");
            // Drops the first 13 characters of the scanned text and sends the rest as the meeting
            // id. For example, a 16-character text gives its last 3 characters.
            PostAbsent(userid, rawResult.getText().substring(13),sLong,sLat,sAddress);
            // Set right after the request is handed to AQuery, so later decodes are skipped
            // whatever the server answers.
            check = 1;
        }
        // Resume scanning
        mScannerView.resumeCameraPreview(this);
    }

    /**
     * Sends one attendance record to Constant.Code.ABSENT; the response is handled only in the
     * callback below, keyed on the status code.
     */
    private void PostAbsent(String userid, String meetid,String longitude,String latitude,String address) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Touching outside the dialog cancels it.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("Please Wait...");

        String FULL_URL_POST = Constant.Code.ABSENT;

        Log.i("URL fragment findfriend", FULL_URL_POST);

        JSONObject input = new JSONObject();
        try {
            // putOpt leaves a key out when its value is null, so a missing intent extra drops that
            // field from the body instead of sending a null.
            input.putOpt("mahasiswa", userid);
            input.putOpt("pertemuan",meetid);
            input.putOpt("longitude",longitude);
            input.putOpt("latitude",latitude);
            input.putOpt("alamat",address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("=== Input ===", String.valueOf(input));
        Log.e("reg", input.toString());
        // Runs when the request completes; the status code alone chooses the branch: 200, 202, 203
        // or anything else.
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.e("=== Response Code ===", String.valueOf(status.getCode()));

                if(status.getCode() == 200){
                    Log.e("reg++", String.valueOf(json));
                    try {
                        // On 200 the success dialog's button opens MainActivity; if building or
                        // showing it throws, the catch shows the same dialog as a failed network
                        // call.
                        new AlertDialog.Builder(AbsentActivity.this)
                                .setTitle("Sukses")
                                .setMessage("Absensi anda sukses.")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent i = new Intent(AbsentActivity.this,MainActivity.class);
                                        startActivity(i);
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new AlertDialog.Builder(AbsentActivity.this)
                                .setTitle("Gagal")
                                .setMessage("Cek jaringan operator anda.")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    Log.e("========json========", json.toString());
                }else if(status.getCode() == 202){
                    Toast.makeText(AbsentActivity.this, "Gagal Login, Username/Password Salah!", Toast.LENGTH_SHORT).show();
                }
                else if(status.getCode() == 203){

                    new AlertDialog.Builder(AbsentActivity.this)
                            .setTitle("Gagal")
                            .setMessage("Anda sudah melakukan absent pada pertemuan ini..")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent i = new Intent(AbsentActivity.this,MainActivity.class);
                                    startActivity(i);
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }else{
                    new AlertDialog.Builder(AbsentActivity.this)
                            .setTitle("Gagal")
                            .setMessage("Cek jaringan operator anda.")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();


                }
            }

        };

        // Both headers are attached to the callback, so they go out with the post below; the
        // Authorization value comes from Constant.Code.KEY_CMS.
        cb.header("Authorization", Constant.Code.KEY_CMS).header("Content-Type", "application/json;charset=utf8");
        // progress(progressDialog) shows the dialog while the request runs; passing a JSONObject
        // sends it as the body, and JSONObject.class asks for the response parsed as JSON.
        aq.progress(progressDialog).post(FULL_URL_POST, input, JSONObject.class, cb);

    }
}
