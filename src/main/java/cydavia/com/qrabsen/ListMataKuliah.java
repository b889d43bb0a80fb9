/*
 * Lists subjects and opens ListMateriActivity when one is tapped. onCreate binds a
 * RequestWorkerDetails adapter to the ListView and adds a single fixed subject, so the list always
 * holds one row. getView fills each row_select_subject view with the subject name and gives the
 * row a click listener, and the intent it starts carries no extras, so the next screen is not told
 * which subject was chosen. The up button closes the activity.
 */
package cydavia.com.qrabsen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;

import org.json.JSONArray;

public class ListMataKuliah extends AppCompatActivity {

    AQuery aq;
    JSONArray jsonArray;
    public RequestWorkerDetails adapterlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_mata_kuliah);

        ListView listView = findViewById(R.id.lv_mapel);
        aq = new AQuery(getApplicationContext());
        getSupportActionBar().setTitle("Select Subject");
        adapterlist = new RequestWorkerDetails(getApplicationContext());

        listView.setAdapter(adapterlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapterlist.add(new RequestWorkerDetail("Jaringan Komputer"));
    }

    /**
     * Holds only the subject name shown in a row.
     */
    private class RequestWorkerDetail {
        public RequestWorkerDetail(String subjectname) {
            _subjectname = subjectname;
        }


        public String _subjectname;
    }


    /**
     * Passes 0 as the layout resource because getView inflates row_select_subject itself.
     */
    public class RequestWorkerDetails extends ArrayAdapter<RequestWorkerDetail> {


        public RequestWorkerDetails(Context context) {
            super(context, 0);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();


            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_select_subject, null);
            }

            holder.tvMatkul = convertView.findViewById(R.id.tv_mepel);

            holder.tvMatkul.setText(getItem(position)._subjectname);

            // The listener is set again on every getView call, so a reused row view always gets a
            // fresh one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built from the application context, while startActivity is the enclosing
                    // activity's own method.
                    Intent intent = new Intent(getApplicationContext(), ListMateriActivity.class);
                    startActivity(intent);
                }
            });
            convertView.setTag(holder);
            return convertView;
        }

        public class ViewHolder {

            TextView tvMatkul;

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
