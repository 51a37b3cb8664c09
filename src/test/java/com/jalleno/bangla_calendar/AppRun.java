package com.jalleno.bangla_calendar;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calendar.android.bengali_calendar.R;
import com.jalleno.bangla_calendar.promolab.KPSyncService;
import com.jalleno.bangla_calendar.viewpager.PagerActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers that drive the app as it runs: the sync's work, the calendar's load, its cells.
 */
public class AppRun {

    /** Idles the main looper until the condition holds, for at most five seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the sync service's work for the intent; the holiday reply arrives on the main looper. */
    public static void sync(Intent intent) throws Exception {
        KPSyncService service = Robolectric.buildIntentService(KPSyncService.class).create().get();
        Method work = KPSyncService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        work.setAccessible(true);
        work.invoke(service, intent);
    }

    public static PagerActivity openCalendar(Intent intent) throws Exception {
        final PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
        waitFor(() -> currentPage(pager) != null);
        return pager;
    }

    public static View currentPage(PagerActivity pager) {
        ViewPager viewPager = pager.findViewById(R.id.container);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) viewPager.getAdapter();
        if (adapter == null) {
            return null;
        }
        return ((android.support.v4.app.Fragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem())).getView();
    }

    /** The CalenderView of cell 0..34. */
    public static CalenderView cell(View page, int index) {
        int id = page.getResources().getIdentifier("cell_" + (index + 1), "id", page.getContext().getPackageName());
        return page.findViewById(id).findViewById(R.id.cal);
    }

    public static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
