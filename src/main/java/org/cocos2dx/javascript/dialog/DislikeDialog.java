/*
 * Presents the ad SDK's dislike dialog as a plain list of filter word names. Because the list
 * positions match the order of the words given to the constructor, a tap reports the matching
 * FilterWord to the listener and then closes the dialog.
 */
package org.cocos2dx.javascript.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the filter words' names; a tap hands that word to the OnDislikeItemClick and dismisses.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private OnDislikeItemClick mOnDislikeItemClick;

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public DislikeDialog(Context context, final List<FilterWord> words) {
        super(context);
        // names keeps the order of words, so the click handler can index words by the tapped
        // position.
        List<String> names = new ArrayList<String>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The listener is optional; without one, a tap only dismisses the dialog.
            if (mOnDislikeItemClick != null) {
                mOnDislikeItemClick.onItemClick(words.get(position));
            }
            dismiss();
        });
        setContentView(listView);
    }

    /**
     * The field is read at tap time, so the listener may be set after construction.
     */
    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }
}
