package cydavia.com.qrabsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import cydavia.com.qrabsen.utility.Constant;
import ws.AttendanceServer;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    private static final String PREFIX = "QRABSEN-JKOM-";
    private AttendanceServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The message of the alert shown last, or null while none shows. */
    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Opens the scan from the menu and hands it the scanned codes; returns the scan once it has its answer. */
    private static AbsentActivity scan(MainActivity main, String... codes) throws Exception {
        main.findViewById(R.id.btn_absent).performClick();
        AbsentActivity absent = Screens.next(main, AbsentActivity.class);
        for (String code : codes) {
            absent.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        }
        Screens.await(() -> alert() != null);
        return absent;
    }

    private static void pressOk(AbsentActivity absent) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(absent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanRecordsTheAttendanceWithTheLocationOnce() throws Exception {
        Screens.grantTheScanAndFix(107.6, -6.9);
        MainActivity main = Screens.registeredMenu();

        // A code too short to hold a meeting is passed over, and the scan goes on to the next.
        AbsentActivity absent = scan(main, "QR-101", PREFIX + "101");
        assertEquals("Absensi anda sukses.", alert());
        // The scanner goes on reading codes; this screen posts only its first.
        absent.handleResult(new Result(PREFIX + "102", null, null, BarcodeFormat.QR_CODE));
        pressOk(absent);
        List<Map<String, String>> records = server.records();
        assertEquals(1, records.size());
        assertEquals("1", records.get(0).get("mahasiswa"));
        assertEquals("101", records.get(0).get("pertemuan"));
        assertEquals("107.6", records.get(0).get("longitude"));
        assertEquals("-6.9", records.get(0).get("latitude"));

        absent = scan(main, PREFIX + "101");
        assertEquals("Anda sudah melakukan absent pada pertemuan ini..", alert());
        pressOk(absent);
        assertEquals(1, server.records().size());
    }

    @Test
    public void historyListsEachRecordedMeeting() throws Exception {
        MainActivity main = Screens.registeredMenu();
        scan(main, PREFIX + "101");
        scan(main, PREFIX + "102");

        main.findViewById(R.id.btn_history).performClick();
        HistoryAbsentActivity history = Screens.next(main, HistoryAbsentActivity.class);
        ListView list = history.findViewById(R.id.lv_history);
        Screens.await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Jaringan Komputer", text(row, R.id.tv_matakuliah));
        assertEquals("Dr. Ahmad Fauzi", text(row, R.id.tv_namadosen));
        assertEquals("2", text(row, R.id.tv_pertemuan));
        assertEquals("Model OSI dan TCP/IP", text(row, R.id.tv_materi));
        String time = new SimpleDateFormat("HH:mm dd MMM yyyy").format(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(server.records().get(1).get("waktu")));
        assertEquals("Waktu Absen : " + time, text(row, R.id.tv_waktu));

        shadowOf(history).clickMenuItem(android.R.id.home);
        assertTrue(history.isFinishing());
    }

    @Test
    public void materialsListAndDownloadTheStandInsFiles() throws Exception {
        MainActivity main = Screens.menu();
        main.findViewById(R.id.btn_materi).performClick();
        ListMataKuliah subjects = Screens.next(main, ListMataKuliah.class);
        ListView subjectList = subjects.findViewById(R.id.lv_mapel);
        subjectList.getAdapter().getView(0, null, subjectList).performClick();
        ListMateriActivity materials = Screens.next(subjects, ListMateriActivity.class);

        ListView list = materials.findViewById(R.id.lv_materi);
        Screens.await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Jaringan Komputer", text(row, R.id.tv_matkul));
        assertEquals("Dr. Ahmad Fauzi", text(row, R.id.tv_dosen));
        assertEquals("Model OSI dan TCP/IP", text(row, R.id.tv_materi));

        row.findViewById(R.id.btn_download).performClick();
        Intent view = shadowOf(materials).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Constant.Code.URL_IMAGE_MATERI + "jarkom-2.txt", view.getDataString());
        HttpURLConnection file = (HttpURLConnection) new URL(view.getDataString()).openConnection();
        assertEquals(200, file.getResponseCode());
        try (InputStream in = file.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Model OSI dan TCP/IP"));
        }

        shadowOf(materials).clickMenuItem(android.R.id.home);
        assertTrue(materials.isFinishing());
    }

    @Test
    public void historyWithoutTheServerShowsTheNetworkAlert() throws Exception {
        server.stop();
        MainActivity main = Screens.menu();
        main.findViewById(R.id.btn_history).performClick();
        Screens.next(main, HistoryAbsentActivity.class);
        Screens.await(() -> alert() != null);
        assertEquals("Cek jaringan operator anda.", alert());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
