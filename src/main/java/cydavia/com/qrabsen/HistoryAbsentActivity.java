/*
 * Shows the signed-in member's attendance history as a list. onCreate binds a RequestWorkerDetails
 * adapter to the ListView and calls getRiwayat. getRiwayat reads the member id from the session,
 * requests Constant.Code.RIWAYAT with that id appended and, on status 200, adds one
 * RequestWorkerDetail per entry of the response's "listAbsent" array. Each add on the ArrayAdapter
 * makes a row appear, and getView reformats the entry's timestamp and fills a row_history view. A
 * parse error or a status other than 200 shows a dialog that only dismisses, and the up button
 * closes the activity.
 */
package cydavia.com.qrabsen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import cydavia.com.qrabsen.utility.Constant;
import cydavia.com.qrabsen.utility.SessionManager;

public class HistoryAbsentActivity extends AppCompatActivity {

    AQuery aq;
    /**
     * Holds the last "listAbsent" array received; it is assigned and read only inside the request
     * callback.
     */
    JSONArray jsonArray;
    /**
     * Starts empty; rows are added only from the request callback.
     */
    public RequestWorkerDetails adapterlist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_absent);

        ListView listView = findViewById(R.id.lv_history);
        aq = new AQuery(getApplicationContext());
        getSupportActionBar().setTitle("Absent History");
        adapterlist = new RequestWorkerDetails(getApplicationContext());

        listView.setAdapter(adapterlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getRiwayat();
    }

    private void getRiwayat() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("Please Wait...");

        // Get user ID
        String userid = "";
        // Any failure here, including a missing session entry, leaves userid empty and the request
        // is still made.
        try {
            JSONObject member = new JSONObject(SessionManager.getUserObject(HistoryAbsentActivity.this, "jsonmember"));
            userid = member.getString("id");
        } catch (Exception e) {

        }

        // The id is appended as is; for an id of "7" the URL is Constant.Code.RIWAYAT followed by
        // "7", and for an empty id it is the bare constant.
        String FULL_URL_POST = Constant.Code.RIWAYAT+userid;

        Log.i("URL fragment findfriend", FULL_URL_POST);

        JSONObject input = new JSONObject();

        Log.i("=== Input ===", String.valueOf(input));
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.e("=== Response Code ===", String.valueOf(status.getCode()));

                if(status.getCode() == 200){
                    Log.e("reg++", String.valueOf(json));
                    try {


                        // getJSONArray throws when the key is missing or not an array, which lands
                        // in the catch below and shows the failure dialog.
                        jsonArray = json.getJSONArray("listAbsent");

                        // Every entry must carry all five keys; a missing one throws, stops the
                        // loop and shows the dialog, while the entries added before it stay in the
                        // list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectHistory = jsonArray.getJSONObject(i);


                            String materi = jsonObjectHistory.getString("material");
                            String lecture = jsonObjectHistory.getString("namadosen");
                            String subjectname = jsonObjectHistory.getString("namamatakuliah");
                            String waktu = jsonObjectHistory.getString("waktu");
                            String pertemuan = jsonObjectHistory.getString("pertemuanke");

                            // The constructor takes its arguments in the order meeting, time,
                            // subject, lecturer, material.
                            adapterlist.add(new RequestWorkerDetail(pertemuan,waktu,subjectname,lecture,materi));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new AlertDialog.Builder(HistoryAbsentActivity.this)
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
                }else{
                    new AlertDialog.Builder(HistoryAbsentActivity.this)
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

        // The timeout is in milliseconds, so the request gives up after 10 seconds and reaches the
        // failure branch.
        cb.header("Authorization", Constant.Code.KEY_CMS).header("Content-Type", "application/json;charset=utf8").timeout(10000);
        // Without a body this is a plain request for the URL; the response is parsed as a
        // JSONObject for the callback.
        aq.progress(progressDialog).ajax(FULL_URL_POST, JSONObject.class, cb);
    }
    /**
     * Holds one history entry's five strings exactly as received; the time stays raw text until
     * getView parses it.
     */
    private class RequestWorkerDetail {
        public RequestWorkerDetail(String pertemuan, String waktu, String subjectname, String lecturer, String materi) {
            _pertemuan = pertemuan;
            _waktu = waktu;
            _subjectname = subjectname;
            _lecture = lecturer;
            _materi= materi;
        }


        public String _pertemuan;
        public String _waktu;
        public String _subjectname;
        public String _lecture;
        public String _materi;
    }


    /**
     * Passes 0 as the layout resource because getView inflates row_history itself.
     */
    public class RequestWorkerDetails extends ArrayAdapter<RequestWorkerDetail> {


        public RequestWorkerDetails(Context context) {
            super(context, 0);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();


            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_history, null);
            }

            // The stored time must match "yyyy-MM-dd HH:mm:ss"; a time of 08:30:00 becomes "08:30"
            // followed by the day, the short month name in the default locale and the year.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = formatter.parse(getItem(position)._waktu);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm dd MMM yyyy");
            String finalString = newFormat.format(date);


            holder.tvMatkul = convertView.findViewById(R.id.tv_matakuliah);
            holder.tvWaktu = convertView.findViewById(R.id.tv_waktu);
            holder.tvPertemuan = convertView.findViewById(R.id.tv_pertemuan);
            holder.tvMateri = convertView.findViewById(R.id.tv_materi);
            holder.tvLecturer = convertView.findViewById(R.id.tv_namadosen);


            // The formatted time is shown after a fixed label; the other four fields are copied
            // straight from the entry.
            holder.tvWaktu.setText("Waktu Absen : "+finalString);
            holder.tvMatkul.setText(getItem(position)._subjectname);
            holder.tvPertemuan.setText(getItem(position)._pertemuan);
            holder.tvMateri.setText(getItem(position)._materi);
            holder.tvLecturer.setText(getItem(position)._lecture);

            convertView.setTag(holder);
            return convertView;
        }

        public class ViewHolder {
            TextView tvLecturer;
            TextView tvMateri;
            TextView tvMatkul;
            TextView tvPertemuan;
            TextView tvWaktu;

        }

    }

    /**
     * The up arrow finishes this activity, and true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }
}
