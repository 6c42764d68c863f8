/*
 * A two-level menu of calculation sections, shown in one ListView whose single ArrayAdapter is
 * cleared and refilled in place rather than swapped for a new one. The window title doubles as
 * navigation state: the main menu's title contains "Раздел" and a section's title is the tapped
 * section label, so the "Назад" item and the Back key close the activity only on the main menu and
 * otherwise return to it. Tapping a leaf item starts the calculator activity chosen by a substring
 * of its label, except the flight-level item, which builds a text table and passes it to Rez.
 */
package ixsavio.ras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import ixsavio.main.F;
import ixsavio.main.R;

public class Spisok_Ras extends Activity {
    ArrayAdapter<String> adapter;
    List<String> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spisok_ras);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created with no backing list, so the adapter keeps its own list that clear() and add()
        // change directly; it must exist before setMainMenu() runs, since that method clears and
        // fills it.
        adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1);

        setMainMenu();

        ListView lvSp = (ListView) findViewById(R.id.lvSp);
        lvSp.setAdapter(adapter);

        lvSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Section branches are tried in order on substrings such as "применение" for
                // "Специальное применение" and "Разное" for "Разное (калькулятор)"; none of the
                // leaf labels contains any of these keys, so leaf taps always reach the final
                // else.
                if (adapter.getItem(pos).contains("Навигация")) {
                    // The title becomes the section label, which lacks "Раздел", so a later
                    // "Назад" redraws the main menu instead of finishing.
                    setTitle(adapter.getItem(pos));
                    adapter.clear();

                    adapter.add("УС, W, МКсл, tпол");
                    adapter.add("Истинная скорость, число М");
                    adapter.add("Ветер по ДИСС");
                    adapter.add("Ветер по МКф, W");
                    adapter.add("Ветер по 2-м УС");
                    adapter.add("Ветер по 2-м W");
                    adapter.add("Расчет dM и ИК");
                    adapter.add("Назад");

                } else if (adapter.getItem(pos).contains("Маневрирование")) {
                    setTitle(adapter.getItem(pos));
                    adapter.clear();

                    adapter.add("Полет по кругу");
                    adapter.add("Глиссада (Uвст, Uбок)");
                    adapter.add("Разворот самолета");
                    adapter.add("Скорость, Расстояние, Время");
                    adapter.add("dH, Vy, S, W");
                    adapter.add("Рубеж возврата");
                    adapter.add("Назад");

                } else if (adapter.getItem(pos).contains("Высоты")) {
                    setTitle(adapter.getItem(pos));
                    adapter.clear();

                    adapter.add("Н ДПРМ / БПРМ + дальность ТВГ");
                    adapter.add("Н безопасная аэродрома");
                    adapter.add("Н безопасная круга");
                    adapter.add("Н безопасная маршрута");
                    adapter.add("Н безопасная эшелона");
                    adapter.add("Список эшелонов РФ");
                    adapter.add("Назад");

                } else if (adapter.getItem(pos).contains("применение")) {
                    setTitle(adapter.getItem(pos));
                    adapter.clear();

                    adapter.add("Десантирование парашютистов");
                    adapter.add("Десантирование грузов (ПТП)");
                    adapter.add("БП догоном на маршруте");
                    adapter.add("БП петлей на 180");
                    adapter.add("Назад");

                } else if (adapter.getItem(pos).contains("Разное")) {
                    setTitle(adapter.getItem(pos));
                    adapter.clear();

                    adapter.add("Калькулятор");
                    adapter.add("Солнце");
                    adapter.add("Место встречи Солнца");
                    adapter.add("Назад");

                } else {
                    // Only the main menu's title contains "Раздел"; finish() does not end this
                    // handler, so the next check still runs and refills the main menu while the
                    // activity closes.
                    if (adapter.getItem(pos).contains("Назад") && getTitle().toString().contains("Раздел"))
                        finish();
                    if (adapter.getItem(pos).contains("Назад")) {
                        setMainMenu();
                    } else {
                        // Every test below runs independently on a substring, so each key must
                        // occur in just one label; for example "кругу" selects "Полет по кругу"
                        // while "круга" selects "Н безопасная круга", and "Солнце" does not match
                        // "Место встречи Солнца".
                        if (adapter.getItem(pos).contains("УС, W, МКсл, tпол"))
                            startActivity(new Intent(getBaseContext(), NTS.class));
                        if (adapter.getItem(pos).contains("Истинная"))
                            startActivity(new Intent(getBaseContext(), Vist.class));
                        if (adapter.getItem(pos).contains("Ветер по ДИСС"))
                            startActivity(new Intent(getBaseContext(), Vet_DISS.class));
                        if (adapter.getItem(pos).contains("Ветер по МКф, W"))
                            startActivity(new Intent(getBaseContext(), Vet_W.class));
                        if (adapter.getItem(pos).contains("Ветер по 2-м УС"))
                            startActivity(new Intent(getBaseContext(), Vet_2US.class));
                        if (adapter.getItem(pos).contains("Ветер по 2-м W"))
                            startActivity(new Intent(getBaseContext(), Vet_2W.class));
                        if (adapter.getItem(pos).contains("Расчет dM"))
                            startActivity(new Intent(getBaseContext(), dM.class));
                        if (adapter.getItem(pos).contains("кругу"))
                            startActivity(new Intent(getBaseContext(), Krug.class));
                        if (adapter.getItem(pos).contains("Разворот"))
                            startActivity(new Intent(getBaseContext(), Turn.class));
                        if (adapter.getItem(pos).contains("Глиссада"))
                            startActivity(new Intent(getBaseContext(), Glissada.class));
                        if (adapter.getItem(pos).contains("Скорость, Расстояние"))
                            startActivity(new Intent(getBaseContext(), SWt.class));
                        if (adapter.getItem(pos).contains("dH, Vy"))
                            startActivity(new Intent(getBaseContext(), dH_Vy.class));
                        if (adapter.getItem(pos).contains("Рубеж"))
                            startActivity(new Intent(getBaseContext(), RubVoz.class));
                        if (adapter.getItem(pos).contains("Н ДПРМ"))
                            startActivity(new Intent(getBaseContext(), H_DPRM.class));
                        if (adapter.getItem(pos).contains("аэродрома"))
                            startActivity(new Intent(getBaseContext(), Hbez_A.class));
                        if (adapter.getItem(pos).contains("круга"))
                            startActivity(new Intent(getBaseContext(), Hbez_K.class));
                        if (adapter.getItem(pos).contains("маршрута"))
                            startActivity(new Intent(getBaseContext(), Hbez_M.class));
                        if (adapter.getItem(pos).contains("эшелона"))
                            startActivity(new Intent(getBaseContext(), Hbez_E.class));
                        // The Russian flight-level list has no activity of its own; viewFL()
                        // formats it and sends it to the generic result screen.
                        if (adapter.getItem(pos).contains("РФ"))
                            viewFL();
                        if (adapter.getItem(pos).contains("парашютистов"))
                            startActivity(new Intent(getBaseContext(), Des_Par.class));
                        if (adapter.getItem(pos).contains("грузов"))
                            startActivity(new Intent(getBaseContext(), Des_Gr.class));
                        if (adapter.getItem(pos).contains("догоном"))
                            startActivity(new Intent(getBaseContext(), BPdog.class));
                        if (adapter.getItem(pos).contains("петлей"))
                            startActivity(new Intent(getBaseContext(), BP180.class));
                        if (adapter.getItem(pos).contains("Калькулятор"))
                            startActivity(new Intent(getBaseContext(), Time.class));
                        if (adapter.getItem(pos).contains("Солнце"))
                            startActivity(new Intent(getBaseContext(), Sun.class));
                        if (adapter.getItem(pos).contains("Место встречи"))
                            startActivity(new Intent(getBaseContext(), VstrSun.class));
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the main menu this lets the system close the activity; setMainMenu() still runs
        // afterwards. Inside a section, Back only restores the top-level list.
        if (getTitle().toString().contains("Раздел"))
            super.onBackPressed();
        setMainMenu();
    }

    /**
     * Builds the flight-level table from FL10 to FL750 as one string, with each level's value from
     * F.FL truncated by intValue() and printed with a metre suffix.
     */
    void viewFL() {
        int i;
        String rezult = "";
        // For i from 1 to 20, the odd level (2i−1)·10 is paired with the 0°–179° track range and
        // the even level 2i·10 with 180°–359°; i=1 gives FL10 and FL20, i=20 gives FL390 and
        // FL400. The extra space pads two-digit levels: odd ones up to i=5 (FL90) and even ones up
        // to i=4 (FL80), since i=5 already gives FL100.
        for (i = 1; i < 21; i++) {
            rezult = rezult + "FL" + Integer.toString((2 * i - 1) * 10) + (i < 6 ? " " : "")
                    + " ( 0° - 179° ) - "
                    + Integer.toString(F.FL((2 * i - 1) * 10).intValue()) + "м." + "\n";

            rezult = rezult + "FL" + Integer.toString((2 * i) * 10) + (i < 5 ? " " : "")
                    + " (180°-359°) - "
                    + Integer.toString(F.FL((2 * i) * 10).intValue()) + "м." + "\n";
        }
        // Above FL400 levels step by 40 and alternate by direction: i=1 gives FL410 for 0°–179°
        // and FL430 for 180°–359°, and i=9 gives FL730 and FL750.
        for (i = 1; i < 10; i++) {
            rezult = rezult + "FL" + Integer.toString((4 * i + 37) * 10)
                    + " ( 0° - 179° ) - "
                    + Integer.toString(F.FL((4 * i + 37) * 10).intValue()) + "м." + "\n";

            rezult = rezult + "FL" + Integer.toString((4 * i + 39) * 10)
                    + " (180°-359°) - "
                    + Integer.toString(F.FL((4 * i + 39) * 10).intValue()) + "м." + "\n";
        }
        // The trailing marker tells the reader that the levels continue past FL750.
        rezult += "и т.д. ...";
        // Rez reads the screen title and body text from the "Title" and "Rez" extras.
        Intent intent = new Intent(this, Rez.class);
        intent.putExtra("Title", "Эшелоны РФ");
        intent.putExtra("Rez", rezult);
        startActivity(intent);
    }

    /**
     * Restores the top-level list and a title containing "Раздел", which is the flag the click
     * handler and onBackPressed() test; the "Назад" entry here therefore finishes the activity.
     */
    void setMainMenu(){
        setTitle("Разделы расчетов");
        adapter.clear();

        adapter.add("Навигация");
        adapter.add("Маневрирование");
        adapter.add("Высоты полета");
        adapter.add("Специальное применение");
        adapter.add("Разное (калькулятор)");
        adapter.add("Назад");
    }
}
