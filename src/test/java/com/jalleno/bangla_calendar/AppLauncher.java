/*
 * Runs the launch path under Robolectric. A local holiday backend is started and set as the HTTP
 * proxy, MainActivity is created, and the service and activity intents it started are taken from
 * its shadow. The sync work is run directly, the test idles until the "got_data" flag appears, and
 * the calendar is then opened from the captured intent. The backend is stopped in finally,
 * whatever step fails.
 */
package com.jalleno.bangla_calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.calendar.android.bengali_calendar.R;
import com.jalleno.bangla_calendar.activity.MainActivity;
import com.jalleno.bangla_calendar.viewpager.PagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.HolidayBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would, under Robolectric, with the backend stand-in behind the
 * proxy setting; prints what the month page shows and saves target/screenshot.png.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        HolidayBackend backend = HolidayBackend.start(0, "stubs/server/holidays.json");
        // With these properties set, the app's plain HTTP requests reach the local backend
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // backend.port() supplies the port the backend actually listens on.
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The shadow only records these intents and starts nothing, so both are run by hand
            // below.
            Intent sync = shadowOf(main).getNextStartedService();
            Intent calendar = shadowOf(main).getNextStartedActivity();
            AppRun.sync(sync);
            // The result of waitFor is not checked, so the run goes on after its time limit even
            // if the flag never appears.
            AppRun.waitFor(() -> main.getSharedPreferences("myprefs", Context.MODE_PRIVATE).getBoolean("got_data", false));
            PagerActivity pager = AppRun.openCalendar(calendar);

            View root = pager.getWindow().getDecorView();
            System.out.println("Toolbar: " + text(root, R.id.toolbar_month_name_english) + " "
                    + text(root, R.id.toolbar_year_name_english) + " | "
                    + text(root, R.id.toolbar_month_name_bengali) + " | " + text(root, R.id.toolbar_month_name_arabic));
            StringBuilder week = new StringBuilder("First week (English / Bangla / Hijri):");
            View page = AppRun.currentPage(pager);
            // Cells 0 to 6 are the first row of the month grid; field reads each CalenderView's
            // three private date fields by reflection.
            for (int cell = 0; cell < 7; cell++) {
                CalenderView view = AppRun.cell(page, cell);
                week.append("  ").append(AppRun.field(view, "englishDate")).append('/')
                        .append(AppRun.field(view, "banglaDate")).append('/').append(AppRun.field(view, "arabicDate"));
            }
            System.out.println(week);

            // The decor view must already be laid out, since a width or height of 0 makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist; PNG is lossless, so the quality value 100
            // has no effect.
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            backend.stop();
        }
    }

    private static String text(View root, int id) {
        // Throws if the id is missing from the view tree or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
