/*
 * Shows a list of course materials fetched from a server and lets the user open each material's
 * file link. onCreate binds a RequestWorkerDetails adapter to the ListView, then calls getMateri,
 * which sends one authorized request through AQuery behind a progress dialog. On HTTP 200 the
 * callback parses the "listMateri" array and adds one RequestWorkerDetail per entry to the
 * adapter, which redraws the rows. getView fills each row from its item and wires a download
 * button that opens the base URL plus the item's link. Any other status, or a parse failure, shows
 * an alert dialog instead.
 */
package cydavia.com.qrabsen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import cydavia.com.qrabsen.utility.Constant;
import cydavia.com.qrabsen.utility.SessionManager;

public class ListMateriActivity extends AppCompatActivity{

    AQuery aq;
    public RequestWorkerDetails adapterlist;
    JSONArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_materi);

        ListView listView = findViewById(R.id.lv_materi);
        // Shared AQuery instance used by getMateri; it must exist before getMateri runs, which the
        // order in onCreate ensures.
        aq = new AQuery(getApplicationContext());

        getSupportActionBar().setTitle("List Materi");

        // The adapter starts empty and is attached before loading, so the list fills in as the
        // callback adds entries.
        adapterlist = new RequestWorkerDetails(getApplicationContext());
        listView.setAdapter(adapterlist);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        getMateri();


    }

    private void getMateri() {
        // Built on the activity rather than the application context, because a dialog needs an
        // activity window; AQuery shows it during the request and hides it afterwards.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("Please Wait...");

        String id="";
        try {
            id= new JSONObject(SessionManager.getUserObject(this, "jsonmember")).getString("id");
        } catch (Exception e) {
        }

        // The request URL is the MATERI constant with the literal "1" appended.
        String FULL_URL_POST = Constant.Code.MATERI+"1";
        Log.i("URL fragment findfriend", FULL_URL_POST);

        JSONObject input = new JSONObject();

        Log.i("=== Input ===", String.valueOf(input));
        // The callback runs when the request ends; it sends the Authorization and JSON
        // content-type headers and gives up after 10000 ms.
        aq.progress(progressDialog).ajax(FULL_URL_POST, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        Log.e("=== Response Code ===", String.valueOf(status.getCode()));
                        // Only 200 counts as success; every other code, including failed
                        // connections, falls to the else branch.
                        if (status.getCode() == 200) {
                            Log.e("reg++", String.valueOf(json));
                            try {
                                // A missing "listMateri" key throws here and lands in the catch
                                // below, so no rows are added.
                                jsonArray = json.getJSONArray("listMateri");
                                // If entry 3 of 5 lacks one of the five keys, getString throws on
                                // it. Entries 0 to 2 stay in the list, the loop stops, and the
                                // alert is shown.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectMateri = jsonArray.getJSONObject(i);
                                    String materiid = jsonObjectMateri.getString("materiid");
                                    String lecturename= jsonObjectMateri.getString("lecturername");
                                    String materititle = jsonObjectMateri.getString("materititle");
                                    String subjectname= jsonObjectMateri.getString("subjectname");
                                    String link= jsonObjectMateri.getString("link");
                                    // ArrayAdapter.add notifies the ListView by default, so each
                                    // added entry appears without an explicit refresh.
                                    adapterlist.add(new RequestWorkerDetail(materiid,lecturename,materititle,subjectname,link));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                new AlertDialog.Builder(ListMateriActivity.this)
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

                        else{
                            new AlertDialog.Builder(ListMateriActivity.this)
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
                        header("Content-Type", "application/json;charset=utf8").timeout(10000));


    }

    /**
     * Holds one material entry's five strings as parsed from the response.
     */
    private class RequestWorkerDetail {
        public String _materid;
        public String _lecturername;
        public String _subjectname;
        public String _materititle;
        public String _link;

        /**
         * Parameter order (id, lecturer, title, subject, link) differs from the field order, so
         * callers must pass values in this signature's order, as the call in getMateri does.
         */
        public RequestWorkerDetail(String materid, String lecturername, String materititle, String subjectname,String link) {

            _materid = materid;
            _lecturername = lecturername;
            _subjectname = subjectname;
            _materititle = materititle;
            _link = link;

        }


    }

    /**
     * Renders RequestWorkerDetail items with a custom row layout instead of ArrayAdapter's default
     * text view.
     */
    public class RequestWorkerDetails extends ArrayAdapter<RequestWorkerDetail> {

        public RequestWorkerDetails(Context context) {
            // Resource id 0 is passed because getView inflates its own row layout, so the parent's
            // default resource is never used.
            super(context, 0);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call, and views are looked up again, whether the row
            // is freshly inflated or recycled.
            final ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                // Inflated with a null parent only when no recycled view is passed in; recycled
                // rows are reused as they are.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_materi, null);
            }
            holder.tvMatkul = convertView.findViewById(R.id.tv_matkul);
            holder.tv_lecturer = convertView.findViewById(R.id.tv_dosen);
            holder.tvMateri = convertView.findViewById(R.id.tv_materi);
            holder.btnDownload = convertView.findViewById(R.id.btn_download);

            holder.tvMatkul.setText(getItem(position)._subjectname);
            holder.tv_lecturer.setText(getItem(position)._lecturername);
            holder.tvMateri.setText(getItem(position)._materititle);

            // The listener is set on every bind, so a recycled row always opens the link for its
            // current position, not the one it showed before.
            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("=============",Constant.Code.URL_IMAGE_MATERI+getItem(position)._link);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.Code.URL_IMAGE_MATERI+getItem(position)._link));
                    // RequestWorkerDetails is an inner class, so this startActivity call is the
                    // enclosing activity's method.
                    startActivity(myIntent);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


            // Stores the holder on the row view; getView itself never reads it back.
            convertView.setTag(holder);
            return convertView;
        }
        public class ViewHolder {

            TextView tvMatkul,tvMateri,tv_lecturer;
            Button btnDownload;

        }
    }

    /**
     * Returns true for every item, so all menu selections count as handled; only the up arrow does
     * anything, which is to close this screen.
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
