/*
 * A popup window that shows a vertical list of quick actions, each row with an optional icon, a
 * text and the chosen mark. The constructor inflates the layout, binds the inner adapter to the
 * list and sets a full-width, wrap-content size, which the sized constructors then override. Items
 * are appended with addMenuItems, and the adapter and the click handler both read them from the
 * same list by position. A tap runs the tapped item's own listener, and setChosenPosition picks
 * which row shows the mark.
 */
package com.tencent.common.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qqcalendar.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetQuickActionDialog extends PopupWindow{
    
    /**
     * Direction constants read only by setACtionDialogStyle, which turns them into a background
     * drawable for the content view.
     */
    public static final int DIALOG_STYLE_UP = 1;
    public static final int DIALOG_STYLE_DOWN = 2;
    public static final int DIALOG_STYLE_LEFT = 3;
    public static final int DIALOG_STYLE_RIGHT = 4;
    
    private LayoutInflater mInflater = null;
    private View mActionDialogView;
    private ListView lvQuickAction;
    private WidgetQuickActionAdapter mAdapterQuickAction;
    
    /**
     * The single source of rows: the adapter's count, its views and the click handler all index
     * this list, so row position equals list index.
     */
    private List<WidgetQuickActionDialogItem> mListQuickActionItems = new ArrayList<WidgetQuickActionDialogItem>();
    
    public WidgetQuickActionDialog(Context context) {
        super(context);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mActionDialogView = mInflater.inflate(R.layout.widgets_quick_actions_dialog_vertical, null);
        lvQuickAction = (ListView) mActionDialogView.findViewById(R.id.lvQuickAction);
        mAdapterQuickAction = new WidgetQuickActionAdapter();
        lvQuickAction.setAdapter(mAdapterQuickAction);
        
        mActionDialogView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(mActionDialogView);

        // FILL_PARENT width is the default for the one-argument constructor; the sized
        // constructors replace it after this runs.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        update();

        setFocusable(true);
        // An empty BitmapDrawable gives the window a non-null background, which PopupWindow needs
        // in order to handle outside touches and the back key while focusable.
        setBackgroundDrawable(new BitmapDrawable());

        lvQuickAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the shared list directly, so every added item must
                // carry a non-null listener.
                mListQuickActionItems.get(position).getOnClickListener().onClick(view);
            }
        });
    }

    /**
     * Calls the base constructor first, then replaces its default size and sets a direction
     * background on the content view.
     */
    public WidgetQuickActionDialog(Context context, int width, int height, int dialogStyle) {
        this(context);
        setWidth(width);
        setHeight(height);
        setACtionDialogStyle(dialogStyle);
    }

    public WidgetQuickActionDialog(Context context, int width, int height) {
        this(context);
        setWidth(width);
        setHeight(height);
    }

    /**
     * Maps a direction constant to its drawable; any value other than 1 to 4, such as 0, falls
     * back to the up drawable.
     */
    private void setACtionDialogStyle(int dialogStyle) {
        int actionDialogStyle;
        switch (dialogStyle) {
            case DIALOG_STYLE_UP:
                actionDialogStyle = R.drawable.up_popup_windows;
                break;
            case DIALOG_STYLE_DOWN:
                actionDialogStyle = R.drawable.down_popup_windows;
                break;
            case DIALOG_STYLE_LEFT:
                actionDialogStyle = R.drawable.left_popup_windows;
                break;
            case DIALOG_STYLE_RIGHT:
                actionDialogStyle = R.drawable.right_popup_windows;
                break;
            default:
                actionDialogStyle = R.drawable.up_popup_windows;
        }
        mActionDialogView.setBackgroundResource(actionDialogStyle);
    }
    
    /**
     * Items are shown in the order they are added, and the notify call refreshes the list at once,
     * even while it is showing.
     */
    public void addMenuItems(WidgetQuickActionDialogItem menuPopupWindowItem){
        mListQuickActionItems.add(menuPopupWindowItem);
        mAdapterQuickAction.notifyDataSetChanged();
    }
    
    /**
     * No range check is made: a position such as -1 or one past the last row leaves every row
     * unmarked.
     */
    public void setChosenPosition(int position){
        mAdapterQuickAction.setChosenPos(position);
    }
    
    private class WidgetQuickActionAdapter extends BaseAdapter{
        
        /**
         * Starts at 0, so the first row shows the chosen mark until setChosenPosition is called.
         */
        private int mPos = 0;
        
        public void setChosenPos(int pos){
            mPos = pos;
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return mListQuickActionItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mListQuickActionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item's hashCode serves as the row id, because items carry no id of their own.
            return mListQuickActionItems.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Holder pattern: a new row caches its child views in its tag, and a recycled row
            // reads them back instead of searching again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.widgets_quick_actions_item_vertical, null);
                viewHolder = new ViewHolder();
                viewHolder.ivQuickActionVerticalItem = (ImageView)convertView.findViewById(R.id.ivQuickActionVerticalItem);
                viewHolder.tvQuickActionVertical = (TextView)convertView.findViewById(R.id.tvQuickActionVertical);
                viewHolder.ivQuickActionChosen = convertView.findViewById(R.id.ivQuickActionChosen);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // -1 means no icon, so the icon view's background is cleared.
            if(mListQuickActionItems.get(position).getImageRes()!=-1)
                viewHolder.ivQuickActionVerticalItem.setBackgroundResource(mListQuickActionItems.get(position).getImageRes());
            else
                viewHolder.ivQuickActionVerticalItem.setBackgroundResource(0);
            viewHolder.tvQuickActionVertical.setText(mListQuickActionItems.get(position).getTextRes());
            
            // Every row sets the mark's visibility explicitly, so a recycled row never keeps a
            // mark from its earlier position.
            if(position == mPos)
                viewHolder.ivQuickActionChosen.setVisibility(View.VISIBLE);
            else
                viewHolder.ivQuickActionChosen.setVisibility(View.GONE);
            
            return convertView;
        }
        
        private class ViewHolder{
            public ImageView ivQuickActionVerticalItem;
            public TextView tvQuickActionVertical;
            public View ivQuickActionChosen;
        }
    }
    
}
