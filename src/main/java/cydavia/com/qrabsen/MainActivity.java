package cydavia.com.qrabsen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.IOException;
import java.util.List;

/**
 * Main menu, opened after registration and after a scan. It opens the scan, the attendance
 * history, the subjects and the quiz.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    // The scan needs both. cydavia.com.qrabsen.Manifest is the app's own class, hence the full name.
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_absent).setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.btn_materi).setOnClickListener(this);
        findViewById(R.id.btn_quiz).setOnClickListener(this);

        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // R's ids are not constants here, so no switch.
        int id = view.getId();
        if (id == R.id.btn_absent) {
            startActivity(absentIntent());
        } else if (id == R.id.btn_history) {
            startActivity(new Intent(this, HistoryAbsentActivity.class));
        } else if (id == R.id.btn_materi) {
            startActivity(new Intent(this, ListMataKuliah.class));
        } else if (id == R.id.btn_quiz) {
            startActivity(new Intent(this, quiz.class));
        }
    }

    /**
     * The scan's intent, with the last known location as the String extras "longitude",
     * "latitude" and "address". What cannot be had is left out, and AbsentActivity's putOpt then
     * leaves it out of the post.
     */
    private Intent absentIntent() {
        Intent intent = new Intent(this, AbsentActivity.class);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location == null) {
            return intent;
        }
        intent.putExtra("longitude", String.valueOf(location.getLongitude()));
        intent.putExtra("latitude", String.valueOf(location.getLatitude()));
        try {
            List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                intent.putExtra("address", addresses.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return intent;
    }
}
