/*
 * Builds a grid of body-mark pictures and, on a tap, hands the chosen mark to
 * ShortLineInof.bitMapStoreRight, then closes. onCreate first makes sure the body-mark settings
 * are cached in MyApplication, loading them through NoteConfigLoader when absent. It then keeps
 * only the marks the current exam's preset lists. The two static tables are parallel arrays read
 * at the same mark index by the static getters, the grid adapter and the click handler.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cysario.www.bean.Note.NoteBodyMark;
import com.cysario.www.bean.ShortLineInof;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.ImageUtils;
import com.cysario.www.util.NoteConfigLoader;

import java.util.ArrayList;

/**
 * Lets the user pick the body mark drawn on the image. The marks offered are the ones the body
 * mark settings preset for the current exam, or all of them when the exam has no preset. The
 * choice goes to the body-mark store of the current image as an index into getBodyMarkImages().
 */
public class BodyMeasureActivity extends BaseActivity {

    /** Names of the body marks, in the order of getBodyMarkImages(). */
    private static final int[] BODY_MARKS = {
            R.string.body_mark_abdomen, R.string.body_mark_liver, R.string.body_mark_kidney,
            R.string.body_mark_carotid, R.string.body_mark_bladder, R.string.body_mark_uterus,
            R.string.body_mark_thyroid, R.string.body_mark_breast};

    /**
     * Drawables at the same positions as BODY_MARKS; both arrays must keep the same length and
     * order, since one mark index picks from both.
     */
    private static final int[] BODY_MARK_IMAGES = {
            R.drawable.body_mark_abdomen, R.drawable.body_mark_liver, R.drawable.body_mark_kidney,
            R.drawable.ic_body_carotid, R.drawable.body_mark_bladder, R.drawable.body_mark_uterus,
            R.drawable.body_mark_thyroid, R.drawable.body_mark_breast};

    /**
     * Resolves each name through the application context, so it works without an activity; the
     * result has the same length and order as BODY_MARKS.
     */
    public static String[] getBodyMarks() {
        String[] names = new String[BODY_MARKS.length];
        for (int i = 0; i < BODY_MARKS.length; i++) {
            names[i] = MyApplication.getAppContext().getString(BODY_MARKS[i]);
        }
        return names;
    }

    public static int[] getBodyMarkImages() {
        // Returns a copy, so a caller writing into the array cannot change the table the grid
        // draws from.
        return BODY_MARK_IMAGES.clone();
    }

    /**
     * Mark indexes shown in the grid, in ascending order; grid position p shows mark
     * markIndexes.get(p).
     */
    private final ArrayList<Integer> markIndexes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_measure);

        // Settings still missing after the load leave noteBodyMark null, which the check below
        // treats as having no preset.
        NoteBodyMark noteBodyMark = MyApplication.getNoteBodyMark();
        if (noteBodyMark == null) {
            MyApplication.setNoteBodyMark(NoteConfigLoader.getNoteBodyMark());
            noteBodyMark = MyApplication.getNoteBodyMark();
        }
        ArrayList<Integer> preset = null;
        if (noteBodyMark != null && noteBodyMark.getBodyMarkInof() != null) {
            // The preset is looked up by the current exam name; an exam without an entry gives
            // null.
            preset = noteBodyMark.getBodyMarkInof().get(MyApplication.getExamNameByType(1));
        }
        for (int i = 0; i < BODY_MARK_IMAGES.length; i++) {
            // A null or empty preset shows every mark; otherwise only listed indexes pass. A
            // preset of [1, 4] gives markIndexes [1, 4], so grid position 1 shows the bladder
            // drawable at index 4.
            if (preset == null || preset.isEmpty() || preset.contains(i)) {
                markIndexes.add(i);
            }
        }

        GridView grid = findViewById(R.id.gv_body_measure);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return markIndexes.size();
            }

            @Override
            public Object getItem(int position) {
                return markIndexes.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The item id is the mark index, not the grid position.
                return markIndexes.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused only when it is an ImageView; otherwise a new one is
                // made.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(BodyMeasureActivity.this);
                int index = markIndexes.get(position);
                image.setImageResource(BODY_MARK_IMAGES[index]);
                image.setContentDescription(getString(BODY_MARKS[index]));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The image view shows the right store's mark, its picture drawn while frozen.
                int index = markIndexes.get(position);
                // The mark index, not the grid position, is stored, so it can be used directly
                // with getBodyMarkImages() and getBodyMarks().
                ShortLineInof.bitMapStoreRight.setIndex(index);
                ShortLineInof.bitMapStoreRight.setBitmap(ImageUtils.toSquareBitmap(ContextCompat.getDrawable(BodyMeasureActivity.this, BODY_MARK_IMAGES[index])));
                ShortLineInof.bitMapStoreRight.setFrozen(true);
                ShortLineInof.bitMapStoreRight.setVisible(true);
                // Closes without setting a result; the choice is passed only through the shared
                // store.
                finish();
            }
        });
    }
}
