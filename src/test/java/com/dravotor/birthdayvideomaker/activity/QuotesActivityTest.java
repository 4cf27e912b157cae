/*
 * Walks from MainActivity's quote tile into QuotesActivity and opens each of the 17 categories,
 * checking each title and that each category has quotes. The first quote of the Love category then
 * tests copying to the clipboard and the two share buttons. The row helper scrolls before it looks
 * up a holder, because RecyclerView binds only the rows that are laid out.
 */
package com.dravotor.birthdayvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Home quote tile → the 17 categories → each category's quotes from assets; copy and the two shares. */
@RunWith(RobolectricTestRunner.class)
public class QuotesActivityTest {

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolling and then idling the main looper lets layout run; without it
        // findViewHolderForAdapterPosition returns null for rows that are off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void categoriesOpenTheirQuotesWhichCopyAndShare() throws Exception {
        AppTestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.quote).performClick();
        QuotesActivity quotes = AppTestSupport.startNext(main);

        RecyclerView categories = quotes.findViewById(R.id.recycler_one);
        assertEquals(17, categories.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        QuotesCategoryActivity love = null;
        // Each category click starts a new QuotesCategoryActivity from the same list; only the
        // first one, Love, is kept for the later checks.
        for (int i = 0; i < 17; i++) {
            RecyclerView.ViewHolder holder = row(categories, i);
            String name = ((TextView) holder.itemView.findViewById(R.id.name)).getText().toString();
            names.add(name);
            holder.itemView.performClick();
            QuotesCategoryActivity category = AppTestSupport.startNext(quotes);
            // The category screen's title is the row name in lower case, for example Love becomes
            // love.
            assertEquals(name.toLowerCase(), ((TextView) category.findViewById(R.id.tv_cate)).getText().toString());
            RecyclerView lines = category.findViewById(R.id.spcific_category_recycler);
            assertTrue(name + " has no quotes", lines.getAdapter().getItemCount() > 0);
            if (i == 0) {
                love = category;
            }
        }
        assertEquals("Love", names.get(0));
        // The first and last names pin the order, and the underscore name is shown as it stands.
        assertEquals("Uncle_Aunty", names.get(16));

        RecyclerView.ViewHolder first = row(love.findViewById(R.id.spcific_category_recycler), 0);
        String quote = ((TextView) first.itemView.findViewById(R.id.tv_cat_qoute)).getText().toString();
        // The first Love quote is read from the assets, so this string must match that file word
        // for word.
        assertEquals("Happy birthday to the one who makes every day brighter.", quote);

        first.itemView.findViewById(R.id.cat_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) love.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(quote, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());

        first.itemView.findViewById(R.id.cat_whatsp).performClick();
        Intent chooser = shadowOf(love).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Both the chooser title and the target package are exact, and the quote shown is the
        // EXTRA_TEXT.
        assertEquals("Share In whatsapp...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(quote, send.getStringExtra(Intent.EXTRA_TEXT));

        first.itemView.findViewById(R.id.cat_share).performClick();
        chooser = shadowOf(love).getNextStartedActivity();
        assertEquals("Share...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The general share sends plain text with a fixed subject line.
        assertEquals("text/plain", send.getType());
        assertEquals("Subject Here", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(quote, send.getStringExtra(Intent.EXTRA_TEXT));

        // Scrolling through the quotes binds each row: the list they come from stays as read.
        RecyclerView lines = love.findViewById(R.id.spcific_category_recycler);
        int count = lines.getAdapter().getItemCount();
        // Binding the last row and then the first again must leave cat_list's size unchanged, so
        // binding a row may not add items to the list or remove them.
        row(lines, count - 1);
        row(lines, 0);
        assertEquals(count, love.cat_list.size());
    }
}
