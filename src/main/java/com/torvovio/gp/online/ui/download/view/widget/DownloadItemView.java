/*
 * Renders one chapter cell in the download grid: a text showing the chapter's page index, disabled
 * when the chapter is already downloaded and otherwise showing its selection state. The text field
 * is bound in onFinishInflate, so setData only works on an instance inflated from XML.
 */
package com.torvovio.gp.online.ui.download.view.widget;

import android.content.Context;
import com.torvovio.gp.id.online.R;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvovio.gp.online.ui.download.model.ChapterItem;

public class DownloadItemView extends RelativeLayout {
    @BindView(R.id.text)
    protected TextView mText;
    private ChapterItem data;

    public DownloadItemView(Context context) {
        super(context);
    }

    public DownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadItemView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding here instead of in a constructor means mText exists only after inflation;
        // calling setData earlier would dereference a null field.
        ButterKnife.bind(this);
    }

    public void setData(ChapterItem data) {
        this.data = data;
        updateView();
    }

    private void updateView() {
        // A null item leaves the previous text and state unchanged.
        if (data != null) {
            mText.setText(String.valueOf(data.getChapterData().getMangaPageIndex()));
            // Downloaded items are disabled on both the container and the text, and their selected
            // state is left as it was.
            if (data.isDownloaded()) {
                mText.setEnabled(false);
                setEnabled(false);
            } else {
                mText.setEnabled(true);
                setEnabled(true);
                // Container and text share the selected flag so both pick up the selected look;
                // for example isSelected true marks both.
                boolean isSelected = data.isSelected();
                setSelected(isSelected);
                mText.setSelected(isSelected);
            }
        }
    }
}
