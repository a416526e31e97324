/*
 * Each test opens the main screen for the default probe through MainScreens and picks a note or
 * mark tool with onValuesWithFlag. It draws on the image fragment's NoteView with synthetic
 * touches and confirms with the image's OK button. Results are checked three ways: the private
 * notes list read by reflection; the type, text or end point each note keeps; and the pixels drawn
 * into an offscreen bitmap. The body mark test also builds the mark picking screen from the intent
 * the main screen started, then resumes the main screen to see the mark drawn.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cysario.www.bean.ShortLineInof;
import com.cysario.www.customercontrol.BodyMeasureShortLine;
import com.cysario.www.customercontrol.NoteView;
import com.cysario.www.imageengine.Common.Annotation;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notes and body marks on the main screen's image: text, arrow and shape notes from the note
 * entries, undo and delete on the note menu, and a body mark picked on its own screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesAndMarksTest {

    /**
     * Kept so that close can end the screen's lifecycle. It is null if opening failed.
     */
    private ActivityController<cysaRioImageShowMainActivity> controller;

    /** Opens the main screen for C5-2, in its first exam (ABD). */
    private cysaRioImageShowMainActivity openMainScreen() {
        controller = MainScreens.open();
        idle(1000);
        return controller.get();
    }

    @After
    public void close() {
        if (controller != null) {
            // Ends the activity each test opened, so the next test builds its screen afresh.
            controller.pause().stop().destroy();
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static NoteView noteView(cysaRioImageShowMainActivity main) {
        // The NoteView belongs to the fragment in fl_image_show_main_image, the same fragment that
        // holds the measure view.
        return ((B_ImageShowFragment2) main.getSupportFragmentManager()
                .findFragmentById(R.id.fl_image_show_main_image)).getNoteView();
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // Sends a down, then one move at the midpoint, then an up, 20 ms apart. With equal start
        // and end points the gesture is a tap at that point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
        // Lets the view's posted handling of the up event run before the test reads anything.
        idle(100);
    }

    @SuppressWarnings("unchecked")
    private static List<Annotation> notes(NoteView view) {
        // Reflection returns the field untyped. The cast through List<?> gives the typed list, and
        // @SuppressWarnings covers the unchecked step.
        return (List<Annotation>) (List<?>) ReflectionHelpers.getField(view, "notes");
    }

    private static int paintedPixels(View view) {
        // Draws the view at its laid-out size into a fresh, fully transparent ARGB bitmap, so only
        // what the view paints has nonzero alpha.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        // Samples every second row and column, a quarter of the pixels. A 10 by 10 view, for
        // example, is checked at 25 points.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                // The unsigned shift by 24 leaves the pixel's alpha byte, with no sign extension.
                if ((bitmap.getPixel(x, y) >>> 24) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void textNoteTakesAPresetOfTheExamAndIsKept() {
        cysaRioImageShowMainActivity main = openMainScreen();
        // The assertions below show that code 8259 makes the next touch place a text note.
        main.onValuesWithFlag(4112, 8259, 65535, false);
        idle(100);
        NoteView view = noteView(main);
        // A drag with no movement is a tap, placing the note at (200, 150).
        drag(view, 200, 150, 200, 150);

        // The text button of the image edits the new note's text; the exam's presets are offered.
        main.findViewById(R.id.ll_b_imageshow2_text_change).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView presets = dialog.findViewById(R.id.rv_text_note);
        // The list is exactly 600 px wide and takes up to 400 px in height, enough to lay out and
        // bind both preset rows.
        presets.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        presets.layout(0, 0, 600, 400);
        // The ABD exam offers two preset texts. The second, at position 1, is "Kidney".
        assertEquals(2, presets.getAdapter().getItemCount());
        presets.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_item_note_text_select).performClick();
        // Picking a preset writes it into the edit field. OK then gives that text to the note.
        assertEquals("Kidney", ((EditText) dialog.findViewById(R.id.et_changetext)).getText().toString());
        dialog.findViewById(R.id.text_ok_btn).performClick();
        idle(100);

        // The image's OK button ends the note edit, and the notes list is read after it.
        main.findViewById(R.id.fb_b_imageshow2_ok).performClick();
        idle(100);
        List<Annotation> notes = notes(view);
        assertEquals(1, notes.size());
        assertEquals(Annotation.NoteType.TEXT_NOTE, notes.get(0).getType());
        assertEquals("Kidney", notes.get(0).getText());
        assertTrue(paintedPixels(view) > 0);
    }

    @Test
    public void arrowNoteIsDrawnWhereItWasDragged() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.onValuesWithFlag(4112, 8258, 65535, false);
        idle(100);
        NoteView view = noteView(main);
        // Before any touch the note layer paints nothing, so the count after the drag measures the
        // arrow alone.
        assertEquals(0, paintedPixels(view));
        drag(view, 100, 100, 300, 250);
        // The floating OK bar is shown while the arrow is being drawn.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_b_imageshow2_fab).getVisibility());
        main.findViewById(R.id.fb_b_imageshow2_ok).performClick();
        idle(100);

        List<Annotation> notes = notes(view);
        assertEquals(1, notes.size());
        assertEquals(Annotation.NoteType.ARROW_NOTE, notes.get(0).getType());
        // The arrow ends where the drag was released, x 300, within half a pixel.
        assertEquals(300f, notes.get(0).getEnd().x, 0.5f);
        assertTrue(paintedPixels(view) > 0);
    }

    @Test
    public void undoTakesTheLastNoteAndDeleteTakesTheRest() {
        cysaRioImageShowMainActivity main = openMainScreen();
        NoteView view = noteView(main);
        // Picking the next shape keeps the note drawn before it.
        main.onValuesWithFlag(4112, 8256, 65535, false);
        idle(100);
        drag(view, 100, 100, 200, 200);
        main.onValuesWithFlag(4115, 8257, 65535, false);
        idle(100);
        drag(view, 300, 100, 400, 200);
        main.onValuesWithFlag(4115, 8256, 65535, false);
        idle(100);
        drag(view, 500, 100, 600, 200);
        main.findViewById(R.id.fb_b_imageshow2_ok).performClick();
        idle(100);
        // All three notes are kept after OK.
        assertEquals(3, notes(view).size());

        main.findViewById(R.id.undoNoteButton).performClick();
        idle(100);
        assertEquals(2, notes(view).size());
        // Undo took the third note. The second note, drawn with the tool picked by 8257, is an
        // ellipse.
        assertEquals(Annotation.NoteType.ELLIPSE_NOTE, notes(view).get(1).getType());

        main.findViewById(R.id.delNoteButton).performClick();
        idle(100);
        // Delete clears the remaining two notes, and the layer paints nothing again.
        assertFalse(view.hasNotes());
        assertEquals(0, paintedPixels(view));
    }

    @Test
    public void notePressTakenOverByAGestureIsDrawnReleasedAgain() {
        cysaRioImageShowMainActivity main = openMainScreen();
        // A note shape picked on the menu shows the note menu.
        main.onValuesWithFlag(4112, 8256, 65535, false);
        idle(100);
        View undo = main.findViewById(R.id.undoNoteButton);
        // The undo button's look before any touch, kept for the comparison at the end.
        Bitmap released = Bitmap.createBitmap(undo.getWidth(), undo.getHeight(), Bitmap.Config.ARGB_8888);
        undo.draw(new Canvas(released));

        long t = SystemClock.uptimeMillis();
        // A press that is then cancelled, as when a gesture takes it over. Afterwards the button
        // must draw, pixel for pixel, as it did before the press.
        undo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        undo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        idle(100);
        Bitmap after = Bitmap.createBitmap(undo.getWidth(), undo.getHeight(), Bitmap.Config.ARGB_8888);
        undo.draw(new Canvas(after));
        assertTrue(after.sameAs(released));
    }

    @Test
    public void bodyMarkPickedFromTheExamPresetIsDrawnOnTheImage() {
        cysaRioImageShowMainActivity main = openMainScreen();
        main.onValuesWithFlag(4112, 8260, 65535, false);
        idle(100);
        // Code 8260 starts the body mark screen instead of giving a note tool. That screen is
        // built below from the intent it was started with.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertNotNull(pick);
        BodyMeasureActivity marks = Robolectric.buildActivity(BodyMeasureActivity.class, pick).setup().get();
        GridView grid = marks.findViewById(R.id.gv_body_measure);
        // Note/MarkPreset.xml gives ABD the marks with keys 1 and 2 (abdomen, liver).
        assertEquals(2, grid.getAdapter().getCount());
        // Taps the second mark, at position 1. Picking it finishes the screen and stores index 1
        // in ShortLineInof.bitMapStoreRight.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, grid.getAdapter().getItemId(1));
        assertTrue(marks.isFinishing());
        assertEquals(1, ShortLineInof.bitMapStoreRight.getIndex());

        // Back on the main screen the mark is drawn over the image.
        controller.pause().resume();
        idle(100);
        BodyMeasureShortLine mark = main.findViewById(R.id.bmsl_b_imageshow2);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertTrue(paintedPixels(mark) > 0);

        // A tap on the image sets the probe's marker on the mark; a drag moves it, the mark with it.
        View image = main.findViewById(R.id.rl_imageshow2);
        // The center of the image.
        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        drag(image, x, y, x, y);
        // A snapshot with the marker placed. It is compared with the mark after a drag moves it 60
        // px right and 40 px down.
        Bitmap placed = drawn(mark);
        drag(image, x, y, x + 60, y + 40);
        assertFalse(placed.sameAs(drawn(mark)));
    }

    private static Bitmap drawn(View view) {
        // Renders the view at its laid-out size, for comparisons with sameAs.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
