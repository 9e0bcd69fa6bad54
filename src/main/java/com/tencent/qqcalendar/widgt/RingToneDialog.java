/*
 * Shows a two-tab sound picker: tab 0 lists audio files from external media storage, and tab 1
 * lists the app's bundled ringtones plus internal system sounds. initContentPanel picks the
 * starting tab by checking whether the current selection path exists in external media, then loads
 * the first page of each list. The scroll listeners append further pages of PAGE_NUMBERS rows when
 * the user stops near the end of a list. Tapping a row previews it through AlarmRingTone and
 * clears the other list's check. saveContent copies the checked path of the visible tab into
 * sSelectionItem, which getSelectedItem returns.
 */
package com.tencent.qqcalendar.widgt;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.view.Workspace;
import com.tencent.common.view.dialog.AbstractDialog;
import com.tencent.common.view.dialog.CTabListDialog;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.util.RingToneUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 铃声设定对话框
 */
public class RingToneDialog extends CTabListDialog {
	/**
	 * 事件铃声
	 */
	public static final int SoundType_Event = 0;
	/**
	 * 提醒铃声
	 */
	public static final int SoundType_Alarm = 1;
	/**
	 * 每页加载的系统铃声数目
	 */
	private final int PAGE_NUMBERS = 20;

	/**
	 * music列表界面循环到了第几页
	 */
	private int iCurrentMusicPage = 0;
	
	/**
	 * ring列表界面循环到了第几页
	 */
	private int iCurrentRingPage = 0;
	
	/**
	 * 临时的ring的唯一标识
	 */
	private int iTmpRingPos = 0;
	
	/**
	 * 后面是否有更多的music数据
	 */
	private boolean bNoMoreMusicData = false;

	/**
	 * 后面是否有更多的ring数据
	 */
	private boolean bNoMoreRingData = false;
	
	/**
	 * 音乐列表
	 */
	private MusicAdapter mMusicAdapter = null;

	/**
	 * 铃声列表
	 */
	private MusicAdapter mRingdapter = null;

	/**
	 * 当前选择的铃声
	 */
	private String sSelectionItem = "/mnt/sdcard/Ringtones/Living To Love You.mp3";

	/**
	 * 音乐ListView
	 */
	private ListView lvListMusic = null;
	/**
	 * 音乐列表
	 */
	private List<RingObject> mListMusic = null;

	/**
	 * 铃声ListView
	 */
	private ListView lvListRing = null;
	/**
	 * 铃声列表
	 */
	private List<RingObject> mListRing = null;

	/**
	 * Music列表点击过后将Clear选项数据，Ring列表点击变为True，可以更改Ring列表的选项了;
	 * Ring列表点击过后将Clear选项数据，Music列表点击变为True，可以更改Music列表的选项了;
	 */
	private boolean bListMusicItemClicked = false;

	/**
	 * 播放铃声声音
	 */
	private AlarmRingTone mAlarmRingTone = null;
	
	/**
	 * app铃声文件格式化
	 */
	private final String formatAppRing = "ringtone/%s.mp3";
	/**
	 * Joins a content URI string and a row id, so a system sound with _ID 12 gets the query's URI
	 * text followed by "/12" as its path.
	 */
	private final String formatSystemRing = "%s/%s";
	
	/**
	 * 铃声工具
	 */
	private RingToneUtil mRingToneUtil = null;
	
	/**
	 * 当前窗口的铃声类型
	 */
	private int dialogSoundType = SoundType_Event;
	
