/*
 * Robolectric tests of the help screens: the item list opens a detail screen for the tapped item
 * and shows that item's text, and the PDF help screen opens at the page its intent asks for. Each
 * recycler view is measured and laid out by hand at a fixed size, so its children and view holders
 * exist before they are clicked or read.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cysario.www.portableultrasoundimagingsystem.activity.PDFHelpActivity;
import com.cysario.www.portableultrasoundimagingsystem.help.HelpItemList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpListShowsItemsAndTapOpensDetailWithItsText() {
        ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        RecyclerView items = list.findViewById(R.id.item_list);
        // measure(0, 0) passes UNSPECIFIED specs on both axes; the layout then gives 800x2000 px
        // so rows are created.
        items.measure(0, 0);
        items.layout(0, 0, 800, 2000);
        assertEquals(8, items.getAdapter().getItemCount());

        // In a freshly laid-out, unscrolled list the third child is adapter position 2, and its id
        // travels as the item_id extra.
        items.getChildAt(2).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("item_id", -1));

        HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class, next).setup().get();
        RecyclerView texts = detail.findViewById(R.id.rv_help_detail);
        texts.measure(0, 0);
        texts.layout(0, 0, 800, 4000);
        // Runs the detail screen's posted work so its rows are bound before a view holder is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView data = texts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_myhelp_data);
        // The help text is compared through toString, so any styling it carries is ignored.
        assertEquals(HelpItemList.items.get(2).helpText.toString(), data.getText().toString());
    }

    @Test
    public void pdfHelpOpensAtTheRequestedPage() {
        Intent intent = new Intent().putExtra("page", 4);
        PDFHelpActivity pdf = Robolectric.buildActivity(PDFHelpActivity.class, intent).setup().get();
        RecyclerView pages = pdf.findViewById(R.id.rv_pdf_help);
        pages.measure(0, 0);
        pages.layout(0, 0, 600, 800);
        assertEquals(11, pages.getAdapter().getItemCount());
        // The page extra is used directly as the adapter position: page 4 is the first visible of
        // 11.
        assertEquals(4, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
