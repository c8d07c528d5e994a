/*
 * Shows fuzzy-search suggestions as titles with the typed word coloured; highlight is shared with
 * SearchResultAdapter, so changing it changes both lists.
 */
package com.torvovio.gp.online.base.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.model.entity.BlurSearchData;

import java.util.List;
import java.util.Locale;

/**
 * Titles suggested while a search word is typed, the word marked in each.
 */
public class BlurResultAdapter extends BaseListAdapter<BlurSearchData> {
    private String keyword;

    public BlurResultAdapter(Context context, int layoutId, List<BlurSearchData> items) {
        super(context, layoutId, items);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(ViewHolder holder, BlurSearchData item, int position) {
        holder.setText(R.id.tv_title, highlight(mContext, item.getTitle(), keyword));
    }

    /**
     * The title with each place the keyword stands in it, in any case, coloured with the accent.
     */
    static CharSequence highlight(Context context, String title, String keyword) {
        // A null title comes back as null, and an empty or null keyword leaves the title plain.
        if (title == null || TextUtils.isEmpty(keyword)) {
            return title;
        }
        SpannableString text = new SpannableString(title);
        String lower = title.toLowerCase(Locale.ROOT);
        // Both sides are lower-cased with Locale.ROOT, so matching ignores case and does not
        // depend on the device language.
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        // A keyword of only spaces trims to empty, and starting at -1 skips the loop, which would
        // never advance because indexOf of "" matches at every index. Matches do not overlap:
        // "Dragon dragon" with " DRAG" colours 0-4 and 7-11.
        for (int i = key.isEmpty() ? -1 : lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            // Each match needs its own span object; setting the same object again would move it.
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)),
                    i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
