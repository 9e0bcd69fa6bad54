package com.tencent.qqcalendar.widgt.FloatMove;

/**
 * Supplies the text that FloatMove shows in its overlay every second.
 */
public interface FloatMoveAdapter {
	public String getText();
}
