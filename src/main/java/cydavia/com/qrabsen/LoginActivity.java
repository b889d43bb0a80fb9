/*
 * Registers or logs in a user by posting five form fields and the device's Firebase messaging
 * token as JSON to the login endpoint. onCreate reads the token once and stores it in the shared
 * static Constant.Code.registerID, which PostLogin later reads, so the token has to be set before
 * the button is pressed. On HTTP 200 the server's response is saved as the session's member object
 * and MainActivity opens. Status 202 and 203 show toasts, and any other status shows an alert
 * dialog.
 */
package cydavia.com.qrabsen;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

import cydavia.com.qrabsen.utility.Constant;
import cydavia.com.qrabsen.utility.SessionManager;

public class LoginActivity extends AppCompatActivity {
    AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        final EditText etNama = findViewById(R.id.et_nama);
        final EditText etNim = findViewById(R.id.et_nim);
        final EditText etPhone = findViewById(R.id.et_phone);
        final EditText etKelas = findViewById(R.id.et_kelas);
        final EditText etSemester = findViewById(R.id.et_semester);
        Button btnRegister = findViewById(R.id.btn_register);

        aq = new AQuery(getApplicationContext());
        // getToken can return null if Firebase has not yet produced a token; the null is logged
        // and stored as is.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("registerid=====",""+refreshedToken);
        // Static field shared across the app; PostLogin reads it when building the request body.
        Constant.Code.registerID = refreshedToken;


        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are read raw, with no trimming or checks, so an empty field is sent as an
                // empty string.
                String nama = etNama.getText().toString();
                String nim = etNim.getText().toString();
                String phone = etPhone.getText().toString();
                String kelas = etKelas.getText().toString();
                String semester = etSemester.getText().toString();

                PostLogin(nama,nim,phone,kelas,semester);
            }
        });
    }

    /**
     * Builds the JSON body from the given values and the stored token, then posts it; the callback
     * decides what happens next from the status code.
     */
    private void PostLogin(String nama,String nim,String phone,String kelas,String semester) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("Please Wait...");

        String FULL_URL_POST = Constant.Code.LOGIN;
        Log.i("URL fragment findfriend", FULL_URL_POST);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("nama", nama);
            input.putOpt("nim", nim);
            input.putOpt("nomor_hp", phone);
            input.putOpt("kelas", kelas);
            input.putOpt("semester", semester);
            // putOpt skips a null value, so a null token leaves "registerid" out of the body
            // entirely instead of sending null.
            input.putOpt("registerid", Constant.Code.registerID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("=== Input ===", String.valueOf(input));
        Log.e("reg",input.toString());
        // Posts the JSON body with the Authorization and content-type headers; unlike the
        // materials request, no timeout is set here, so AQuery's default applies.
        aq.progress(progressDialog).post(FULL_URL_POST, input, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        Log.e("=== Response Code ===", String.valueOf(status.getCode()));
                        if (status.getCode() == 200) {
                            Log.e("reg++", String.valueOf(json));
                            try {
                                // The whole response is stored under "jsonmember", the key that
                                // ListMateriActivity reads back to get the member's "id".
                                SessionManager.setUserObject(LoginActivity.this, json.toString(), "jsonmember");
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                // This activity is not finished, so it stays on the back stack
                                // behind MainActivity.
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                new AlertDialog.Builder(LoginActivity.this)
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
                            // Runs after the try block whether saving succeeded or failed.
                            Log.e("========json========", json.toString());
                        }

                        else if (status.getCode() ==202) {
                            // Status 202 shows a short toast reporting a failed login and leaves
                            // the form as it is.
                            Toast.makeText(LoginActivity.this,"Gagal Login, Username/Password Salah!", Toast.LENGTH_SHORT).show();
                        }
                        else if (status.getCode() ==203) {
                            // Status 203 shows a toast reporting that the user is already
                            // registered.
                            Toast.makeText(LoginActivity.this,"Gagal Register, User sudah terdaftar", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            new AlertDialog.Builder(LoginActivity.this)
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
                }.header("Authorization", Constant.Code.KEY_CMS).
                        header("Content-Type", "application/json;charset=utf8"));
    }
}
