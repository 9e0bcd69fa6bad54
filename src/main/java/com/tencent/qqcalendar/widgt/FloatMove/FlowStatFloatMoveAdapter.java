/*
 * Builds the overlay text from the sent and received bytes of the first process returned by
 * FlowStatUtil, plus the memory size of every process from MemInfoUtil. The rate is the change in
 * total bytes since the previous call.
 */
package com.tencent.qqcalendar.widgt.FloatMove;

import com.tencent.qqcalendar.util.FlowStatUtil;
import com.tencent.qqcalendar.util.MemInfoUtil;

import java.util.ArrayList;

public class FlowStatFloatMoveAdapter implements FloatMoveAdapter{
	private int lastflow = -1;
	private int nowflow = -1;
	@Override
	public String getText() {
		ArrayList<FlowStatUtil.Process> now = FlowStatUtil.getInstance().getFlow();
		ArrayList<MemInfoUtil.ProcessInfo> processList = MemInfoUtil.getInstance().getMem();
		nowflow = now.get(0).getSendBytes() + now.get(0).getRecvBytes();
		String str = "";
		// The first call has no earlier total, so it shows a rate of 0.
		if (lastflow == -1) {
			lastflow = nowflow;
			str = "即时： 0 Byte/s " +
			"\n上行："+ now.get(0).getSendBytes() + " Byte" +
			"\n下行： "+ now.get(0).getRecvBytes() + " Byte";
		} else {
			// Example: last total 5000, now 5600 gives 600; a drop in the counter is shown as 0.
			int dis = nowflow - lastflow;
			if (dis < 0) dis = 0;
			lastflow = nowflow;
			str = "即时：" + String.valueOf(dis) + "            Byte/s " +
			"\n上行：" + now.get(0).getSendBytes() + " Byte" +
			"\n下行：" + now.get(0).getRecvBytes() + " Byte";
		}
		for (int i = 0; i < processList.size(); i++) str += "\n" + i + ":" + processList.get(i).getMemSize();
		return str;
	}

}
