package cydavia.com.qrabsen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void menuAsksForTheScansPermissionsAndOpensTheHistory() {
        MainActivity main = Screens.menu();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        main.findViewById(R.id.btn_history).performClick();
        Screens.next(main, HistoryAbsentActivity.class);
    }

    @Test
    public void scanCarriesTheLastKnownLocation() {
        Screens.grantTheScanAndFix(107.6, -6.9);

        MainActivity main = Screens.menu();
        assertNull(shadowOf(main).getLastRequestedPermission());
        main.findViewById(R.id.btn_absent).performClick();
        Intent scan = Screens.next(main, AbsentActivity.class).getIntent();
        assertEquals("107.6", scan.getStringExtra("longitude"));
        assertEquals("-6.9", scan.getStringExtra("latitude"));
    }

    @Test
    public void scanWithoutAFixCarriesNoLocation() {
        MainActivity main = Screens.menu();
        main.findViewById(R.id.btn_absent).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertNull(scan.getStringExtra("longitude"));
        assertNull(scan.getStringExtra("latitude"));
        assertNull(scan.getStringExtra("address"));
    }

    @Test
    public void subjectListShowsJaringanKomputerAndOpensItsMaterials() {
        MainActivity main = Screens.menu();
        main.findViewById(R.id.btn_materi).performClick();
        ListMataKuliah subjects = Screens.next(main, ListMataKuliah.class);
        ListView list = subjects.findViewById(R.id.lv_mapel);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Jaringan Komputer", ((TextView) row.findViewById(R.id.tv_mepel)).getText().toString());
        row.performClick();
        assertEquals(ListMateriActivity.class.getName(),
                shadowOf(subjects).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quizShowsAQuestionAndFourOptions() {
        MainActivity main = Screens.menu();
        main.findViewById(R.id.btn_quiz).performClick();
        quiz quiz = Screens.next(main, quiz.class);
        for (int id : new int[]{R.id.tv_soal, R.id.rb_a, R.id.rb_b, R.id.rb_c, R.id.rb_D}) {
            assertEquals(View.VISIBLE, quiz.findViewById(id).getVisibility());
        }
    }
}
