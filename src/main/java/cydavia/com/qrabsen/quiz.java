/*
 * Shows the quiz layout, then looks up the question text view and four answer radio buttons as
 * locals inside onCreate.
 */
package cydavia.com.qrabsen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.TextView;

public class quiz extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        TextView tvSoal = findViewById(R.id.tv_soal);
        RadioButton rbA = findViewById(R.id.rb_a);
        RadioButton rbB= findViewById(R.id.rb_b);
        RadioButton rbC= findViewById(R.id.rb_c);
        // This id is rb_D, with an upper-case letter, unlike the other three buttons' ids.
        RadioButton rbD= findViewById(R.id.rb_D);
    }
}