	public RingToneDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Adding the music tab and page before the ring tab makes workspace screen 0 the music list
	 * and screen 1 the ring list, which the iCurrentTab checks in saveContent, resetContent and
	 * initContentPanel depend on.
	 */
	@Override
	protected void initContentView(View view) {
		super.initContentView(view);
		
		// Starts with an empty path; each row tap sets the real path before any playback.
		mAlarmRingTone = new AlarmRingTone("");
		mRingToneUtil = RingToneUtil.getInstance();
		
		TextView tvMusic = (TextView) mInflater.inflate(R.layout.dialog_title, null);
		tvMusic.setText(R.string.alarm_sound_system);
		tvMusic.setOnClickListener(onClickListener);
		mListTabs.add(tvMusic);
		llayTabList.addView(tvMusic, mTabParams);
		View musicListHolder = mInflater.inflate(R.layout.listview_with_empty_text, null);
		lvListMusic = (ListView)musicListHolder.findViewById(R.id.lvWorkspaceListItem);
		TextView emptyTextView = (TextView)musicListHolder.findViewById(android.R.id.empty);
		emptyTextView.setText(R.string.empty_text_no_rings);
		lvListMusic.setEmptyView(emptyTextView);
        
        lvListMusic.setOnScrollListener(new OnScrollListener() {
        	// Adapter index of the last visible row, updated on every scroll event and read only
        	// when scrolling stops.
        	private int lastItem = 0;
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A new page loads only when scrolling has come to rest, the last visible row is
				// within four rows of the end, and no earlier page came back empty. For example,
				// with 20 rows loaded, a last visible index of 16 satisfies 16 >= 16 and loads
				// page 1.
				if(lastItem >= mMusicAdapter.getCount() - 4 && scrollState == OnScrollListener.SCROLL_STATE_IDLE && !bNoMoreMusicData) {
					iCurrentMusicPage++;
		    		// LIMIT and OFFSET are appended to the sort order so the provider returns one
		    		// page: page 1 gives OFFSET 20 and page 2 gives OFFSET 40. Columns are read by
		    		// index: 1 is the display name, 2 the file path and 3 the duration.
		    		Cursor cursor = getContext().getContentResolver().query(
		                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
		                    new String[] {
			                   	  MediaStore.Audio.Media._ID,
					          	  MediaStore.Audio.Media.DISPLAY_NAME,
					          	  MediaStore.Audio.Media.DATA,
					          	  MediaStore.Audio.Media.DURATION
					          },
		                    null, null,
		                    MediaStore.Audio.Media.TITLE_KEY + " LIMIT " + PAGE_NUMBERS + " OFFSET " + (iCurrentMusicPage * PAGE_NUMBERS));
					List<RingObject> mTmpListRing = new ArrayList<RingObject>();
		            if (cursor != null) {
		            	// An empty page undoes the increment and sets the flag, so later scrolls
		            	// run no further queries for this list.
		            	if(cursor.getCount() == 0) {
		            		iCurrentMusicPage--;
		            		bNoMoreMusicData = true;
		            	}
		            	
		                while (cursor.moveToNext()) {
		                	RingObject rb = new RingObject(RingObject.Type.Music, cursor.getString(1), cursor.getString(2), cursor.getInt(3));
		                	mTmpListRing.add(rb);
		                }
		                cursor.close();
		            }
		            mMusicAdapter.addValues(mTmpListRing);
				}
			}
        });
        
        
        // Single choice lets saveContent read exactly one checked row through
        // getCheckedItemPosition.
        lvListMusic.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvListMusic.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stopping first keeps only one preview playing when the user taps rows in quick
				// succession.
				mAlarmRingTone.stopPlay();
				mAlarmRingTone.setPath(mListMusic.get(position).sPath);
				// Once set, MusicAdapter.getView stops re-checking the initial selection, and
				// clearing the ring list keeps a single checked row across both tabs.
				bListMusicItemClicked = true;
				lvListRing.clearChoices();
				// SoundType_Event plays as an event sound; any other value plays as an alarm
				// sound.
				if(dialogSoundType == SoundType_Event) {
					mAlarmRingTone.playEventSound(getContext());
				}
				else {
					mAlarmRingTone.playAlarmSound(getContext());
				}
			}});
        // One -1 entry is added per tab, keeping mListSections the same length as mListTabs and
        // the workspace pages.
        mListSections.add(-1);
        mWorkspace.addView(musicListHolder);
        
		View ringListHolder = mInflater.inflate(R.layout.listview_with_empty_text, null);
		lvListRing = (ListView)ringListHolder.findViewById(R.id.lvWorkspaceListItem);
        // Mirrors the music click handler and sets the same flag, so a tap in either list
        // suppresses the adapters' automatic check.
        lvListRing.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.v("RingToneDialog", "sPath:" + mListRing.get(position).sPath);
				mAlarmRingTone.stopPlay();
				mAlarmRingTone.setPath(mListRing.get(position).sPath);
				if(dialogSoundType == SoundType_Event) {
					mAlarmRingTone.playEventSound(getContext());
				}
				else {
					mAlarmRingTone.playAlarmSound(getContext());
				}
				bListMusicItemClicked = true;
				lvListMusic.clearChoices();
			}});
        
        // Same paging rule as the music list, but it queries internal storage and shares
        // iTmpRingPos with the initial load.
        lvListRing.setOnScrollListener(new OnScrollListener() {
        	private int lastItem = 0;
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(lastItem >= mRingdapter.getCount() - 4 && scrollState == OnScrollListener.SCROLL_STATE_IDLE && !bNoMoreRingData) {
					iCurrentRingPage++;
		    		// The third projection column is the quoted content URI as a literal, so
		    		// column 2 returns that URI text for every row; column 1 is the title.
		    		Cursor cursor = getContext().getContentResolver().query(
		                    android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 
		                    new String[] {
			                   	  MediaStore.Audio.Media._ID,
					          	  MediaStore.Audio.Media.TITLE,
					          	  "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"",
					          	  MediaStore.Audio.Media.DURATION
					          },
		                    null, null,
		                    MediaStore.Audio.Media.TITLE_KEY + " LIMIT " + PAGE_NUMBERS + " OFFSET " + (iCurrentRingPage * PAGE_NUMBERS));
					List<RingObject> mTmpListRing = new ArrayList<RingObject>();
			  		String ringTonePath;
			  		RingObject rb;
		            if (cursor != null) {
			            if(cursor.getCount() == 0) {
		            		iCurrentRingPage--;
		            		bNoMoreRingData = true;
		            	}
			          
			            while (cursor.moveToNext()) {
			           	  //跳过空数据
			           	  String ringName = cursor.getString(1);
						  // Rows with a null or blank title are skipped and do not use up an
						  // iTmpRingPos number.
						  if(ringName == null || ringName.trim().equals(""))
							  continue;
			            	
						  ringTonePath = cursor.getString(2);
						  // When the text ends with "media", the path becomes that URI plus "/"
						  // plus the row's _ID, pointing at the row's content entry; otherwise the
						  // text is used as it is.
						  if(ringTonePath.endsWith("media"))
						  {
							  rb = new RingObject(RingObject.Type.System, ringName, String.format(formatSystemRing, ringTonePath, cursor.getInt(0)), 0, iTmpRingPos);
						  }
						  else {
							  rb = new RingObject(RingObject.Type.System, ringName, ringTonePath, 0, iTmpRingPos);
						  }
						  // The counter runs across the first load and every later page, so each
						  // system sound gets a different position number.
						  iTmpRingPos++;
						  mTmpListRing.add(rb);
					  }
			          cursor.close();
		            }
		            mRingdapter.addValues(mTmpListRing);
				}
			}
        });
        
        
        lvListRing.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        // The custom tab is added second, so it takes index 1, matching the ring page added just
        // below.
        TextView tvRing = (TextView) mInflater.inflate(R.layout.dialog_title, null);
        tvRing.setText(R.string.alarm_sound_custom);
        tvRing.setOnClickListener(onClickListener);
        mListTabs.add(tvRing);
        llayTabList.addView(tvRing, mTabParams);
        mListSections.add(-1);
        mWorkspace.addView(ringListHolder);
        
        // Forwards screen changes to any outside listener and stops the preview, so a sound
        // started on one tab does not keep playing on the other.
        mWorkspace.setOnScreenChangeListener(new Workspace.OnScreenChangeListener() {
			public void onScreenChanged(View newScreen, int newScreenIndex) {
				if(null != mOnScreenChangedListener)
                    mOnScreenChangedListener.onScreenChanged(newScreen, newScreenIndex);
				mAlarmRingTone.stopPlay();
			}
			public void onScreenChanging(View newScreen, int newScreenIndex) {
	                // iCurrentTab is updated while the swipe is still in progress. The current
	                // tab's title is disabled and drawn in the divider colour, and all others are
	                // enabled in white.
	                iCurrentTab = newScreenIndex;
	                for(int i = 0; i < mListTabs.size(); i++) {
	                    if(i == iCurrentTab) {
	                        mListTabs.get(i).setEnabled(false);
	                        mListTabs.get(i).setTextColor(getContext().getResources().getColor(R.color.dialog_tablist_divider));
	                    }
	                    else {
	                    	mListTabs.get(i).setEnabled(true);
	                    	mListTabs.get(i).setTextColor(getContext().getResources().getColor(android.R.color.white));
	                    }
	                }
	            }}, false);
        
        // Cancelling, for example with the back key, runs the negative button's click, so its
        // listener handles both ways of closing the dialog.
        setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				btnNegative.performClick();
			}});
	}
	
	/**
	 * 设置默认的铃声
     *
	 * @param sSelectionItem -- 所选铃声的路径
	 */
	public void setSelectionItem(String sSelectionItem) {
		// The path is matched against each row's sPath to pre-check a row, and initContentPanel
		// uses it to choose the starting tab.
		this.sSelectionItem = sSelectionItem;
	}

	/**
	 * 设置当前的铃声类型
	 *
	 * @param soundType
	 */
	public void setSoundType(int soundType) {
		// Expected to be SoundType_Event or SoundType_Alarm; the click handlers treat any value
		// other than SoundType_Event as an alarm.
		dialogSoundType = soundType;
	}

	public int getSoundType() {
		return dialogSoundType;
	}
	
	@Override
	public void resetContent() {
		super.resetContent();
		
		// Clearing the flag lets the adapters check the stored selection again the next time rows
		// are drawn.
		bListMusicItemClicked = false;
		mAlarmRingTone.stopPlay();
		
		// Clears the check on the tab that is not shown; the visible tab's check is left as it is.
		if(iCurrentTab == 0)
		{
			lvListRing.clearChoices();
		}
		else
		{
			lvListMusic.clearChoices();
		}
		
		if(!mRingToneUtil.isNormal())
		{
			mAlarmRingTone.recoverVolume();
		}
	}
	
	/**
	 * Returns the path from the last saveContent, or the value passed to setSelectionItem if no
	 * row was checked.
	 */
	public String getSelectedItem() {
		return sSelectionItem;
	}

	@Override
	public void saveContent() {
		super.saveContent();
		
		mAlarmRingTone.stopPlay();
		
		if(iCurrentTab == 0)
		{
			// Only the visible tab's list is read. A position of -1 means nothing is checked, and
			// sSelectionItem is then left unchanged.
			int position = lvListMusic.getCheckedItemPosition();
			if(position != -1)
				sSelectionItem = mListMusic.get(position).sPath;
		}
		else
		{
			int position = lvListRing.getCheckedItemPosition();
			if(position != -1)
				sSelectionItem = mListRing.get(position).sPath;
		}
		
		if(!mRingToneUtil.isNormal())
		{
			mAlarmRingTone.recoverVolume();
		}
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		// Takes the tab strip and workspace from the inflated layout; initContentView and
		// initContentPanel later add the tab titles and list pages to them.
		llayTabList = (LinearLayout)view.findViewById(R.id.llayTabList);
		mWorkspace = (Workspace)view.findViewById(R.id.workspace);
    	super.addContentView(view, params);
    }

	/**
	 * Looks for an external media row whose _data equals the selection path. A null cursor or zero
	 * rows opens tab 1, so a bundled path such as "ringtone/x.mp3", which is not a media file,
	 * starts on the ring tab. iInitialTab records the choice.
	 */
	@Override
	protected void initContentPanel() {
		//查找当前的为music还是ring
		Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
                null, 
                "_data=?", new String[]{sSelectionItem}, null);
        if (cursor != null) {
        	if (0 == cursor.getCount())
        		iCurrentTab = 1;
        	cursor.close();
        }
        else
        	iCurrentTab = 1;
        iInitialTab = iCurrentTab;
	    
		//添加音乐列表
    	cursor = getContext().getContentResolver().query(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
                new String[] {
                   	  MediaStore.Audio.Media._ID,
		          	  MediaStore.Audio.Media.DISPLAY_NAME,
		          	  MediaStore.Audio.Media.DATA,
		          	  MediaStore.Audio.Media.DURATION
		          },
                null, null,
                MediaStore.Audio.Media.TITLE_KEY + " LIMIT " + PAGE_NUMBERS);
        mListMusic = new ArrayList<RingObject>();
        if (cursor != null) {
        	RingObject rb;
            while (cursor.moveToNext()) {
            	rb = new RingObject(RingObject.Type.Music, cursor.getString(1), cursor.getString(2), cursor.getInt(3));
            	mListMusic.add(rb);
            }
            cursor.close();
        }
        mMusicAdapter = new MusicAdapter(getContext(), lvListMusic, R.layout.simple_list_item_single_choice, R.id.ctvListItem, mListMusic, sSelectionItem);
        // Sorted by RingObject's natural order after the adapter is built over the same list.
        Collections.sort(mListMusic);
        lvListMusic.setAdapter(mMusicAdapter);
        
        
        //添加非特殊的Ring
        mListRing = new ArrayList<RingObject>();
        RingObject rb = null;
        // The two arrays are paired by index; a file name "a" becomes the path "ringtone/a.mp3".
        // The filename array needs at least as many entries as the names array.
        String[] mRingNames = this.getContext().getResources().getStringArray(R.array.custom_ring);
        String[] mRingPaths = this.getContext().getResources().getStringArray(R.array.custom_ring_filename);
        for(int i = 0; i < mRingNames.length; i++)
        {
        	rb = new RingObject(RingObject.Type.Custom, mRingNames[i], String.format(formatAppRing, mRingPaths[i]), 0);
        	mListRing.add(rb);
        }
        
        //添加系统的Ring
        RingtoneManager mManager = new RingtoneManager(this.getContext());
		mManager.setType(RingtoneManager.TYPE_ALL); 
		mManager.getCursor();
		 
		// First page of internal sounds, using the same projection and path rule as the ring
		// scroll listener.
		cursor = getContext().getContentResolver().query(
                android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 
                new String[] {
                   	  MediaStore.Audio.Media._ID,
		          	  MediaStore.Audio.Media.TITLE,
		          	  "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"",
		          	  MediaStore.Audio.Media.DURATION
		          },
                null, null,
                MediaStore.Audio.Media.TITLE_KEY + " LIMIT " + PAGE_NUMBERS);
  		String ringTonePath;
        if (cursor != null) {
            while (cursor.moveToNext()) {
            	ringTonePath = cursor.getString(2);
            	//跳过空数据
            	String ringName = cursor.getString(1);
				if(ringName == null || ringName.trim().equals(""))
				  continue;
            	
  				if(ringTonePath.endsWith("media"))
  				{
  					rb = new RingObject(RingObject.Type.System, ringName, String.format(formatSystemRing, ringTonePath, cursor.getInt(0)), 0, iTmpRingPos);
  				}
  				else {
  					rb = new RingObject(RingObject.Type.System, ringName, ringTonePath, 0, iTmpRingPos);
  				}
  				iTmpRingPos++;
				mListRing.add(rb);
			}
            cursor.close();
        }
		
        // Bundled and system sounds are sorted together into one list before the adapter is
        // attached.
        Collections.sort(mListRing);
    	mRingdapter = new MusicAdapter(getContext(), lvListRing, R.layout.simple_list_item_single_choice, R.id.ctvListItem, mListRing, sSelectionItem);
        lvListRing.setAdapter(mRingdapter);
        
        // Only the starting tab's title is disabled and recoloured; the loop stops at it and
        // leaves the other titles in their default state.
        for(int i = 0; i < mListTabs.size(); i++) {
            if(i == iCurrentTab) {
                mListTabs.get(i).setEnabled(false);
                mListTabs.get(i).setTextColor(getContext().getResources().getColor(R.color.dialog_tablist_divider));
                break;
            }
        }
        
        ViewGroup.LayoutParams params = mWorkspace.getLayoutParams();
        // The workspace height is fixed at six list-item heights.
        params.height = (int)getContext().getResources().getDimension(R.dimen.dialog_list_item) * 6;
        mWorkspace.setLayoutParams(params);
        mWorkspace.setCurrentScreenNow(iCurrentTab, false);
	}

	/**
	 * Collects the selection path and sound type. create inflates the tab-list layout, builds the
	 * dialog with the DefaultAlertDialog style, applies every setting and only then calls
	 * initConent.
	 */
	public static class Builder extends AbstractDialog.AbstractBuilder {
		private String sSelectionItem = null;
		private int builderSoundType = SoundType_Event;
		
		public Builder(Context context) {
			super(context);
		}
		
		@Override
		protected int getDialogLayout() {
			return R.layout.tablistdialog;
		}
		
		public Builder setSelectionItem(String sSelectionItem) {
			this.sSelectionItem = sSelectionItem;
			return this;
		}

		public Builder setSoundType(int soundType) {
			builderSoundType = soundType;

			return this;
		}
		
		@Override
		protected AbstractDialog createDialog(Context mContext, int style) {
			return new RingToneDialog(mContext, style);
		}
		
		@Override
		public AbstractDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
			View layout = inflater.inflate(getDialogLayout(), null);
			RingToneDialog dialog = (RingToneDialog)createDialog(mContext, R.style.DefaultAlertDialog);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Passes null unless setSelectionItem was called on the builder, which replaces the
			// dialog's own default path.
			dialog.setSelectionItem(sSelectionItem);
			dialog.setSoundType(builderSoundType);
			dialog.setCancelable(bCancelable);
			dialog.setPositiveButton(positiveButtonText, positiveButtonClickListener);
			dialog.setNegativeButton(negativeButtonText, negativeButtonClickListener);
			dialog.initConent();
			return dialog;
		}
	}

	/**
	 * Serves both lists and keeps a reference to its ListView so getView can set check state
	 * directly.
	 */
	private class MusicAdapter extends BaseArrayAdapter<RingObject> {
		private String sSelectedItem = null;
		private ListView lvListView = null;
		
		public MusicAdapter(Context context, ListView listView, int resource, int textViewResourceId, List<RingObject> objects, String selectedItem) {
			super(context, resource, textViewResourceId, objects);
			lvListView = listView;
			sSelectedItem = selectedItem;
		}
		
		public void addValues(List<RingObject> rings) {
			super.add(rings);
		}

		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			CheckedTextView checkTextView = (CheckedTextView)super.getView(position, convertView, parent);
			
			// 未点击过列表时，勾选当前设定的铃声
			if(!bListMusicItemClicked && ((RingObject)getItem(position)).sPath.equals(sSelectedItem))
				lvListView.setItemChecked(position, true);
			return checkTextView;
	    }
	}
}
