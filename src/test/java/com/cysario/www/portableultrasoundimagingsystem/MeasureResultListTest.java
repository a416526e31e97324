/*
 * Opens the main screen through MainScreens and opens the measure menu. Adds two distances
 * directly on the image fragment's MeasureView. Then follows the result list through an undo sent
 * as a menu code, and through a delete by the path id read from the remaining row. Each row is
 * read only after the list has been laid out by hand, because findViewHolderForAdapterPosition
 * finds only the holders that a layout created.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cysario.www.customercontrol.MeasureView;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The measure result list of the main screen follows the measures on the image: undo takes the
 * last measure and its row away, and deleting a measure by the path id its row shows takes that
 * measure and row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasureResultListTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(RecyclerView list, int position, int id) {
        // The list is measured and laid out on every read, so rows changed by the last step are
        // rebound before their text is taken. The text is trimmed.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void undoAndDeleteTakeTheMeasureAndItsRow() {
        ActivityController<cysaRioImageShowMainActivity> controller = MainScreens.open();
        idle(1000);
        cysaRioImageShowMainActivity main = controller.get();
        MeasureView measureView = ((B_ImageShowFragment2) main.getSupportFragmentManager()
                .findFragmentById(R.id.fl_image_show_main_image)).getMeasureView();
        RecyclerView list = main.findViewById(R.id.mrv_b_imageshow2);

        // Two distances, each placed and fixed as a whole.
        main.onValuesWithFlag(4112, 48, 1, false);
        idle(200);
        // Two vertical distances, 100 px and 50 px long, so the two rows show different values.
        measureView.addMeasure(100, 100, 100, 200);
        measureView.addMeasure(300, 100, 300, 150);
        idle(100);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row's value is kept to show that undo took the second, newer measure.
        String first = text(list, 0, R.id.measureValue);

        // Undo on the measure menu.
        main.onValuesWithFlag(4114, 4147, 0, false);
        idle(100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(first, text(list, 0, R.id.measureValue));
        // The row left is still the first measure, and the number it shows is "1".
        assertEquals("1", text(list, 0, R.id.measureShowID));

        // The row's path id is the id that removeMeasureById takes. parseInt throws if the row
        // shows no number.
        measureView.removeMeasureById(Integer.parseInt(text(list, 0, R.id.measurePathID)));
        idle(100);
        assertEquals(0, list.getAdapter().getItemCount());
        // The private measure list is read by reflection to check that the measure itself is gone,
        // not only its row.
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(measureView, "measureList")).size());
        controller.pause().stop().destroy();
    }
}
