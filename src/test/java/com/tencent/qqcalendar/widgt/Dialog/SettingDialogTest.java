package com.tencent.qqcalendar.widgt.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.model.DialogJavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The remind, repeat and sound dialogs a web page opens through the dialog bridge answer the page with the pick. */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {
	private final List<String> answers = new ArrayList<String>();

	private Dialog open(String json) {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add((String) msg.obj);
			}
		};
		new DialogJavaScriptInterface(page, handler).showControlDialog(json);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private String answer() {
		shadowOf(Looper.getMainLooper()).idle();
		return answers.remove(0);
	}

	@Test
	public void dialogsAnswerThePageWithThePick() {
		Dialog remind = open("{type:'RemindDialog',requestId:7,value:[600],limit:{allday:false}}");
		ListView rows = (ListView) remind.findViewById(R.id.lvListItem);
		assertEquals(true, rows.isItemChecked(3));
		Fixtures.pick(remind, "提前30分钟");
		remind.findViewById(R.id.btnPositiveButton).performClick();
		assertEquals("javascript:platform.external.onDialogCb(7, '{\"requestId\":7,\"value\":[600,1800],\"text\":\"已设置2个提醒\"}')", answer());

		Dialog repeat = open("{type:'RepeatDialog',requestId:8,value:6}");
		assertEquals(5, ((ListView) repeat.findViewById(R.id.lvListItem)).getCheckedItemPosition());
		Fixtures.pick(repeat, "每年");
		assertEquals("javascript:platform.external.onDialogCb(8, '{\"requestId\":8,\"value\":7,\"text\":\"每年\"}')", answer());

		Dialog sound = open("{type:'SoundDialog',requestId:9,value:'ringtone/ring1.mp3'}");
		ListView rings = (ListView) ((ViewGroup) sound.findViewById(R.id.workspace)).getChildAt(1).findViewById(R.id.lvWorkspaceListItem);
		Fixtures.pick(rings, "钢琴");
		sound.findViewById(R.id.btnPositiveButton).performClick();
		assertEquals("javascript:platform.external.onDialogCb(9, '{\"requestId\":9,\"value\":\"ringtone\\\\/ring6.mp3\",\"text\":\"钢琴\"}')", answer());
	}
}
