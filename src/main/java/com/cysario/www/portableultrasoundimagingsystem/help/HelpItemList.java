/*
 * Builds the in-app help catalogue. loadItems walks positions 1 to itemCount; for each position,
 * createItem picks a localized title from string resources and createHelpText builds a styled body
 * in which single characters are drawn as icons through ImageSpan. Each resulting HelpItem is
 * stored both in the ordered static list items and in the static map itemsByKey, keyed by its
 * position as a string. Both collections are shared static state, so loadItems has to run before
 * either is read. All text and drawables come from the context returned by
 * MyApplication.getAppContext(), so that context must be available when loading happens.
 */
package com.cysario.www.portableultrasoundimagingsystem.help;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.cysario.www.util.LanguageUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpItemList {
    /**
     * Must match the highest position handled by the switch in createItem and the if-chain in
     * createHelpText; a larger value would add items with a null title and empty help text.
     */
    private static int itemCount=8;
    /**
     * Replaced by a fresh list on each loadItems call, so a caller that kept the previous list
     * reference still sees the old items after a reload.
     */
    public static List<HelpItem> items = new ArrayList<HelpItem>();
    /**
     * Never cleared. A reload writes the same keys "1" to "8" again, so put replaces each entry
     * and the map ends up holding the newest items without stale duplicates.
     */
    public static Map<String, HelpItem> itemsByKey = new HashMap<String, HelpItem>();
    /**
     * Returns the same list object that the items field now points to, in position order 1 to
     * itemCount. Titles and bodies are read from resources at call time, so calling this again
     * picks up the strings for the current locale.
     */
    public static List<HelpItem> loadItems(){
        // Starting from a new list keeps a second call from appending a second set of items after
        // the first.
        items=new ArrayList<HelpItem>();
        for(int i=1;i<=itemCount;i++ ) {
            addItem(createItem(i));
        }
        return items;
    }

    /**
     * Keeps the list and the map in step. If a key repeats, the list holds both items but the map
     * keeps only the later one.
     */
    private static void addItem(HelpItem item) {
        items.add(item);
        itemsByKey.put(item.key, item);
    }

    /**
     * Position doubles as the item key and as the selector for both the title and the help body,
     * so the two must stay aligned case by case.
     */
    private static HelpItem createItem(int position) {
        String title = null;
        int itemListPatientSettingTextId = position;
        // Any position outside 1 to 8 falls to default and leaves title null, which then becomes
        // the item's title and its toString result.
        switch (itemListPatientSettingTextId){
            case 1:
                title=MyApplication.getAppContext().getString(R.string.ItemListPatientSetting);
                break;
            case 2:
                title=MyApplication.getAppContext().getString(R.string.ItemListModeSetting);
                break;
            case 3:
                title=MyApplication.getAppContext().getString(R.string.ItemListScanSetting);
                break;
            case 4:
                title=MyApplication.getAppContext().getString(R.string.ItemListFreezeSetting);
                break;
            case 5:
                title=MyApplication.getAppContext().getString(R.string.ItemListMeshSetting);
                break;
            case 6:
                title=MyApplication.getAppContext().getString(R.string.ItemListMeasureSetting);
                break;
            case 7:
                title=MyApplication.getAppContext().getString(R.string.ItemListLabelSetting);
                break;
            case 8:
                title=MyApplication.getAppContext().getString(R.string.ItemListScreenshotSetting);
                break;
            default:
                break;
        }
        // The key is the decimal text of the position; for example, position 3 gives "3", the key
        // under which addItem stores it in itemsByKey.
        return new HelpItem(String.valueOf(position), title, createHelpText(position));
    }

    // Builds the help text; each trailing "*" is covered by an icon span.
    private static CharSequence createHelpText(int position) {
       // Collects both text and spans; an unhandled position skips every branch and returns an
       // empty builder.
       SpannableStringBuilder builder = new SpannableStringBuilder();
        if(position==1){
            String brief1 = MyApplication.getAppContext().getResources().getString(R.string.help_patient1);
            builder.append(brief1);
            String brief2 = MyApplication.getAppContext().getResources().getString(R.string.help_patient2);
            builder.append(brief2);

            Drawable img = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_patient);
            // An ImageSpan draws its drawable within the drawable's bounds, which start empty, so
            // they are set to the intrinsic size or the icon would take no space.
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            // ALIGN_BOTTOM lines the icon's bottom up with the bottom of the text line.
            ImageSpan span = new ImageSpan(img, ImageSpan.ALIGN_BOTTOM);
            // The span covers the second-to-last character of brief1 plus brief2, not the last.
            // For example, with lengths 10 and 5 the builder holds 15 characters, head is 13, tail
            // is 14, and only index 13 is replaced by the icon.
            int head = brief1.length() + brief2.length() - 2;
            int tail = brief1.length() + brief2.length() - 1;
            // With an exclusive end, text appended later at index tail or beyond stays outside the
            // span. Only the one covered character is drawn as the icon.
            builder.setSpan(span, head, tail, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            String brief3 = MyApplication.getAppContext().getResources().getString(R.string.help_patient3);
            builder.append(brief3);

        }else if(position==2){
            String brief1 = MyApplication.getAppContext().getResources().getString(R.string.help_patient4);
            builder.append(brief1);

            Drawable img;
            // Chinese picks the exam image and every other language the exam_en one, because the
            // image itself differs by language.
            if("zh".equals(LanguageUtils.detectLanguage())) {
                img = MyApplication.getAppContext().getResources().getDrawable(R.mipmap.exam);
            }else{
                img = MyApplication.getAppContext().getResources().getDrawable(R.mipmap.exam_en);
            }
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(img, ImageSpan.ALIGN_BOTTOM);
            // Covers exactly the last character of brief1. With brief1 of length 12, head is 11
            // and tail is 12, so the icon sits just before brief2 is appended.
            int head = brief1.length() - 1;
            int tail = brief1.length() - 0;
            builder.setSpan(span, head, tail, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            String brief2 = MyApplication.getAppContext().getResources().getString(R.string.help_patient5);
            builder.append(brief2);
        }else if(position==3){
            // Position 3 is plain text with no icons.
            String str = MyApplication.getAppContext().getResources().getString(R.string.help_patient6);
            builder.append(str);
        }else if(position==4){
            String str1 = MyApplication.getAppContext().getResources().getString(R.string.help_patient7_1);
            String str2 = MyApplication.getAppContext().getResources().getString(R.string.help_patient7_2);
            // The "*" is appended so the icon has a character to sit on. head and tail are taken
            // from the builder length after this append, so the span lands on that star.
            builder.append(str1 + "*");

            Drawable img = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_unfreeze);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(img, ImageSpan.ALIGN_BOTTOM);
            // builder.length() - 1 points at the star just added. For example, a builder of length
            // 20 gives a span from 19 to 20.
            int head = builder.length() - 1;
            int tail = builder.length() - 0;
            builder.setSpan(span, head, tail, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            builder.append(str2);

            String str3 = MyApplication.getAppContext().getResources().getString(R.string.help_patient8);
            builder.append(str3);

        }else if(position==5){

            // Position 5 starts with an introductory string that has no icon of its own.
            String str0 = MyApplication.getAppContext().getResources().getString(R.string.help_patient9);
            builder.append(str0);

            String str1 = MyApplication.getAppContext().getResources().getString(R.string.help_patient10_1);
            builder.append(str1 + "*");

            String str2 = MyApplication.getAppContext().getResources().getString(R.string.help_patient10_2);
            // str2 is fetched here but only appended after the span is set; what matters is that
            // setSpan runs before str2 grows the builder.
            Drawable img = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_settings);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(img, ImageSpan.ALIGN_BOTTOM);
            int head = builder.length() - 1;
            int tail = builder.length() - 0;
            builder.setSpan(span, head, tail, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            builder.append(str2);

            String str3 = MyApplication.getAppContext().getResources().getString(R.string.help_patient11);
            builder.append(str3);
        }else if(position==6){
            String str0 = MyApplication.getAppContext().getResources().getString(R.string.help_patient12);
            builder.append(str0+"*");

            Drawable img = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_measures);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(img, ImageSpan.ALIGN_BOTTOM);
            int head = builder.length() - 1;
            int tail = builder.length() - 0;
            builder.setSpan(span, head, tail, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The star ending this line receives the distance_measure icon in the next step. From
            // here on, each icon covers the star that ended the previously appended text, so every
            // label string comes after the icon it follows.
            builder.append("\n"+MyApplication.getAppContext().getResources().getString(R.string.help_patient13)+"*");

            String str1_1 = MyApplication.getAppContext().getResources().getString(R.string.help_patient14_1);
            String str1_2 = MyApplication.getAppContext().getResources().getString(R.string.help_patient14_2);
            String str1_3 = MyApplication.getAppContext().getResources().getString(R.string.help_patient14_3);

            Drawable img0 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.distance_measure);
            img0.setBounds(0, 0, img0.getIntrinsicWidth(), img0.getIntrinsicHeight());
            ImageSpan span0 = new ImageSpan(img0, ImageSpan.ALIGN_BOTTOM);
            // Same head and tail rule as before; the builder currently ends with the star appended
            // on the "\n" line above.
            int head0 = builder.length() - 1;
            int tail0 = builder.length() - 0;
            builder.setSpan(span0, head0, tail0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(str1_1 + "*");

            Drawable img1 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.area_measure);
            img1.setBounds(0, 0, img1.getIntrinsicWidth(), img1.getIntrinsicHeight());
            ImageSpan span1 = new ImageSpan(img1, ImageSpan.ALIGN_BOTTOM);
            int head1 = builder.length() - 1;
            int tail1 = builder.length() - 0;
            builder.setSpan(span1, head1, tail1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // str1_1 ended with the star now carrying the area_measure icon, and str1_2 plus its
            // star follows that icon.
            builder.append(str1_2 + "*");

            Drawable img2 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.volume_measure);
            img2.setBounds(0, 0, img2.getIntrinsicWidth(), img2.getIntrinsicHeight());
            ImageSpan span2 = new ImageSpan(img2, ImageSpan.ALIGN_BOTTOM);
            int head2 = builder.length() - 1;
            int tail2 = builder.length() - 0;
            builder.setSpan(span2, head2, tail2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(str1_3 + "*");

            String str1_4 = MyApplication.getAppContext().getResources().getString(R.string.help_patient15_1);
            String str1_5 = MyApplication.getAppContext().getResources().getString(R.string.help_patient15_2);
            // The undo icon covers the star that ended str1_3, so str1_4 is appended right after
            // it.
            Drawable img3 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.undo);
            img3.setBounds(0, 0, img3.getIntrinsicWidth(), img3.getIntrinsicHeight());
            ImageSpan span3 = new ImageSpan(img3, ImageSpan.ALIGN_BOTTOM);
            int head3 = builder.length() - 1;
            int tail3 = builder.length() - 0;
            builder.setSpan(span3, head3, tail3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(str1_4 + "*");

            Drawable img4 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.delete);
            img4.setBounds(0, 0, img4.getIntrinsicWidth(), img4.getIntrinsicHeight());
            ImageSpan span4 = new ImageSpan(img4, ImageSpan.ALIGN_BOTTOM);
            int head4 = builder.length() - 1;
            int tail4 = builder.length() - 0;
            builder.setSpan(span4, head4, tail4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // str1_5 gets no trailing star because no icon follows it, which ends the chain of
            // icon positions.
            builder.append(str1_5);

            String str2 = MyApplication.getAppContext().getResources().getString(R.string.help_patient16);
            builder.append(str2);

        }else if(position==7){
            // Position 7 reuses the same opening strings as position 6 but attaches the ic_note
            // icon to the first star.
            String str0 = MyApplication.getAppContext().getResources().getString(R.string.help_patient12);
            builder.append(str0+"*");

            Drawable img = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_note);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(img, ImageSpan.ALIGN_BOTTOM);
            int head = builder.length() - 1;
            int tail = builder.length() - 0;
            builder.setSpan(span, head, tail, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // The star closing this line gets the text_note icon in the step below, following the
            // same icon-then-label pattern as position 6.
            builder.append("\n"+MyApplication.getAppContext().getResources().getString(R.string.help_patient13)+"*");

            String str1_1 = MyApplication.getAppContext().getResources().getString(R.string.help_patient17_1);
            String str1_2 = MyApplication.getAppContext().getResources().getString(R.string.help_patient17_2);
            String str1_3 = MyApplication.getAppContext().getResources().getString(R.string.help_patient17_3);

            Drawable img0 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.text_note);
            img0.setBounds(0, 0, img0.getIntrinsicWidth(), img0.getIntrinsicHeight());
            ImageSpan span0 = new ImageSpan(img0, ImageSpan.ALIGN_BOTTOM);
            int head0 = builder.length() - 1;
            int tail0 = builder.length() - 0;
            builder.setSpan(span0, head0, tail0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(str1_1 + "*");

            Drawable img1 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.rectangle_note);
            img1.setBounds(0, 0, img1.getIntrinsicWidth(), img1.getIntrinsicHeight());
            ImageSpan span1 = new ImageSpan(img1, ImageSpan.ALIGN_BOTTOM);
            int head1 = builder.length() - 1;
            int tail1 = builder.length() - 0;
            builder.setSpan(span1, head1, tail1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(str1_2+"*");

            Drawable img2 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ellipse_note);
            img2.setBounds(0, 0, img2.getIntrinsicWidth(), img2.getIntrinsicHeight());
            ImageSpan span2 = new ImageSpan(img2, ImageSpan.ALIGN_BOTTOM);
            int head2 = builder.length() - 1;
            int tail2 = builder.length() - 0;
            builder.setSpan(span2, head2, tail2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(str1_3+"*");

            // Two more labels come after the arrow_note and body_mark_note icons, the second again
            // ending in a star for the undo icon.
            String str1_4 = MyApplication.getAppContext().getResources().getString(R.string.help_patient18_1);
            String str1_5 = MyApplication.getAppContext().getResources().getString(R.string.help_patient18_2);

            Drawable img3 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.arrow_note);
            img3.setBounds(0, 0, img3.getIntrinsicWidth(), img3.getIntrinsicHeight());
            ImageSpan span3 = new ImageSpan(img3, ImageSpan.ALIGN_BOTTOM);
            int head3 = builder.length() - 1;
            int tail3 = builder.length() - 0;
            builder.setSpan(span3, head3, tail3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(str1_4 + "*");

            Drawable img4 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.body_mark_note);
            img4.setBounds(0, 0, img4.getIntrinsicWidth(), img4.getIntrinsicHeight());
            ImageSpan span4 = new ImageSpan(img4, ImageSpan.ALIGN_BOTTOM);
            int head4 = builder.length() - 1;
            int tail4 = builder.length() - 0;
            builder.setSpan(span4, head4, tail4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(str1_5+"*");

            // These undo and delete strings are the same resources used in position 6, so both
            // sections share that wording.
            String str1_6 = MyApplication.getAppContext().getResources().getString(R.string.help_patient15_1);
            String str1_7 = MyApplication.getAppContext().getResources().getString(R.string.help_patient15_2);
            Drawable img5 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.undo);
            img5.setBounds(0, 0, img5.getIntrinsicWidth(), img5.getIntrinsicHeight());
            ImageSpan span5 = new ImageSpan(img5, ImageSpan.ALIGN_BOTTOM);
            int head5 = builder.length() - 1;
            int tail5 = builder.length() - 0;
            builder.setSpan(span5, head5, tail5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(str1_6 + "*");

            Drawable img6 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.delete);
            img6.setBounds(0, 0, img6.getIntrinsicWidth(), img6.getIntrinsicHeight());
            ImageSpan span6 = new ImageSpan(img6, ImageSpan.ALIGN_BOTTOM);
            int head6 = builder.length() - 1;
            int tail6 = builder.length() - 0;
            builder.setSpan(span6, head6, tail6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Like position 6, the last label has no star, so no further span is placed.
            builder.append(str1_7);

            String str2 = MyApplication.getAppContext().getResources().getString(R.string.help_patient19);
            builder.append(str2);

        }else if(position==8){

            // Position 8 places the same ic_save_min image twice, once after help_patient20_1 and
            // once after help_patient20_3.
            String str0 = MyApplication.getAppContext().getResources().getString(R.string.help_patient20_1);
            builder.append(str0+"*");

            Drawable img = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_save_min);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(img, ImageSpan.ALIGN_BOTTOM);
            int head = builder.length() - 1;
            int tail = builder.length() - 0;
            builder.setSpan(span, head, tail, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // help_patient20_2 is appended at the span's exclusive end, so it stays ordinary text
            // after the first icon.
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient20_2));

            // A second drawable is loaded rather than reusing img, so each span has its own
            // Drawable object; its bounds are copied from img's intrinsic size.
            Drawable img1 = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_save_min);
            img1.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            ImageSpan span1 = new ImageSpan(img1, ImageSpan.ALIGN_BOTTOM);
            // span1 already exists, but it is only placed after this append, because head1 has to
            // come from the builder length that includes the new star.
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient20_3)+"*");
            int head1 = builder.length() - 1;
            int tail1 = builder.length() - 0;
            builder.setSpan(span1, head1, tail1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(MyApplication.getAppContext().getResources().getString(R.string.help_patient20_4));

        }
        // The builder is returned as a CharSequence with its spans attached, so a view that shows
        // it as spanned text draws the icons in place of the stars.
        return builder;
    }

    /**
     * Immutable holder. key, title and helpText are fixed at construction, so any change means
     * building a new item through createItem.
     */
    public static class HelpItem {
        public final String key;
        public final String title;
        public final CharSequence helpText;
        public HelpItem(String key, String title, CharSequence helpText) {
            this.key = key;
            this.title = title;
            this.helpText = helpText;
        }
        @Override
        public String toString() {
            // Returns only the title, which is null for a position the switch does not handle. Any
            // code that labels items through toString shows this value.
            return title;
        }
    }
}
